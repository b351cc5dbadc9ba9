/*
 * Shows a location name in a detail panel and, when the location has an id, lets a tap send that
 * id to the hosting context. The constructors that take attributes check that the context
 * implements OnLocalizacionFichaListener. onFinishInflate swaps in the location layout, tints the
 * locate icon white and wires the click. setUbicacion stores the id as the text view's tag for the
 * handler to read back.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoUbicacion extends DetailInfoBase {

    private TextView mTvUbicacion;
    private ImageView mIvLocaliza;
    private MainInterfaces.OnLocalizacionFichaListener mListener;

    /**
     * No init here, so mListener stays null and taps do nothing.
     */
    public DetailInfoUbicacion(Context context) {
        super(context);
    }


    public DetailInfoUbicacion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DetailInfoUbicacion(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Failing at construction surfaces a host without the listener interface immediately
        // rather than on the first tap.
        if (!(context instanceof MainInterfaces.OnLocalizacionFichaListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnLocalizacionFichaListener");
        }

        mListener = (MainInterfaces.OnLocalizacionFichaListener) context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_ficha_info_ubicacion);
        mRlDatos = stub.inflate();

        mTvUbicacion = (TextView) mRlDatos.findViewById(R.id.tvUbicacion);
        mIvLocaliza = (ImageView) mRlDatos.findViewById(R.id.ivLocaliza);
        // A white colour filter tints the locate icon white whatever its own colours are.
        mIvLocaliza.setColorFilter(Color.WHITE);

        mTvUbicacion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the Integer set by setUbicacion; a null tag, before any call or
                // after one with a null id, makes the tap do nothing.
                Integer idUbicacion = (Integer) mTvUbicacion.getTag();

                if(mListener != null
                        && idUbicacion != null){
                    mListener.onLocalizacionFichaClick(idUbicacion);
                }
            }
        });
    }

    public void setUbicacion(String ubicacion, Integer idUbicacion){
        // Only a non-null id styles the text as a link; the underline is OR-ed into the current
        // paint flags so other flags are kept.
        if(idUbicacion != null) {
            mTvUbicacion.setTextColor(Helper.getColor(getContext(), R.color.colorLinks));
            mTvUbicacion.setPaintFlags(mTvUbicacion.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        mTvUbicacion.setText(ubicacion);
        mTvUbicacion.setTag(idUbicacion);
    }
}
