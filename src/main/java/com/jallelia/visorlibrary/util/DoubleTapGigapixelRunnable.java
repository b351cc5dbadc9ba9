/*
 * Animates a double-tap zoom on a gigapixel board on the thread that calls run, writing each frame
 * into the board's current matrix and asking for a redraw. run first turns the requested scale
 * into a factor relative to the current scale. It then tries a zoom that moves the tapped point to
 * the screen centre, tested on a copy of the matrix. If that would leave a gap at a board edge, it
 * zooms around the screen centre instead, with a translation that centres or clamps the picture. A
 * volatile flag set by setCancel stops either frame loop early.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

public class DoubleTapGigapixelRunnable implements Runnable {

    /**
     * Volatile so that setCancel from another thread is seen by the frame loops, which test it
     * before each frame; a cancelled zoom keeps the last frame written.
     */
    private volatile boolean cancel = false;
    private Interpolator mInterpolator;
    private int mScaleDevice;
    private IGigapixelBoard mBoardView;
    private Point mScreenDimension;
    /**
     * Absolute target scale, applied to the picture's own size; run converts it with
     * correctFinalScale before use.
     */
    private final float mFinalScale;
    private final float duration;
    private final OnGigapixelScalingListener mScalingListener;
    private final PointF mTapPoint;

    public DoubleTapGigapixelRunnable(final PointF tapPoint, OnGigapixelScalingListener onGigapixelScalingListener, IGigapixelBoard boardView, Interpolator interpolator, float duration, float finalScale, Point mScreenDimension, int scaleDevice) {
        this.mScreenDimension = mScreenDimension;
        this.mFinalScale = finalScale;
        this.duration = duration;
        this.mInterpolator = interpolator;
        this.mBoardView = boardView;
        this.mScalingListener = onGigapixelScalingListener;
        this.mTapPoint = tapPoint;
        this.mScaleDevice = scaleDevice;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        // The finally block clears the board's moving flag even if a step throws; in that case
        // onEndScaling is not called.
        try {
            if (mScalingListener != null) {
                mScalingListener.onStartScaling();
            }
            float finalScale = correctFinalScale(mFinalScale);

            // getFinalOriginPoint gives the origin that would put the tap at the screen centre,
            // and getIncsFloats turns it into the translation still needed.
            float[] incsTap = getIncsFloats(finalScale, getFinalOriginPoint(mTapPoint));
            if (isIncAndScaleOK(incsTap, finalScale)) {
                // When both increments round to zero at three decimals, this path leaves the
                // matrix as it is.
                if (!(Helper.Round(incsTap[0], 3) == 0 && Helper.Round(incsTap[1], 3) == 0)) {
                    mBoardView.IsMoving(true);
                    doAnimation(incsTap, finalScale);
                }
            } else {
                // The tap-centred zoom would leave the picture out of bounds, so zoom around the screen centre instead
                float[] incsCentre = getIncsFloats(finalScale);
                if (!(Helper.Round(finalScale, 3) == 0)) {
                    mBoardView.IsMoving(true);
                    doAnimationAroundCentre(incsCentre, finalScale);
                }

            }

            // Scale and origin are read back from the board matrix, so a cancelled zoom reports
            // the frame where it stopped.
            if (mScalingListener != null) {
                mScalingListener.onEndScaling(Helper.getScaleFactor(mBoardView.getCurrentMatrix()),
                        Helper.getOriginPoint(mBoardView.getCurrentMatrix()), cancel);
            }
        } finally {
            mBoardView.IsMoving(false);
        }
    }

    /**
     * Converts the absolute target into a factor relative to the current scale, keeping the
     * picture's size between a minimum and a maximum. The minimum on each axis is the larger of
     * the picture size and the board size; the maximum is the larger of that minimum and maxScale
     * times the picture size. Example: picture 1000 x 500, board 800 x 600, maxScale 3, current
     * scale 1, target 4: the new size 4000 x 2000 exceeds both maxima 3000 x 1500, so the result
     * is min(3000/1000, 1500/500) = 3.
     */
    private float correctFinalScale(float finalScale) {
        float mNewPicWidth = finalScale * mBoardView.getWidthPicture();
        float mNewPicHeight = finalScale * mBoardView.getHeightPicture();

        float mCurrentPicW = mBoardView.getScaleFactor() * mBoardView.getWidthPicture();
        float mCurrentPicH = mBoardView.getScaleFactor() * mBoardView.getHeightPicture();

        float minW = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        float minH = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());

        float maxW = Math.max(minW, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        float maxH = Math.max(minH, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        float finalScaleTemp;

        // Clamping applies only when both axes are out of range together; if either axis is
        // inside, the requested size is used.
        if (mNewPicWidth > maxW && mNewPicHeight > maxH) {
            finalScaleTemp = maxW / mCurrentPicW;
            float tempScale = maxH / mCurrentPicH;
            if (tempScale < finalScaleTemp)
                finalScaleTemp = tempScale;
        } else if (mNewPicWidth < minW && mNewPicHeight < minH) {
            finalScaleTemp = minW / mCurrentPicW;
            float tempScale = minH / mCurrentPicH;
            if (tempScale < finalScaleTemp)
                finalScaleTemp = tempScale;
        } else {
            finalScaleTemp = mNewPicWidth / mCurrentPicW;
            float tempScale = mNewPicHeight / mCurrentPicH;
            if (tempScale < finalScaleTemp)
                finalScaleTemp = tempScale;
        }
        return finalScaleTemp;
    }

    /**
     * Builds the final tap-zoom matrix on a copy in the same order doAnimation uses at t = 1:
     * translate by incs, then scale around the tap point moved by the same incs.
     */
    private boolean isIncAndScaleOK(float[] incs, float scale) {
        Matrix m = new Matrix(mBoardView.getCurrentMatrix());
        boolean res = false;
        m.postTranslate(incs[0], incs[1]);
        m.postScale(scale, scale, mTapPoint.x + incs[0], mTapPoint.y + incs[1]);
        res = isOriginPointOK(m);
        return res;
    }

    /**
     * Each frame restarts from the saved matrix and applies the interpolated share of the whole
     * change, so frames never compound and the last frame lands exactly on scale and incs.
     */
    private void doAnimationAroundCentre(float[] incs, float scale) {
        int boardLocation[] = new int[2];
        mBoardView.getBoardLocationOnScreen(boardLocation);

        long startTime = System.currentTimeMillis();

        Matrix savedMatrix = new Matrix(mBoardView.getCurrentMatrix());
        Matrix tempMatrix = new Matrix();

        boolean oMoving = true;

        while (oMoving && !cancel) {

            tempMatrix.set(savedMatrix);
            // Elapsed time over duration in milliseconds, clamped to 1; the frame at t = 1 is
            // still drawn, and then the loop ends.
            float t = ((float) (System.currentTimeMillis() - startTime)) / duration;
            if (t > 1f) {
                t = 1f;
                oMoving = false;
            }

            float proporcion = mInterpolator.getInterpolation(t);

            // Scale eases from 1 to the target factor; for example, target 3 at proportion 0.5
            // gives 2.
            float currentScale = ((scale - 1) * proporcion) + 1;

            tempMatrix.postScale(currentScale, currentScale, (boardLocation[0] + mScreenDimension.x / 2), (boardLocation[1] + mScreenDimension.y / 2));

            float incXPart = (incs[0] * proporcion);
            float incYPart = (incs[1] * proporcion);

            tempMatrix.postTranslate(incXPart, incYPart);

            // Writes into the board's own matrix object instead of replacing it, then asks for a
            // redraw from this worker thread.
            mBoardView.getCurrentMatrix().set(tempMatrix);
            mBoardView.needPostInvalidate();

            // Pauses about 5 ms between frames but not after the final one; an interrupt is
            // ignored and only shortens that pause.
            if (t < 1f) {
                try {
                    Thread.sleep((5));
                    Thread.yield();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Same frame loop as doAnimationAroundCentre, but the pivot is the tap point, moved along with
     * the translation.
     */
    private void doAnimation(float[] incs, float scale) {
        int boardLocation[] = new int[2];
        mBoardView.getBoardLocationOnScreen(boardLocation);


        long startTime = System.currentTimeMillis();

        Matrix savedMatrix = new Matrix(mBoardView.getCurrentMatrix());
        Matrix tempMatrix = new Matrix();

        boolean oMoving = true;

        while (oMoving && !cancel) {

            tempMatrix.set(savedMatrix);
            float t = ((float) (System.currentTimeMillis() - startTime)) / duration;
            if (t > 1f) {
                t = 1f;
                oMoving = false;
            }

            float proporcion = mInterpolator.getInterpolation(t);

            float currentScale = ((scale - 1) * proporcion) + 1;

            float incXPart = (incs[0] * proporcion);
            float incYPart = (incs[1] * proporcion);

            tempMatrix.postTranslate(incXPart, incYPart);
            tempMatrix.postScale(currentScale, currentScale, mTapPoint.x + incXPart, mTapPoint.y + incYPart);

            mBoardView.getCurrentMatrix().set(tempMatrix);
            mBoardView.needPostInvalidate();

            if (t < 1f) {
                try {
                    Thread.sleep((5));
                    Thread.yield();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Translation for the tap-centred zoom: board screen position plus the target origin minus the
     * board's reported origin. When both parts and the scale change all round to zero at three
     * decimals, they are set to exact zeros.
     */
    private float[] getIncsFloats(float scale, PointF origin) {
        PointF originPoint = mBoardView.getOriginPoint();
        float initialscale = mBoardView.getScaleFactor();
        float[] incs = new float[2];

        int boardLocation[] = new int[2];
        mBoardView.getBoardLocationOnScreen(boardLocation);

        incs[0] = boardLocation[0] + origin.x - originPoint.x;
        incs[1] = boardLocation[1] + origin.y - originPoint.y;

        if (Helper.Round(incs[0], 3) == 0 && Helper.Round(incs[1], 3) == 0 && Helper.Round(scale - initialscale, 3) == 0) {
            incs[0] = 0;
            incs[1] = 0;
        }
        return incs;
    }

    // Checks that the transformed picture still covers the board on every axis where it is larger than the board
    private boolean isOriginPointOK(Matrix matrix) {
        PointF originPoint = Helper.getOriginPoint(matrix);
        float scaleFactor = Helper.getScaleFactor(matrix);
        // Both branches of the width test set result to true, so false can only come from an edge
        // test. Example: board at x 0 and width 800, picture width 1200 at origin -500 ends at 700
        // < 800, so the result is false.
        boolean result = false;

        int boardLocation[] = new int[2];
        mBoardView.getBoardLocationOnScreen(boardLocation);

        float finalW = scaleFactor * mBoardView.getWidthPicture() + mBoardView.getCustomPaddingRight();
        float finalH = scaleFactor * mBoardView.getHeightPicture() + mBoardView.getCustomPaddingBottom();

        // The matrix origin is relative to the board; adding the board location puts it in screen
        // coordinates, like the edges compared below.
        originPoint.set(originPoint.x + boardLocation[0], originPoint.y + boardLocation[1]);
        if (finalW > mBoardView.getWidth()) {
            result = true;
            if (originPoint.x + finalW < boardLocation[0] + mBoardView.getWidth())
                result = false;
            if (originPoint.x > boardLocation[0])
                result = false;
        } else {
            result = true;
        }
        if (finalH > mBoardView.getHeight()) {
            if (originPoint.y + finalH < boardLocation[1] + mBoardView.getHeight())
                result = false;
            if (originPoint.y > boardLocation[1])
                result = false;
        }
        return result;
    }

    /**
     * Shifts the current origin by the vector from the tap to the screen centre. Example: screen
     * 1080 x 1920 with a tap at (200, 500) gives a shift of (+340, +460).
     */
    private PointF getFinalOriginPoint(PointF touchPoint) {
        PointF initialOriginPoint = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
        float nPX = initialOriginPoint.x + ((mScreenDimension.x / 2) - touchPoint.x);
        float nPY = initialOriginPoint.y + ((mScreenDimension.y / 2) - touchPoint.y);
        return new PointF(nPX, nPY);
    }


    // Translation needed after scaling around the screen centre to centre or clamp the picture inside the board
    private float[] getIncsFloats(float scale) {


        int boardLocation[] = new int[2];
        mBoardView.getBoardLocationOnScreen(boardLocation);


        // Scales a copy around the screen centre, the same pivot doAnimationAroundCentre uses, to
        // learn where the picture would land.
        Matrix auxMatrix = new Matrix(mBoardView.getCurrentMatrix());
        auxMatrix.postScale(scale, scale, (boardLocation[0] + mScreenDimension.x / 2), (boardLocation[1] + mScreenDimension.y / 2));

        PointF originPointI = Helper.getOriginPoint(auxMatrix);
        float scal = Helper.getScaleFactor(auxMatrix);

        float finalW = scal * mBoardView.getWidthPicture();
        float finalH = scal * mBoardView.getHeightPicture();
        float[] incs = new float[2];

        // A picture no taller than the board is centred: board top 0, height 600, picture height
        // 400 at y -50 gives 0 + 50 + 100 = 150, so the top ends at 100. A taller picture moves
        // only to close a gap at the top or bottom edge; otherwise the increment is 0. Width
        // follows the same rules.
        if (finalH <= mBoardView.getHeight()) {
            incs[1] = (boardLocation[1]) - originPointI.y + ((mBoardView.getHeight() - finalH) / 2);
        } else {
            if (originPointI.y > boardLocation[1])
                incs[1] = (boardLocation[1]) - originPointI.y;
            else {
                if ((boardLocation[1]) + mBoardView.getHeight() > originPointI.y + finalH)
                    incs[1] = ((boardLocation[1]) + mBoardView.getHeight() - originPointI.y) - finalH;
                else
                    incs[1] = 0;
            }
        }
        if (finalW <= mBoardView.getWidth()) {
            incs[0] = (boardLocation[0]) - originPointI.x + ((mBoardView.getWidth() - finalW) / 2);
        } else {
            if (originPointI.x > boardLocation[0])
                incs[0] = (boardLocation[0]) - originPointI.x;
            else {
                if (boardLocation[0] + mBoardView.getWidth() > originPointI.x + finalW)
                    incs[0] = (boardLocation[0] + mBoardView.getWidth() - originPointI.x) - finalW;
                else
                    incs[0] = 0;
            }
        }
        return incs;
    }


    /**
     * onStartScaling comes before any work, and onEndScaling after the animation with the board
     * matrix's final scale, its origin and the cancel flag, both on the thread running run.
     */
    public interface OnGigapixelScalingListener {
        void onStartScaling();

        void onEndScaling(float scale, PointF newOriginPoint, boolean isCancel);
    }

}
