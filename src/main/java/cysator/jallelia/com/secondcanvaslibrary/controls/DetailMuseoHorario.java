/*
 * Shows an HTML opening-hours text in a museum detail panel. onFinishInflate replaces the
 * layout_stub ViewStub with the layout holding the text view. setHorario parses the HTML on a new
 * thread and posts the parsed text back through the view so it is applied on the view's thread
 * with tappable links. Calling setHorario before inflation fails, because the text view is still
 * null.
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

public class DetailMuseoHorario extends DetailInfoBase {

    private TextView mTvHorario;

    public DetailMuseoHorario(Context context) {
        super(context);
    }


    public DetailMuseoHorario(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DetailMuseoHorario(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Empty body; whether a constructor calls it or not makes no difference.
     */
    private void init(Context context){

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_museo_horario);
        mRlDatos = stub.inflate();

        mTvHorario = (TextView) mRlDatos.findViewById(R.id.tvHorario);
    }

    public void setHorario(final String horario){
        // Null or empty input does nothing, keeping the previous text.
        if(!TextUtils.isEmpty(horario)){
            Thread t = new Thread(new Runnable() {
                public void run()
                {
                    // Parse the HTML off the UI thread, then apply it on the view's thread
                    final Spanned _html = Html.fromHtml(horario);
                    mTvHorario.post(new Runnable() {
                        public void run() {
                            mTvHorario.setText(_html);
                            // Without this movement method, links in the HTML would render but not
                            // react to taps.
                            mTvHorario.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    });
                }
            });
            t.start();
        }
    }



}
