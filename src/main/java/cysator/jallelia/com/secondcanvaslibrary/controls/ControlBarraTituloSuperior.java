/*
 * A title bar view that inflates its layout into itself and styles it from XML attributes: title
 * text, left padding, centring, background colour, separator colour and back-button drawable.
 * Clicks on the back button are forwarded to an optional OnBackClickListener. After layout, a
 * TouchDelegate enlarges the back button's touch area. setSocialAuthAdapter hands a cleared
 * container to a SocialAuthAdapter. The public setters rely on init having looked up the child
 * views.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.brickred.socialauth.android.SocialAuthAdapter;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Clase del control barra superior
 */
public class ControlBarraTituloSuperior extends RelativeLayout {

    private OnBackClickListener onBackClickListener = null;

    /**
     * These fields are assigned only in init, after inflation, and stay null when the view is
     * built in edit mode.
     */
    TextView mtxtTitulo;
    TextView mtxtSubTitulo;
    ImageButton mbtnBack;
    LinearLayout mLlSendTwitt;

    /**
     * Works only after a non-edit-mode init, because mtxtTitulo is null otherwise.
     */
    public void setTitulo(String value){
        mtxtTitulo.setText(value);
    }

    public ControlBarraTituloSuperior(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);

        init(aContext, aAttrs);
    }


    /**
     * Propiedades del control a partir de los parámetros especificados en el XML del activity
     */
    private void init(Context context, AttributeSet attrs){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ctrl_barra_titulo_superior, this);

        int textStyle;
        int bgLayoutColor;
        int separatorColor;
        boolean tituloCenter;

        // The layout preview returns after inflation, so it shows the raw layout with no
        // attributes applied and no listeners set.
        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarraTituloAttrs);
        //leemos la configuración del XML
        textStyle = a.getResourceId(R.styleable.BarraTituloAttrs_textstyle_Attr, -1);
        // -1 is the "not set" marker: background, separator and text style are only applied when
        // the read value differs from it.
        bgLayoutColor = a.getColor(R.styleable.BarraTituloAttrs_background_Attr, -1);
        separatorColor = a.getColor(R.styleable.BarraTituloAttrs_separatorcolor_Attr, -1);
        tituloCenter = a.getBoolean(R.styleable.BarraTituloAttrs_titulocenterAttr, false);

        Drawable imgThumnail = a.getDrawable(R.styleable.BarraTituloAttrs_iconoboton_leftAttr);
        float dens = this.getResources().getDisplayMetrics().density;

        String txtTitulo = a.getString(R.styleable.BarraTituloAttrs_tituloAttr);

        mtxtTitulo = (TextView)findViewById(R.id.txtTitulo);

        // The attribute comes back in pixels, defaulting to the title's current bottom padding. It
        // is divided by density and passed to Helper.dpToPx; with 32 px at density 2.0 the value
        // passed is 16. Only the left padding is replaced.
        int pTitulo = Helper.dpToPx(context, a.getDimension(R.styleable.BarraTituloAttrs_titulopaddingLeftAttr,  mtxtTitulo.getPaddingBottom())/dens);
        mtxtTitulo.setPadding(pTitulo, mtxtTitulo.getPaddingTop(), mtxtTitulo.getPaddingRight(), mtxtTitulo.getPaddingBottom());

        if(tituloCenter){
            mtxtTitulo.setGravity(Gravity.CENTER);
        }
        RelativeLayout rlMain = (RelativeLayout)findViewById(R.id.rlMain);
        mbtnBack = (ImageButton)findViewById(R.id.btnBack);
        View view = findViewById(R.id.vwSeparatorInfBarra);
        mLlSendTwitt = (LinearLayout)findViewById(R.id.llSendTwitt);
        if(imgThumnail != null){
            Helper.setBackgroundDrawable(mbtnBack, imgThumnail);
        }

        mtxtTitulo.setText(txtTitulo);

        if(bgLayoutColor != -1){
            rlMain.setBackgroundColor(bgLayoutColor);
        }
        if(textStyle != -1) {
            mtxtTitulo.setTextAppearance(context, textStyle);
        }
        // onBackClickListener is read at click time, so a listener set after construction still
        // takes effect, and a null listener makes clicks do nothing.
        mbtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClicked();
                }
            }
        });

        incAreaBackButton(context, mbtnBack);

        if(separatorColor != -1){
            view.setBackgroundColor(separatorColor);
        }
        // Recycled only after every attribute has been read; the early return above happens before
        // the array is obtained.
        a.recycle();
    }

    public OnBackClickListener getOnBackClickListener() {
        return onBackClickListener;
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public interface OnBackClickListener {
        public void onBackClicked();
    }

    /**
     * Clears the container before calling enable on the adapter, so repeated calls start from an
     * empty container.
     */
    public void setSocialAuthAdapter(final SocialAuthAdapter aAdapter){
        mLlSendTwitt.removeAllViews();
        aAdapter.enable(mLlSendTwitt);
    }

    /**
     * Posts to the parent's queue so the hit rectangle is read after layout; reading it earlier
     * could give an empty rectangle.
     */
    private void incAreaBackButton(final Context context, final ImageButton imageButton){
        final View parent = (View) imageButton.getParent();
        parent.post( new Runnable() {
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect newArea = new Rect();
                imageButton.getHitRect(newArea);

                imageButton.getHitRect(newArea);
                // The area grows by 20 dp at the top, bottom and left and by 90 dp at the right,
                // each converted with Helper.dpToPx.
                newArea.top -= Helper.dpToPx(context, 20);
                newArea.bottom += Helper.dpToPx(context, 20);

                newArea.left -= Helper.dpToPx(context, 20);
                newArea.right += Helper.dpToPx(context, 90);
                TouchDelegate touchDelegate = new TouchDelegate( newArea, imageButton);

                // The parent is read again at run time and checked to be a View, since getParent
                // returns a ViewParent that may not be a View. A View holds one TouchDelegate, so
                // this replaces any the parent already had.
                if (View.class.isInstance( imageButton.getParent())) {
                    ((View) imageButton.getParent()).setTouchDelegate( touchDelegate);
                }
            }
        });
    }
}
