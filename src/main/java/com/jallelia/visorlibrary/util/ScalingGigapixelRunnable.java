/*
 * Animates a zoom of the board's current matrix toward a target factor on a worker thread, then
 * reports the resulting scale and origin to the listener. run() first clamps the requested scale
 * against the picture, board and maximum-scale limits. It then computes a single translation that
 * keeps the scaled picture covering or centered in the board, and drives frames that blend the
 * scale and that translation by the interpolated progress. The board's matrix is the shared state:
 * each frame overwrites it, and the IsMoving flag is raised for the animation and cleared in the
 * finally block.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelScaling;

/**
 * This class manage and generate the Shrink or Zoom scaling animation.
 *
 */
public class ScalingGigapixelRunnable implements Runnable {
    private IGigapixelBoard mBoardView;
    private Interpolator mInterpolator;
    private final float mFinalScale;
    /**
     * Animation length in milliseconds, since it divides the elapsed System.currentTimeMillis
     * difference to give the 0..1 progress.
     */
    private final float duration;
    private final IGigapixelScaling mScalingListener;
    /**
     * Half of this size is added to the board's screen location to form the zoom pivot; with
     * integer halves, a 1080x1920 screen gives an offset of 540,960.
     */
    private Point mScreenDimension;
    private int mScaleDevice;
    /**
     * Volatile because setCancel is called from another thread while doAnimation polls it once per
     * frame.
     */
    private volatile boolean cancel = false;

    public ScalingGigapixelRunnable(final IGigapixelBoard boardView, final Interpolator interpolator,
                                    final IGigapixelScaling scalingListener, final float finalScale, final float duration, Point mScreenDimension,
                                    int scaledevice) {

        this.mScreenDimension = mScreenDimension;
        this.mFinalScale = finalScale;
        this.duration = duration;
        this.mInterpolator = interpolator;
        this.mBoardView = boardView;
        this.mScalingListener = scalingListener;
        this.mScaleDevice = scaledevice;
    }

    /**
     * Cancelling stops doAnimation before its next frame and leaves the matrix at the last written
     * frame; onEndScaling still runs and receives the flag.
     */
    public void setCancel(boolean cancel) {   this.cancel = cancel;}

    @Override
    public void run() {

        try {

            if (mScalingListener != null) {
                mScalingListener.onStartScaling();
            }

            // From here on the scale is relative to the current zoom, so a result of 2 doubles it.
            float ffinalScale = correctFinalScale(mFinalScale);

            // The translation is computed once from the final state, before any frame changes the
            // matrix, so this call must precede doAnimation.
            final float[] incs = getIncsFloats(ffinalScale);

            // When the corrected factor rounds to 0 at three decimals, the animation is skipped,
            // but the listener is still told the end state.
            if (Helper.Round(ffinalScale, 3) != 0) {
                mBoardView.IsMoving(true);
                doAnimation(incs, ffinalScale);

            }

            if (mScalingListener != null) {
                // These values are read back from the board's matrix after the animation, so a
                // cancelled run reports the partial state.
                final PointF origin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
                final float scale = Helper.getScaleFactor(mBoardView.getCurrentMatrix());

                mScalingListener.onEndScaling(scale, origin, this.cancel);
            }
        } finally {
            mBoardView.IsMoving(false);
        }
    }

    /**
     * Method that corrects the final scaling with the limits in the camera
     */
    private float correctFinalScale(float ffinalScale) {

        // These are the current on-screen picture sizes; dividing absolute target sizes by them
        // turns the targets into a factor relative to the present zoom.
        final float scaleW = mBoardView.getScaleFactor() * mBoardView.getWidthPicture();
        final float scaleH = mBoardView.getScaleFactor() * mBoardView.getHeightPicture();

        float fFinalScale = 0;

        final float scaleFinalw = ffinalScale * mBoardView.getWidthPicture();
        final float scaleFinalh = ffinalScale * mBoardView.getHeightPicture();

        // This is the lower bound per axis: the picture may not end up smaller than its own size
        // or the board, whichever is larger.
        final float minFinalScaleW = Math.max(mBoardView.getWidthPicture(), mBoardView.getWidth());
        final float minFinalScaleH = Math.max(mBoardView.getHeightPicture(), mBoardView.getHeight());

        // This is the upper bound per axis: the larger of the lower bound and the picture at the
        // board's maximum scale.
        final float minFinalScaleWWithMax = Math.max(minFinalScaleW, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        final float minFinalScaleHWithMax = Math.max(minFinalScaleH, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        // Worked case: current scale 2, picture 1000x500, board 800x600, max scale 4, request 8.
        // The targets 8000x4000 exceed the bounds 4000x2000, so the result is min(4000/2000,
        // 2000/1000) = 2, which takes the zoom from 2 to 4.
        if (scaleFinalw > minFinalScaleWWithMax && scaleFinalh > minFinalScaleHWithMax) {
            fFinalScale = minFinalScaleWWithMax / scaleW;
            final float scaleFinalh2 = minFinalScaleHWithMax / scaleH;
            if (fFinalScale > scaleFinalh2) {
                fFinalScale = scaleFinalh2;
            }
        } else if (scaleFinalw < minFinalScaleW && scaleFinalh < minFinalScaleH) {
            fFinalScale = minFinalScaleW / scaleW;

            final float scaleFinalh2 = minFinalScaleH / scaleH;
            if (fFinalScale > scaleFinalh2) {
                fFinalScale = scaleFinalh2;
            }
        } else {
            // Within range, both ratios equal ffinalScale divided by the current scale factor; the
            // smaller one is kept, as in the clamped branches.
            fFinalScale = scaleFinalw / scaleW;
            final float scaleFinalh2 = scaleFinalh / scaleH;
            if (fFinalScale > scaleFinalh2) {
                fFinalScale = scaleFinalh2;
            }
        }
        return fFinalScale;
    }

    private void doAnimation(float[] incs, float ffinalScale) {

        int[] locationOrigin = new int[2];
        mBoardView.getBoardLocationOnScreen(locationOrigin);
        boolean more = true;
        final long startT = System.currentTimeMillis();

        //Matrix inicial
        final Matrix initialMatrix = new Matrix(mBoardView.getCurrentMatrix());
        final Matrix mCurrentMatrix = new Matrix();

        while (more && !this.cancel) {
            // Each frame restarts from the initial matrix, so scale and translation are applied as
            // totals for the current progress instead of accumulating.
            mCurrentMatrix.set(initialMatrix);
            // Progress is clamped to 1 on the first frame past the duration, which also makes it
            // the last frame.
            float percent = (System.currentTimeMillis() - startT) / duration;
            if (percent > 1) {
                percent = 1;
                more = false;
            }
            final float deltaScale = mInterpolator.getInterpolation(percent);

            // Maps interpolated progress 0..1 onto the factor range 1..ffinalScale; for example, a
            // final factor of 2 at half progress gives 1.5.
            float scale = 1 + (ffinalScale - 1) * deltaScale;
            // The pivot is the screen center offset by the board's location, the same pivot
            // getIncsFloats used, so the precomputed translation matches the final frame.
            mCurrentMatrix.postScale(scale, scale, locationOrigin[0] + mScreenDimension.x / 2, locationOrigin[1] + mScreenDimension.y / 2);

            mCurrentMatrix.postTranslate(incs[0] * deltaScale, incs[1] * deltaScale);

            //actuliza cordenadas
            mBoardView.getCurrentMatrix().set(mCurrentMatrix);

            mBoardView.needPostInvalidate();

            // Frames are spaced by about 5 ms, and the final frame skips the sleep; an interrupt
            // only shortens one pause and does not end the loop.
            if (percent < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Method that calculates the increments of the parameters X and Y of the translation matrix during the
     * in the animation frames per second
     *
     * @param ffinalScale scale to animate
     * @return array of floats with the deltas
     */
    private float[] getIncsFloats(float ffinalScale) {
        int[] locationOrigin = new int[2];
        mBoardView.getBoardLocationOnScreen(locationOrigin);

        // Works on a copy so the board's matrix is untouched; using the same pivot as doAnimation
        // lets the final frame reproduce this state.
        Matrix initMatrixZoom = new Matrix(mBoardView.getCurrentMatrix());

        initMatrixZoom.postScale(ffinalScale, ffinalScale, locationOrigin[0] + mScreenDimension.x / 2, locationOrigin[1] + mScreenDimension.y / 2);
        final PointF origin = Helper.getOriginPoint(initMatrixZoom);

        //scale del ejemplo
        float scale = Helper.getScaleFactor(initMatrixZoom);

        float width = mBoardView.getWidthPicture() * scale;
        float height = mBoardView.getHeightPicture() * scale;

        float[] incs = new float[2];


        // Vertically, a picture no taller than the board is centered. A taller one whose top sits
        // below the board top is pulled up to it; otherwise, if its bottom ends above the board
        // bottom, it is pushed down to meet it; otherwise there is no shift. For example, with the
        // board at y=0, height 600, scaled height 400 and origin.y 50, the shift is 0 - 50 + 100 =
        // 50.
        if (height <= mBoardView.getHeight())
            incs[1] = locationOrigin[1] - origin.y + (mBoardView.getHeight() - height) / 2;
        else {
            //RB, RT
            if (origin.y > locationOrigin[1])
                incs[1] = locationOrigin[1] - origin.y;
            //LB, LT
            else {
                if ((locationOrigin[1] + mBoardView.getHeight()) > (origin.y + height))

                    incs[1] = (locationOrigin[1] + mBoardView.getHeight()) - origin.y - height;
                else
                    incs[1] = 0;
            }
        }

        // Horizontal shifts follow the same rule, using widths and x coordinates.
        if (width <= mBoardView.getWidth())
            incs[0] = locationOrigin[0] - origin.x + (mBoardView.getWidth() - width) / 2;
        else {
            //LT, RT
            if (origin.x > locationOrigin[0])
                incs[0] = locationOrigin[0] - origin.x;
                //RB, LB
            else {
                if ((locationOrigin[0] + mBoardView.getWidth()) > (origin.x + width))
                    incs[0] = (locationOrigin[0] + mBoardView.getWidth()) - origin.x - width;
                else
                    incs[0] = 0;
            }
        }
        return incs;
    }

}
