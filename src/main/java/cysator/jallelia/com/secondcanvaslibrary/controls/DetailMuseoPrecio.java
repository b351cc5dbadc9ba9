/*
 * Shows an HTML price text in a museum detail panel. After inflation the layout_stub ViewStub is
 * replaced by the layout holding the text view. setPrecio parses the HTML on a new thread and
 * posts the result back through the view, applying it with tappable links. setPrecio must be
 * called after onFinishInflate, while the text view exists.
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

public class DetailMuseoPrecio extends DetailInfoBase {

    private TextView mTvPrecio;

    public DetailMuseoPrecio(Context context) {
        super(context);
    }


    public DetailMuseoPrecio(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DetailMuseoPrecio(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Empty body; calling it or not has the same effect.
     */
    private void init(Context context){

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_museo_precio);
        mRlDatos = stub.inflate();

        mTvPrecio = (TextView) mRlDatos.findViewById(R.id.tvPrecio);
    }

    public void setPrecio(final String precio){
        // Null or empty input starts no work and leaves the current text in place.
        if(!TextUtils.isEmpty(precio)){
            Thread t = new Thread(new Runnable() {
                public void run()
                {
                    // Parse the HTML off the UI thread, then apply it on the view's thread
                    final Spanned _html = Html.fromHtml(precio);
                    mTvPrecio.post(new Runnable() {
                        public void run() {
                            mTvPrecio.setText(_html);
                            // LinkMovementMethod is what lets taps on links in the parsed HTML be
                            // handled.
                            mTvPrecio.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            t.start();
        }
    }



}
