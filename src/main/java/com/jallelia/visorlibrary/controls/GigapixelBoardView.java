/*
 * A zoomable board for a tiled picture that forwards touch, zoom and drag endings to a
 * GigapixelBoardPresenter. It also delegates drawing, centering and travelling to that presenter,
 * and relays the presenter's callbacks to an optional IGigapixelBoardActionListener. initialize
 * stores the picture data and mode, clamps the preload level, and defers presenter setup until the
 * next global layout, when the view has been measured. While IsMoving(true) is in effect, touch
 * events are consumed unprocessed. Picture size is read from level 0 of the data.
 * updateModeGigapixel brackets a mode change between presenter pre-update and update calls.
 */
package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardActionListener;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.util.concurrent.atomic.AtomicBoolean;

public class GigapixelBoardView extends BaseGigapixelBoardView implements IDisposable, IGigapixelBoard {

    private GigapixelBoardPresenter mGigapixelBoardPresenter;

    /**
     * Set through IsMoving. While true, onTouchEvent consumes every event without passing it to
     * the base class.
     */
    private volatile AtomicBoolean mIsMoving = new AtomicBoolean(false);

    /**
     * Read from the preloadedLevel attribute (default 0) or passed to initialize. It is clamped to
     * 0 through the mode's last level on initialize and on every mode change.
     */
    private int mPreloadLevel;

    /**
     * The custom paddings are only stored and returned by this class, through their getters and
     * setters.
     */
    private int mPaddingBottom = 0;
    private int mPaddingRight = 0;

    private IGigapixelBoardActionListener actionListener;

    // mode to use
    private Mode mode;
    // last mode used
    private Mode lastMode;
    // picture to draw
    private GigapixelData gigapixelData = null;

    private IDownloaderBitmap downloaderBitmapListener;

    // INIT ---------------------------------------------------------------------------------------

    public GigapixelBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the XML attribute. The other constructors leave
        // mPreloadLevel at 0 until initialize sets it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GigapixelBoardView, 0, 0);
        try {
            this.mPreloadLevel = a.getInt(R.styleable.GigapixelBoardView_preloadedLevel, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
        init();
    }

    public GigapixelBoardView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init();
    }

    public GigapixelBoardView(Context context) {
        super(context);
        init();
    }

    // METHODS ------------------------------------------------------------------------------------

    private void init() {
        // In the layout editor no presenter is created, so the null-checked methods such as onDraw
        // and dispose do nothing there.
        if (isInEditMode()) {
            return;
        }
        mGigapixelBoardPresenter = new GigapixelBoardPresenter(getContext(), this);
    }

    public void setFadeView(FadeView fadeView) {
        mGigapixelBoardPresenter.setFadeView(fadeView);
    }

    public void setActionListener(IGigapixelBoardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // TOUCH EVENTS -------------------------------------------------------------------------------

    @Override
    public void centerPostZoom(Float value) {
        // Uses the board's current scale and origin with the same two flags as onZoomEndEvent,
        // plus the given value as an extra argument.
        mGigapixelBoardPresenter.centerPostZoom(getScaleFactor(), getOriginPoint(), true, false, value.floatValue());
    }

    @Override
    public void onTouchDownEvent() {
        // A new touch first stops any running presenter animation, then has the presenter set its
        // current level.
        mGigapixelBoardPresenter.cancelAnimations();
        mGigapixelBoardPresenter.setCurrentLevel();
    }

    @Override
    public void onZoomEndEvent(float scale, PointF origin) {
        mGigapixelBoardPresenter.centerPostZoom(scale, origin, true, false);
    }

    @Override
    public void onDragEndEvent(float scale, PointF origin) {
        if (actionListener != null) {
            // The listener gets a copy of origin, so changes it makes to that point do not reach
            // the presenter call below.
            actionListener.onDragEndEvent(scale, new PointF(origin.x, origin.y));
        }
        mGigapixelBoardPresenter.processDragEvent(scale, origin);
    }

    @Override
    public void onTouchUpEvent() {
        mGigapixelBoardPresenter.canDelete();
        // Redraws after the presenter's canDelete step so the next frame reflects it.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saving and restoring around the presenter's drawing keeps any canvas transforms or clips
        // it applies from leaking past this draw.
        canvas.save();
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.drawBitmaps(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so gestures are ignored while the board is moving.
        if (mIsMoving.get()) return true;
        return super.onTouchEvent(event);
    }

    // IDISPOSABLE --------------------------------------------------------------------------------

    /**
     * Realiza el dispose/limpieza de el objeto y todos los hijos que contenga.
     */
    public void dispose() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.cancelAnimations();
            mGigapixelBoardPresenter.dispose();
            // Both calls only request a collection after the presenter releases its resources.
            System.gc();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Libera todos los Bitmaps para liberar memoria
     */
    public void disposeAllBitmaps() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.disposeAllBitmaps();
        }
    }

    // IGIGAPIXELBOARD ----------------------------------------------------------------------------

    public void cancelTouchEvents(boolean value) {
        // The flag is inherited from BaseGigapixelBoardView.
        this.cancelTouchEvents = value;
    }

    public void needInvalidate() {
        invalidate();
    }

    public void needPostInvalidate() {
        postInvalidate();
    }

    public void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * The column, row, width and tile arguments are ignored; it draws the same way as the
     * three-argument overload.
     */
    public void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix, int col, int row, int width, Tile tile) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    public float getWidthPicture() {
        // Level 0 gives the picture size; the result is 0 before initialize has supplied data.
        return this.gigapixelData != null ? this.gigapixelData.sizeForLevel(0).getWidth() : 0;
    }

    public float getHeightPicture() {
        return this.gigapixelData != null ? this.gigapixelData.sizeForLevel(0).getHeight() : 0;
    }

    public float getMaxScale() {
        Mode mode = getMode();
        Context context = getContext();
        if (mode != null && context != null) {
            // The maximum scale depends on the current mode and on a device scale derived from
            // screen density. It is 0 when no mode is set yet or the context is missing.
            return GigapixelData.getMaxScale(mode, Helper.getScaleDevice(context.getResources().getDisplayMetrics().density));
        }
        return 0;
    }

    public void IsMoving(boolean value) {
        mIsMoving.set(value);
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public Mode getMode() {
        return mode;
    }

    public Mode getLastMode() {
        return lastMode;
    }

    public int getPreloadLevel() {
        return mPreloadLevel;
    }

    /**
     * textDownload is ignored, and silence suppresses the listener notification.
     */
    public void startImageDownload(String textDownload, boolean silence) {
        if (actionListener != null && !silence) {
            actionListener.onStartImagesInternetDownload();
        }
    }

    public void endImageDownload(String textDownload, boolean silence) {
        if (actionListener != null && !silence) {
            actionListener.onEndImagesInternetDownload();
        }
    }

    public void onStartCentering() {
        if (actionListener != null) actionListener.onStartCentering();
    }

    public void onCentering(float getScaleFactor, PointF pointOrigin) {
        // Passes a copy of the point so the listener cannot alter the presenter's point object.
        if (actionListener != null)
            actionListener.onCentering(getScaleFactor, new PointF(pointOrigin.x, pointOrigin.y));
    }

    public void onEndCentering() {
        if (actionListener != null) actionListener.onEndCentering();
    }

    //--- PUBLIC

    public void initialize(GigapixelData gigapixelData, int preloadLevel, boolean withFullScreen) {
        // The level is stored before the other overload runs, so it gets clamped there against the
        // new data's mode.
        mPreloadLevel = preloadLevel;
        initialize(gigapixelData, withFullScreen);
    }

    /**
     * Inicialización de la vista para poder ser animada
     *
     * @param gigapixelData
     * @param withFullScreen
     */
    public void initialize(GigapixelData gigapixelData, boolean withFullScreen) {
        this.gigapixelData = gigapixelData;

        mode = gigapixelData.getMode();
        lastMode = mode;

        // Clamp example: preload level 5 with a last level of 3 gives 3, and -1 gives 0.
        mPreloadLevel = Math.max(0, Math.min(mPreloadLevel, gigapixelData.getMode().getLastLevel()));

        // Presenter setup waits for layout so the view's size is known. Each initialize call
        // registers a new listener, which removes itself on its first callback, so each
        // registration runs setup once.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int sdk = Build.VERSION.SDK_INT;
                // Before API 16 (JELLY_BEAN) only the older removeGlobalOnLayoutListener name
                // exists.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                mGigapixelBoardPresenter.initialize(withFullScreen);
            }
        });
    }

    /**
     * Navega hacia el hotspot indicado.
     */
    public void executeTravelling(Hotspot hotspot, float offsetOrigenScale, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, OnActionTravellingListener actionListener) {
        Context context = getContext();
        if (mGigapixelBoardPresenter != null && context != null) {
            mGigapixelBoardPresenter.executeTravelling(hotspot, offsetOrigenScale, horizontalAlign, verticalAlign, actionListener);
        }
    }

    /**
     * Navega hacia el centro indicado.
     */
    public void executeTravelling(PointF center, float targetScale, int intLevelZoom, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, OnActionTravellingListener actionListener) {
        Context context = getContext();
        if (mGigapixelBoardPresenter != null && context != null) {
            mGigapixelBoardPresenter.executeTravelling(center, targetScale, intLevelZoom, horizontalAlign, verticalAlign, actionListener);
        }
    }

    /**
     * Para la animación si se está ejecutando.
     */
    public void stopCurrentTravelling() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.stopCurrentTravelling();
        }
    }

    /**
     * Actualiza el modo indicado
     */
    public void updateModeGigapixel(Mode mode) {
        // A null mode, or one equal to the current mode, leaves everything unchanged and skips
        // both presenter calls.
        if (mode != null && !mode.equals(this.mode)) {
            if (mGigapixelBoardPresenter != null) {
                // Runs while this.mode and lastMode still hold the old values.
                mGigapixelBoardPresenter.preUpdateModeGigapixel();
            }

            lastMode = this.mode;

            // The preload level is clamped against the new mode's last level before the mode is
            // switched.
            mPreloadLevel = Math.max(0, Math.min(mPreloadLevel, mode.getLastLevel()));
            this.mode = mode;

            if (mGigapixelBoardPresenter != null) {
                // By this point the presenter sees the new mode through getMode and the previous
                // one through getLastMode.
                mGigapixelBoardPresenter.updateModeGigapixel();
            }

        }
    }

    // START/END FULLSCREEN -----------------------------------------------------------------------
    public IDownloaderBitmap getDownloaderBitmapListener() {
        return downloaderBitmapListener;
    }

    public void setDownloaderBitmapListener(IDownloaderBitmap downloaderBitmapListener) {
        this.downloaderBitmapListener = downloaderBitmapListener;
    }

    public void onStartFullScreenAnimation() {
        if (actionListener != null) actionListener.onStartFullScreenAnimation();
    }

    public void onEndFullScreenAnimation() {
        if (actionListener != null) actionListener.onEndFullScreenAnimation();
    }

    public void onStartScalingAnimation() {
        if (actionListener != null) actionListener.onStartScalingAnimation();
    }

    public void onEndScalingAnimation() {
        if (actionListener != null) actionListener.onEndScalingAnimation();
    }

    public void doubleZoom(PointF point) {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.doubleZoom(point);
        }
    }

    public int getCustomPaddingRight() {
        return mPaddingRight;
    }

    public int getCustomPaddingBottom() {
        return mPaddingBottom;
    }

    public void setCustomPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public void setCustomPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public void refresh() {
        if (mGigapixelBoardPresenter != null) {
            mGigapixelBoardPresenter.refresh();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
