/*
 * Draws a row of page indicator images, one per page, with the active page shown by the "on"
 * drawable and the rest by the "off" one. The number of images is capped by how many drawables fit
 * across the screen width. That cap is only computed at the first global layout, so until then it
 * is 0 and the row stays hidden. configIndicadores sets the count and active page and rebuilds the
 * row, while setIndicadorActivo only swaps drawables on the existing images. The context must be
 * an Activity, because the cap is read from its window's display.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class IndicadoresPagina extends LinearLayout{

    private final int DISTANCE_BETWEEN_INDICATORS_DIPS = 4; //Separacion entre indicadores
    /**
     * numMaxIndicadores is the screen-width cap, 0 until the first global layout; marginDrawable
     * is the padding in pixels put on every side of each image.
     */
    int numMaxIndicadores = 0, marginDrawable;
    /**
     * numIndicadores is the requested page count; indicadorActivo is the zero-based position drawn
     * with the "on" drawable.
     */
    private int numIndicadores = 0, indicadorActivo = 0;
    Handler mHandler;
    Drawable dragOn, dragOff;

    public IndicadoresPagina(Context context) {
        super(context);

        mHandler = new Handler();
        init();
    }


    public IndicadoresPagina(Context context, AttributeSet attrs) {
        super(context, attrs);

        mHandler = new Handler();
        init();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawIndicadores(){
        // The row is rebuilt from scratch on every call, so images from an earlier count never
        // pile up.
        removeAllViews();
        int _numIndicadores = getNumeroIndicadores();
        // One page or none hides the row as GONE, so it takes no space in the layout.
        if(_numIndicadores > 1){
            setVisibility(VISIBLE);
            for(int i = 0; i < _numIndicadores; i++){
                ImageView imageView = new ImageView(getContext());
                MarginLayoutParams marginLayoutParams = new MarginLayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                imageView.setLayoutParams(marginLayoutParams);
                imageView.setImageDrawable(getDrawableToPaint(i == indicadorActivo));
                // Equal padding on all sides puts twice marginDrawable between neighbouring
                // images; with the 4 dp constant that is 8 dp.
                imageView.setPadding(marginDrawable, marginDrawable, marginDrawable, marginDrawable);
                imageView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                imageView.setSelected(i == indicadorActivo);
                addView(imageView);
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void calcNumMaxIndicators() {
        // The cap is screen width divided by the wider drawable; e.g. 1080 px across with
        // drawables 24 and 20 px wide gives 1080 / 24 = 45 images at most.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int intrisicWidth = Math.max(dragOn.getBounds().width(), dragOff.getBounds().width());
        numMaxIndicadores = dm.widthPixels / intrisicWidth;
        // Redrawing right after the cap is known makes a count set before the first layout appear.
        drawIndicadores();
    }

    private void refreshStateIndicadores(){
        // With one image or none the row is hidden, so there is nothing to update.
        if(getNumeroIndicadores() > 1) {
            // Loops over the images actually added, so an active position beyond them leaves every
            // image off; e.g. 45 shown and active 50.
            for (int i = 0; i < getChildCount(); i++) {
                ((ImageView) getChildAt(i)).setImageDrawable(getDrawableToPaint(i == indicadorActivo));
            }
        }
    }

    /**
     * @param numIndicadores Numero de indicadores del adapter
     * @param indPosicionActiva Indicador que mostraremos como pulsado
     */
    public void configIndicadores(int numIndicadores, int indPosicionActiva){
        this.numIndicadores = numIndicadores;
        indicadorActivo = indPosicionActiva;
        drawIndicadores();
    }

    /**
     * Only drawables change here; use configIndicadores when the page count changes.
     */
    public void setIndicadorActivo(int indPosicionActiva){
        indicadorActivo = indPosicionActiva;
        refreshStateIndicadores();
    }

    private int getNumeroIndicadores(){
        // E.g. 60 pages under a cap of 45 shows 45 images; before the first layout the cap is 0,
        // so none are shown.
        return Math.min(numIndicadores, numMaxIndicadores);
    }


    private void init() {

        // In the layout editor nothing is loaded and no listener is added, so the cap stays 0 and
        // the row draws nothing.
        if (!isInEditMode()) {
            marginDrawable = Helper.dpToPx(getContext(), DISTANCE_BETWEEN_INDICATORS_DIPS);
            // Runs once: it computes the cap and draws, then removes itself, so later layouts do
            // not rebuild the row.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    calcNumMaxIndicators();
                    drawIndicadores();

                    ViewTreeObserver obs = getViewTreeObserver();
                    // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        obs.removeGlobalOnLayoutListener(this);
                    } else {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                }
            });

            dragOn = getContext().getResources().getDrawable(R.drawable.navimg_on);
            // Bounds are set to the intrinsic size so calcNumMaxIndicators can read the widths
            // from getBounds.
            dragOn.setBounds(0, 0, dragOn.getIntrinsicWidth(), dragOn.getIntrinsicHeight());

            dragOff = getContext().getResources().getDrawable(R.drawable.navimg_off);
            dragOff.setBounds(0, 0, dragOff.getIntrinsicWidth(), dragOff.getIntrinsicHeight());
        }
    }

    private Drawable getDrawableToPaint(boolean usarOn){
        return usarOn ? dragOn: dragOff;
    }
}
