/*
 * Shows a hashtag as tappable text in a detail panel and forwards taps to the hosting context. The
 * constructors that take attributes require the context to implement OnSocialFichaListener.
 * onFinishInflate swaps in the social layout and wires the click. setHashTag stores the value both
 * as the text and as the view's tag, which the click handler reads back.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DetailInfoSocial extends DetailInfoBase {

    private TextView mTvHashTag;
    private MainInterfaces.OnSocialFichaListener mListener;

    /**
     * This constructor does not call init, so mListener stays null and taps are ignored by the
     * null check in the click handler.
     */
    public DetailInfoSocial(Context context) {
        super(context);
    }


    public DetailInfoSocial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public DetailInfoSocial(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Checking here makes a wrongly hosted view fail while it is being built, instead of at
        // the first tap.
        if (!(context instanceof MainInterfaces.OnSocialFichaListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnSocialFichaListener");
        }

        mListener = (MainInterfaces.OnSocialFichaListener) context;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.stub_ficha_info_social);
        mRlDatos = stub.inflate();

        mTvHashTag = (TextView) mRlDatos.findViewById(R.id.tvHashTagLink);

        mTvHashTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, not the displayed text, is what gets sent to the listener.
                String hashTag = String.valueOf(mTvHashTag.getTag());

                if(mListener != null
                        && !TextUtils.isEmpty(hashTag)){
                    mListener.onSocialFichaClick(hashTag);
                }
            }
        });
    }

    public void setHashTag(String hashTag){
        // Link colour is applied only for a non-empty hashtag; null or empty keeps the view's
        // default colour.
        if(!TextUtils.isEmpty(hashTag)) {
            mTvHashTag.setTextColor(Helper.getColor(getContext(), R.color.colorLinks));
        }

        mTvHashTag.setText(hashTag);
        mTvHashTag.setTag(hashTag);
    }
}
