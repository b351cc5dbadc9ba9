/*
 * Shows a highlighted HTML text block in a museum detail panel. onFinishInflate swaps the
 * layout_stub ViewStub for the layout holding the text view. setDestacado parses the HTML on a new
 * thread and posts the result back through the view, so the text is set on the thread the view
 * runs on and its links become tappable. setDestacado must come after inflation, since the text
 * view is null before that.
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

public class DetailMuseoDestacado extends DetailInfoBase {

    private TextView mTvDestacado;

    public DetailMuseoDestacado(Context context) {
        super(context);
    }


    public DetailMuseoDestacado(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DetailMuseoDestacado(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Empty body: the two- and three-argument constructors call it and the one-argument
     * constructor does not, with the same effect either way.
     */
    private void init(Context context){

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_museo_destacado);
        mRlDatos = stub.inflate();

        mTvDestacado = (TextView) mRlDatos.findViewById(R.id.tvDestacado);
    }

    public void setDestacado(final String destacado){
        // Null or empty text starts no thread and leaves whatever was shown before unchanged.
        if(!TextUtils.isEmpty(destacado)){
            Thread t = new Thread(new Runnable() {
                public void run()
                {
                    // Parse the HTML off the UI thread, then apply it on the view's thread
                    final Spanned _html = Html.fromHtml(destacado);
                    mTvDestacado.post(new Runnable() {
                        public void run() {
                            mTvDestacado.setText(_html);
                            // LinkMovementMethod makes links in the parsed HTML respond to taps;
                            // without it they would be drawn but inert.
                            mTvDestacado.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            t.start();
        }
    }



}
