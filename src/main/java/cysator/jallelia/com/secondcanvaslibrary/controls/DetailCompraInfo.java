/*
 * Collapsible detail section whose body is a purchase-info layout holding a single description
 * TextView. onFinishInflate fills the base class's stub and stores the result in mRlDatos, the
 * view that DetailInfoBase expands and collapses. setDescripcion then renders HTML into the
 * TextView.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ViewStub;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class DetailCompraInfo extends DetailInfoBase {
    private TextView mTvDescripcion;

    public DetailCompraInfo(Context context) {
        super(context);
    }

    public DetailCompraInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailCompraInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Cuando se hincha el objeto, se establece el layout adecuado en el stub y se obtienen las
     * referencias locales necesarias.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This must run after super.onFinishInflate, which wires the header; a ViewStub can be
        // inflated only once, so this body is fixed for the view's life.
        final ViewStub layoutStub = (ViewStub) findViewById(R.id.layout_stub);
        layoutStub.setLayoutResource(R.layout.stub_compra_info);
        mRlDatos = layoutStub.inflate();

        mTvDescripcion = (TextView) mRlDatos.findViewById(R.id.tvDescripcion);
    }

    /**
     * Metodo para establecer el tratamiento HTML.
     *
     * @param descripcion Description es un String que se convertira a HTML.
     */
    public void setDescripcion(final String descripcion) {
        // Null or empty text leaves the current description untouched.
        if (!TextUtils.isEmpty(descripcion)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The HTML is parsed on a new background thread, and the result is posted to
                    // the TextView's UI thread, where the text is set along with a
                    // LinkMovementMethod that makes its links tappable.
                    final Spanned _html = Html.fromHtml(descripcion);

                    mTvDescripcion.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvDescripcion.setText(_html);
                            mTvDescripcion.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            }).start();
        }
    }
}
