/*
 * Moves and zooms a board view from its current scale and origin so that a hotspot is framed,
 * animating the change over a set duration. run first picks a target scale, either from the
 * hotspot's final-to-initial size ratio or by fitting the hotspot into the board's padded area,
 * and clamps it with correctFinalScale. It then derives a target origin from the alignment
 * settings and clamps it with correctFinalPoint. After that it steps an interpolated matrix into
 * the board until time runs out or cancel is set. The listener gets start, per-frame and end
 * callbacks, and the board's moving flag is cleared in finally. The thread that runs it blocks,
 * sleeping between frames.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public class TravellingSquareRunnable implements Runnable {


    private Interpolator mInterpolator;
    private ITravelling mTravellingListener;
    private IGigapixelBoard mBoardView;

    private Hotspot hotspot;
    private float durationMilis;

    /**
     * setCancel writes this from another thread, and the frame loop reads it on every pass;
     * volatile makes each write visible to the loop.
     */
    private volatile boolean cancel = false;

    private Enumerations.TravellingHorizontalAlign mHorizontalAlign;
    private Enumerations.TravellingVerticalAlign mVerticalAlign;
    private int mSoftButtonsBarHeight;

    public TravellingSquareRunnable(IGigapixelBoard boardView, Interpolator interpolator, ITravelling listener, Hotspot hotspot, float millis, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, int softButtonsBarHeight) {
        this.hotspot = hotspot;
        this.durationMilis = millis;
        this.mBoardView = boardView;
        this.mInterpolator = interpolator;
        this.mTravellingListener = listener;
        this.mHorizontalAlign = horizontalAlign;
        this.mVerticalAlign = verticalAlign;
        this.mSoftButtonsBarHeight = softButtonsBarHeight;
    }

    /**
     * Ends the animation at the next loop check, leaving the board at the last frame written;
     * onEndTravelling then reports cancel as true.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }


    @Override
    public void run() {
        // The finally block clears the board's moving flag even when a listener callback or one of
        // the calculations throws.
        try {
            if (mTravellingListener != null)
                mTravellingListener.onStartTravelling();
            float scaleFinal = getScaleFinal();
            PointF originFinal;
            // A hotspot with a positive final width and height was scaled from its own ratios, so
            // it is placed with full alignment; otherwise the fit-to-board placement is used.
            if (hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0) {
                //FIXME: Comprobar transición entre las dos origin points
                originFinal = getFinalOriginPoint1(scaleFinal);
            } else {
                originFinal = getFinalOriginPoint(scaleFinal);
            }
            makeTravelling(scaleFinal, originFinal, true);
        } finally {
            mBoardView.IsMoving(false);
        }
    }

    private void makeTravelling(float scaleFinal, PointF originFinal, boolean shareScreenLocation) {
        PointF originInicial = mBoardView.getOriginPoint();
        float scaleInicial = mBoardView.getScaleFactor();
        //Position to the scroll scren offset
        int[] locationOnscreen = new int[2];
        // With false the offset array stays {0, 0}; run always passes true, so the board's screen
        // offset is added to both pending translations.
        if (shareScreenLocation) {
            mBoardView.getBoardLocationOnScreen(locationOnscreen);
        }
        float translationPendingX = locationOnscreen[0] + originFinal.x - originInicial.x;
        float translationPendingY = locationOnscreen[1] + originFinal.y - originInicial.y;
        float[] translationPending = new float[]{translationPendingX, translationPendingY};

        float scalePending = scaleFinal - scaleInicial;

        // The moving flag is set and the animation started only if some pending amount is nonzero
        // after Helper.Round; the end callback fires either way.
        if (Helper.Round(translationPendingX, 3) != 0 ||
                Helper.Round(translationPendingY, 3) != 0 ||
                Helper.Round(scalePending, 3) != 0) {
            mBoardView.IsMoving(true);
            doTraslateAnimation(translationPending, scalePending, scaleInicial, originInicial);
        }
        // Values are read back from the board so the end callback reports the state actually
        // reached, which is short of the target after a cancel.
        originFinal = mBoardView.getOriginPoint();
        scaleFinal = mBoardView.getScaleFactor();
        if (mTravellingListener != null) {
            mTravellingListener.onEndTravelling(scaleFinal, originFinal, cancel);
        }
    }

    private float getScaleFinal() {
        float scaleFinal;
        // The smaller ratio wins so the hotspot fits in both dimensions, e.g. widthFinal 200 over
        // width0 100 gives 2 and heightFinal 300 over height0 100 gives 3, so the scale is 2.
        if (hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0) {
            float scaleX = hotspot.getWidthFinal() / hotspot.getWidth0();
            float scaleY = hotspot.getHeightFinal() / hotspot.getHeight0();
            if (scaleX <= scaleY) {
                scaleFinal = scaleX;
            } else {
                scaleFinal = scaleY;
            }
        } else {
            // Fits the hotspot's width into the padded width when the padded board is narrower
            // than it is tall, and otherwise fits its height into the padded height; e.g. a
            // 1080x1920 board with no padding gives 1080 / width0.
            if ((mBoardView.getWidth() - mBoardView.getCustomPaddingRight()) < (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom())) {
                scaleFinal = (mBoardView.getWidth() - mBoardView.getCustomPaddingRight()) / hotspot.getWidth0();
            } else {
                scaleFinal = (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom()) / hotspot.getHeight0();
            }
        }
        return correctFinalScale(scaleFinal);
    }

    /**
     * Clamps the scale only when both scaled picture dimensions are beyond a limit; if just one
     * is, the scale is unchanged. E.g. picture 1000x500, board 1080x1920, maxScale 4: maxWidth
     * 1080, maxHeight 1920, maxZoom 4000x2000. Scale 0.5 gives 500x250, below both minimums, so
     * the ratios 1.08 and 3.84 are computed and 1.08 is kept.
     */
    public float correctFinalScale(float scaleFinal) {
        float scaledPictureX = mBoardView.getWidthPicture() * scaleFinal;
        float scaledPictureY = mBoardView.getHeightPicture() * scaleFinal;


        float maxWidth = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        float maxHeight = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());


        float maxZoomWidth = Math.max(maxWidth, (mBoardView.getMaxScale() * mBoardView.getWidthPicture()));
        float maxZoomHeight = Math.max(maxHeight, (mBoardView.getMaxScale() * mBoardView.getHeightPicture()));


        if (scaledPictureX > maxZoomWidth && scaledPictureY > maxZoomHeight) {
            float scaleX = maxZoomWidth / mBoardView.getWidthPicture();
            float scaleY = maxZoomHeight / mBoardView.getHeightPicture();
            if (scaleX <= scaleY) {
                scaleFinal = scaleX;
            } else {
                scaleFinal = scaleY;
            }
        } else if (scaledPictureX < maxWidth && scaledPictureY < maxHeight) {
            float scaleX = maxWidth / mBoardView.getWidthPicture();
            float scaleY = maxHeight / mBoardView.getHeightPicture();
            if (scaleX <= scaleY) {
                scaleFinal = scaleX;
            } else {
                scaleFinal = scaleY;
            }
        }
        return scaleFinal;

    }

    /**
     * Negating the scaled hotspot origin puts the hotspot's top-left at the board's 0,0. CENTER
     * then adds half the free padded space and RIGHT or BOTTOM adds all of it. E.g. padded width
     * 1000 and width0 200 at scale 2 leave 600 free, so CENTER adds 300.
     */
    private PointF getFinalOriginPoint1(float scaleFinal) {
        //Calculate negative  x0,y0 of final
        PointF originFinal = new PointF(-hotspot.getOrigin0X() * scaleFinal, -hotspot.getOrigin0Y() * scaleFinal);
        //Horizontal Align
        switch (mHorizontalAlign) {
            case CENTER: {
                originFinal.x += (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() - (hotspot.getWidth0() * scaleFinal)) / 2.0f;
                break;
            }
            case LEFT: {
                break;
            }
            case RIGHT: {
                originFinal.x += (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() - (hotspot.getWidth0() * scaleFinal));
                break;
            }
        }
        //Vertical Align
        switch (mVerticalAlign) {
            case CENTER: {
                originFinal.y += (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom() - (hotspot.getHeight0() * scaleFinal)) / 2.0f;
                break;
            }
            case BOTTOM: {
                originFinal.y += (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom() - (hotspot.getHeight0() * scaleFinal));
                break;
            }
            case TOP: {
                break;
            }
        }
        return correctFinalPoint(originFinal, scaleFinal);
    }

    /**
     * Like getFinalOriginPoint1, but each shift applies only under the board-shape comparison
     * beside it. For CENTER the comparisons match the branch in getScaleFinal, so only the axis
     * whose size did not set the scale is centred.
     */
    private PointF getFinalOriginPoint(float scaleFinal) {
        //Calculate negative point x0,y0 of final
        PointF originOrigin = new PointF(-hotspot.getOrigin0X() * scaleFinal, -hotspot.getOrigin0Y() * scaleFinal);
        //Horizontal Align
        switch (mHorizontalAlign) {
            case CENTER: {
                if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() > mBoardView.getHeight() - mBoardView.getCustomPaddingBottom())
                    originOrigin.x += (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() - (hotspot.getWidth0() * scaleFinal)) / 2.0f;
                break;
            }
            case LEFT: {
                break;
            }
            case RIGHT: {
                if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() > mBoardView.getHeight())
                    originOrigin.x += (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() - (hotspot.getWidth0() * scaleFinal));
                break;
            }
        }
        //Vertical Align
        switch (mVerticalAlign) {
            case CENTER: {
                if (mBoardView.getWidth() - mBoardView.getCustomPaddingRight() < mBoardView.getHeight() - mBoardView.getCustomPaddingBottom())
                    originOrigin.y += (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom() - (hotspot.getHeight0() * scaleFinal)) / 2.0f;
                break;
            }
            case TOP: {
                break;
            }
            case BOTTOM: {
                if (mBoardView.getWidth() < mBoardView.getHeight() - mBoardView.getCustomPaddingBottom())
                    originOrigin.y += (mBoardView.getHeight() - mBoardView.getCustomPaddingBottom() - (hotspot.getHeight0() * scaleFinal));
                break;
            }
        }
        return correctFinalPoint(originOrigin, scaleFinal);
    }

    /**
     * delta is elapsed time over duration, capped at 1, and the interpolator maps it to the
     * fraction of scale and translation applied. E.g. a 500 ms duration 250 ms in gives 0.5; with
     * a linear interpolator a zoom from 1 to 3 is then at 2. ended flips once delta passes 1, so a
     * last frame at exactly 1 is always drawn unless cancelled.
     */
    private void doTraslateAnimation(float[] translatingPending, float scalingPending, float scaleInicial, PointF originInicial) {
        boolean ended = false;
        long init = System.currentTimeMillis();
        long now = 0;
        long transcurrido = 0;
        float delta = 0;
        while (!ended && !cancel) {
            // Translating first and then scaling about the translated origin keeps the picture's
            // top-left corner fixed at originValue while it zooms.
            Matrix matrixInterparation = new Matrix();
            now = System.currentTimeMillis();
            transcurrido = now - init;
            delta = transcurrido / durationMilis;
            ended = delta > 1;
            delta = delta > 1 ? 1 : delta;
            float interpolation = mInterpolator.getInterpolation(delta);
            float scaleValue = scalingPending * interpolation + scaleInicial;
            PointF originValue = new PointF(originInicial.x + translatingPending[0] * interpolation,
                    originInicial.y + translatingPending[1] * interpolation);

            matrixInterparation.postTranslate(originValue.x, originValue.y);
            matrixInterparation.postScale(scaleValue, scaleValue, originValue.x, originValue.y);
            // Frames reach the board by overwriting its current matrix in place.
            mBoardView.getCurrentMatrix().set(matrixInterparation);
            if (mTravellingListener != null)
                mTravellingListener.onFrameTravelling(scaleValue, originValue);
            // Sleeps 5 ms between frames but not after the last one; an interrupt only cuts the
            // wait short and the loop goes on.
            if (delta < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /***
     * validar que el punto final no salga de los limites
     */
    private PointF correctFinalPoint(PointF pointF,float scale) {
        // Clamping works in screen coordinates: the board's screen offset is added here and
        // subtracted again before returning. The final sizes are the scaled picture plus the
        // custom padding.
        int locationOnScreen[] = new int[2];
        mBoardView.getBoardLocationOnScreen(locationOnScreen);


        float finalSizeX = (scale * mBoardView.getWidthPicture()) + (mBoardView.getCustomPaddingRight());
        float finalSizeY = (scale * mBoardView.getHeightPicture()) + (mBoardView.getCustomPaddingBottom());
        pointF.set(pointF.x + locationOnScreen[0], pointF.y + locationOnScreen[1]);
        //Validacion de los limites
        if (finalSizeX > mBoardView.getWidth()) {
            if (mBoardView.getCustomPaddingRight() > 0) {
                if (finalSizeX - mBoardView.getCustomPaddingRight() <= mBoardView.getWidth()) {
                    //si está ceneterado no bloquear, si esta a la izquierda bloquear
                    if (!Helper.isHorizontalCentered(this.mBoardView, pointF, locationOnScreen)) {
                        if (pointF.x > locationOnScreen[0]) {
                            pointF.x = locationOnScreen[0];
                        }
                    }
                }
            } else if (pointF.x > locationOnScreen[0]) {
                pointF.x = locationOnScreen[0];
            }
            if ((pointF.x + finalSizeX) < locationOnScreen[0] + mBoardView.getWidth()) {
                pointF.x = locationOnScreen[0] + mBoardView.getWidth() - finalSizeX;
            }
        } else {
            // A picture no wider than the board is centred horizontally, whatever the alignment
            // asked for.
            pointF.x = (mBoardView.getWidth() - finalSizeX) / 2.0f + locationOnScreen[0];
        }
        if (finalSizeY > mBoardView.getHeight()) {
            if (mBoardView.getCustomPaddingBottom() > 0) {
                if (finalSizeY - mBoardView.getCustomPaddingBottom() <= mBoardView.getHeight()) {
                    if (!Helper.isVerticalCentered(this.mBoardView, pointF, locationOnScreen)) {
                        if (pointF.y > locationOnScreen[1]) {
                            pointF.y = locationOnScreen[1];
                        }
                    }
                }
            } else if (pointF.y > locationOnScreen[1]) {
                pointF.y = locationOnScreen[1];
            }
            // With bottom padding the lower limit reaches past the board by the soft-buttons bar
            // height.
            if (mBoardView.getCustomPaddingBottom() > 0) {
                if ((pointF.y + finalSizeY) < locationOnScreen[1] + mBoardView.getHeight()+mSoftButtonsBarHeight) {
                    pointF.y = locationOnScreen[1] + mBoardView.getHeight() - finalSizeY+mSoftButtonsBarHeight;
                }
            } else {
                if ((pointF.y + finalSizeY) < locationOnScreen[1] + mBoardView.getHeight()) {
                    pointF.y = locationOnScreen[1] + mBoardView.getHeight() - finalSizeY;
                }
            }
        } else {
            // A picture no taller than the board is centred in the height left below the bottom
            // padding, shifted down by that padding.
            pointF.y = locationOnScreen[1] + mBoardView.getCustomPaddingBottom() + (mBoardView.getHeight() - (finalSizeY) - mBoardView.getCustomPaddingBottom()) / 2.0f;
        }
        pointF.set(pointF.x - locationOnScreen[0], pointF.y - locationOnScreen[1]);
        return pointF;
    }
}
