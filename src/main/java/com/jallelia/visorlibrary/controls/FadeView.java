/*
 * Shows a bitmap over the view's area and fades it out frame by frame. initBitmap sets full
 * opacity, shows the view and triggers a draw. Each onDraw then draws the bitmap, lowers the alpha
 * by ALPHA_STEP and schedules another draw FADE_STEP milliseconds later. When the alpha reaches
 * zero or below, the bitmap is dropped, the view is hidden and the listener is notified.
 */
package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FadeView extends View {
    final int FADE_MILLISECONDS = 1000;
    public int FADE_STEP = 120;
    /**
     * Integer division: 1000 / 120 gives 8 frames, and 255 / 8 gives 31 alpha units removed per
     * frame.
     */
    public final int ALPHA_STEP = 255 / (FADE_MILLISECONDS / FADE_STEP);
    public Bitmap screenShotBitmap;
    public int screenShotAlpha = 256;
    public Paint alphaPaint = new Paint();
    FadeListener mFadeListener;
    public FadeView(Context context) {
        super(context);
    }

    public FadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initBitmap(Bitmap bitmap, FadeListener fadeListener) {
        mFadeListener = fadeListener;
        screenShotAlpha = 255;
        alphaPaint.setAlpha(screenShotAlpha);
        screenShotBitmap = bitmap;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void startFade() {
        screenShotAlpha -= ALPHA_STEP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (screenShotBitmap != null) {
            Rect dirty = new Rect();
            canvas.getClipBounds(dirty);
            canvas.drawBitmap(screenShotBitmap, null, dirty, alphaPaint);
            // The paint alpha is set after drawing, so each frame shows the previous step's value.
            // From 255 the alpha runs 224, 193, 162, 131, 100, 69, 38, 7, -24, which ends the fade
            // on the ninth frame.
            alphaPaint.setAlpha(screenShotAlpha);
            screenShotAlpha -= ALPHA_STEP;
            if (screenShotAlpha <= 0) {
                screenShotBitmap = null;
                setVisibility(GONE);
                if (mFadeListener != null) mFadeListener.onFadeFinish();
            }
            // This is reposted even after the fade ends. The next onDraw then finds no bitmap and
            // stops the loop.
            postInvalidateDelayed(FADE_STEP);
        }
        canvas.restore();
    }

    public interface FadeListener {
        void onFadeFinish();
    }
}
