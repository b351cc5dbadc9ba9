package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IImageBoard;

/**
 * Single-image counterpart of CenteringGigapixelRunnable. It works in view-local coordinates with
 * the board edges at 0, uses the bitmap size passed in, and writes through setCurrentMatrix1. The
 * animated path always lasts DURATION_ANIMATION ms and blocks the calling thread.
 */
public class CenteringImageRunnable implements Runnable {
    private final static String TAG = CenteringImageRunnable.class.getName();
    /**
     * The interpolator for the centering animation
     */
    private Interpolator mInterpolator;
    /**
     * The listener for listening for the centering actions
     */
    private final ICenter mCenterListener;
    /**
     * The current zoom level that needs to be honored
     */
    private final float scale;
    /**
     * The current origin that needs to be maintained
     */
    private final PointF origin;
    /**
     * A variable to indicate whether or not to cancel the centering animation
     */
    private volatile boolean cancel = false;
    private boolean animated = true;
    private IImageBoard mBoardView;
    /**
     * Unscaled bitmap size; multiplied by scale to get the on-screen image size.
     */
    private final int mBitmapHeight;
    private final int mBitmapWidth;

    private static final float DURATION_ANIMATION = 400;

    /**
     * The constructor for initializing all the data and place holders
     *
     * @param boardView         The board view object
     * @param interpolator      The interpolator to be used
     * @param centeringListener The listener for listening the centering actions
     * @param scale             The scale level to be honored
     * @param origin            The origin to be honored
     */
    public CenteringImageRunnable(IImageBoard boardView, Interpolator interpolator,
                                  ICenter centeringListener, float scale, PointF origin,
                                  int mBitmapWidth, int mBitmapHeight, boolean mAnimated) {
        this.scale = scale;
        this.origin = origin;
        this.animated = mAnimated;
        this.mBoardView = boardView;
        this.mCenterListener = centeringListener;
        this.mInterpolator = interpolator;
        this.mBitmapWidth = mBitmapWidth;
        this.mBitmapHeight = mBitmapHeight;
    }

    /**
     * This method is used for cancelling the centering animation
     *
     * @param cancel cancels the animation if set to true, else runs the animation
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        try {
            if (mCenterListener != null)
                mCenterListener.onStartCentering();
            float[] incs = getIncsFloats();
            // Shifts that round to 0 at three decimals count as already centered, so nothing
            // moves.
            if ((Helper.Round(incs[0], 3) != 0f) || (Helper.Round(incs[1], 3) != 0f)) {
                mBoardView.IsMoving(true);
                if (this.animated)
                    /**
                     * Translating the matrix for the desired amount in x and y direction
                     */
                    doTraslateAnimation(incs);
                else {
                    // Without animation there is one translation and one frame callback; no redraw
                    // is requested here.
                    centerImage(incs);
                    if (mCenterListener != null) {
                        mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix1()),
                                Helper.getOriginPoint(mBoardView.getCurrentMatrix1()));
                    }
                }
            }
            // Unlike the gigapixel version, this reports the scale and origin read from the matrix
            // after the move, with both flags false.
            if (!cancel && mCenterListener != null)
                mCenterListener.onEndCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix1()),
                        Helper.getOriginPoint(mBoardView.getCurrentMatrix1()), false, false);
        } finally {
            // Runs even when no move happened or a callback threw, so the board is never left
            // flagged as moving.
            mBoardView.IsMoving(false);
        }
    }

    private void centerImage(float[] increments) {
        if ((Helper.Round(increments[0], 5) != 0f) || (Helper.Round(increments[1], 5) != 0f)) {
            Matrix matrix = mBoardView.getCurrentMatrix1();
            // Translates the board's matrix in place, then hands it back through
            // setCurrentMatrix1.
            matrix.postTranslate(increments[0], increments[1]);
            mBoardView.setCurrentMatrix1(matrix);
        }
    }

    /**
     * Same rules for each axis as the gigapixel version, with the board spanning 0 to width or
     * height. Example: a board 1080 high and a bitmap 600 high at scale 1.5 (900) with origin y 0
     * gives (1080 - 900) / 2 = 90. An image 2000 wide on a 1080 board at origin x -1000 has its
     * trailing edge at 1000, so it gets 1080 + 1000 - 2000 = 80.
     */
    public float[] getIncsFloats() {
        float _widthImage = this.scale * mBitmapWidth;
        float _heightImage = this.scale * mBitmapHeight;

        float[] incs = new float[2];

        if (_heightImage <= mBoardView.getHeight())
            incs[1] = (-origin.y) + ((mBoardView.getHeight() - _heightImage) / 2);
        else if (origin.y > 0)
            incs[1] = (-origin.y);
        else if (mBoardView.getHeight() > (origin.y + _heightImage))
            incs[1] = (mBoardView.getHeight() - origin.y - _heightImage);
        else incs[1] = 0f;

        if (_widthImage <= mBoardView.getWidth())
            incs[0] = (-origin.x) + ((mBoardView.getWidth() - _widthImage) / 2);
        else if (origin.x > 0)
            incs[0] = (-origin.x);
        else if (mBoardView.getWidth() > (origin.x + _widthImage))
            incs[0] = (mBoardView.getWidth() - origin.x - _widthImage);
        else incs[0] = 0f;

        Log.d(TAG, "_widthImage=" + _widthImage);
        Log.d(TAG, "origin.x=" + origin.x);
        Log.d(TAG, "mBoardView.getWidth()=" + mBoardView.getWidth());
        Log.d(TAG, "_heightImage=" + _heightImage);
        Log.d(TAG, "origin.y=" + origin.y);
        Log.d(TAG, "mBoardView.getHeight()=" + mBoardView.getHeight());
        Log.d(TAG, "ajuste x=" + incs[0]);
        Log.d(TAG, "ajuste y=" + incs[1]);
        Log.d(TAG, "_____________________________________________");

        return incs;
    }

    /**
     * This method animates the matrix based on the desired increments at 5ms interval. Animation
     * time is taken from the DURATION_ANIMATION constant.
     * @param incs The float[] that contains the increments in matrix in "x" and "y" direction
     */
    private void doTraslateAnimation(float[] incs) {
        boolean isZooming = true;
        long startTime = System.currentTimeMillis();
        // Each frame is rebuilt from this snapshot, so per-frame error does not accumulate.
        Matrix matrixClone = new Matrix(mBoardView.getCurrentMatrix1());
        Matrix tempMatrix = new Matrix();
        while (isZooming && !cancel) {
            tempMatrix.set(matrixClone);
            // Fixed at 400 ms; for example, 200 ms elapsed gives t = 0.5.
            float t = (System.currentTimeMillis() - startTime) / DURATION_ANIMATION;
            if (t > 1f) {
                t = 1f;
                isZooming = false;
            }
            float interpolatedRatio = mInterpolator.getInterpolation(t);
            float newIncX = incs[0] * interpolatedRatio;
            float newIncY = incs[1] * interpolatedRatio;
            tempMatrix.postTranslate(newIncX, newIncY);
            // The same tempMatrix instance is passed on every frame and reset from the snapshot on
            // the next one. A board that keeps it past the call sees it change.
            mBoardView.setCurrentMatrix1(tempMatrix);
            // The frame callback reads this frame's matrix, not the board's.
            if (mCenterListener != null)
                mCenterListener.onCentering(Helper.getScaleFactor(tempMatrix), Helper.getOriginPoint(tempMatrix));
            if (t < 1f) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
