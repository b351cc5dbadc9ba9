/*
 * Animates a gigapixel board so the picture fills the view, zooming the board's current matrix
 * about the board's centre on screen from a worker thread. run notifies the listener, computes the
 * target multiplier, and animates it frame by frame unless it rounds to zero. It then reports the
 * final scale, the resulting origin and whether the animation was cancelled. The board is marked
 * not moving at the end, even on an exception.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelFullScreen;

public class FullScreenGigapixelRunnable implements Runnable {
    private final IGigapixelFullScreen mFullScreenListener;
    private final float duration;
    /**
     * Set from another thread through setCancel; the animation loop checks it before each frame.
     */
    private volatile boolean cancel = false;

    private Interpolator mInterpolator;
    private IGigapixelBoard mBoardView;

    public FullScreenGigapixelRunnable(IGigapixelBoard boardview, Interpolator interpolator, IGigapixelFullScreen listener, float _duration) {
        duration = _duration;
        mInterpolator = interpolator;
        mBoardView = boardview;
        mFullScreenListener = listener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public void run() {
        try {
            if (mFullScreenListener != null) {
                mFullScreenListener.onStartFullScreen();
            }
            float scale = getScaleFinal();
            if (Helper.Round(scale, 3) != 0) {
                mBoardView.IsMoving(true);
                doAnimation(scale);
            }
            if (mFullScreenListener != null) {
                PointF actualOrigin = Helper.getOriginPoint(mBoardView.getCurrentMatrix());
                mFullScreenListener.onEndFullScreen(scale, actualOrigin, cancel);
            }
        } finally {
            mBoardView.IsMoving(false);
        }

    }

    private void doAnimation(final float scale) {
        int[] locationParent = new int[2];
        mBoardView.getBoardLocationOnScreen(locationParent);
        boolean down = true;
        long startTime = System.currentTimeMillis();
        Matrix matrixOrigin = new Matrix(mBoardView.getCurrentMatrix());
        Matrix matrixCurrent = new Matrix();
        float timeInc = 0;
        float sateScale = 1f;
        // Each frame starts from the original matrix and applies a single scale from 1 up to the
        // target, so frames do not compound; with a 300 ms duration, a linear interpolator and a
        // target of 3, the frame scale after 150 ms is 2.
        while (down && !cancel) {
            matrixCurrent.set(matrixOrigin);
            float timeCurrent = (float) (System.currentTimeMillis() - startTime);
            timeInc = timeCurrent / duration;
            // Past the duration, progress is clamped to 1 and the loop ends after drawing that
            // frame, so the board lands on the exact target.
            if (timeInc > 1f) {
                timeInc = 1f;
                down = false;
            }
            float i = mInterpolator.getInterpolation(timeInc);
            sateScale = 1 + ((scale - 1) * i);
            // Scale around the centre of the board on screen
            matrixCurrent.postScale(sateScale,
                    sateScale,
                    locationParent[0] + mBoardView.getWidth() / 2,
                    locationParent[1] + mBoardView.getHeight() / 2);
            mBoardView.getCurrentMatrix().set(matrixCurrent);
            mBoardView.needPostInvalidate();
            if (timeInc < 1f) {
                try {
                    // Pauses 5 ms between frames; an interruption is ignored and the loop
                    // continues.
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {

                }
            }
        }
    }

    /**
     * Returns a multiplier on the current zoom: fill the height when the shown picture is shorter
     * than the board, otherwise fill the width. A 1080 by 1920 board with the picture shown at
     * 1000 by 500 gives 1920 / 500 = 3.84; shown at 540 by 2400 it gives 1080 / 540 = 2.
     */
    private float getScaleFinal() {
        float scaleFactor = Helper.getScaleFactor(mBoardView.getCurrentMatrix());
        float picWidth = mBoardView.getWidthPicture() * scaleFactor;
        float picHeight = mBoardView.getHeightPicture() * scaleFactor;
        float scaleWidth = (float) mBoardView.getWidth() / picWidth;
        if (picHeight < mBoardView.getHeight()) {
            return (float) mBoardView.getHeight() / picHeight;
        }
        return scaleWidth;
    }
}
