package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

/**
 * Moves the gigapixel board so the image, at the target scale and origin, is centered on any axis
 * where it fits. On an axis where it is larger, it moves the image so no gap shows at an edge. The
 * animated path blocks the calling thread with Thread.sleep until it finishes or is cancelled.
 */
public class CenteringGigapixelRunnable implements Runnable {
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
     * Passed through unchanged as the last two arguments of onEndCentering.
     */
    private final boolean processZoom;
    private final boolean processDrag;
    /**
     * A variable to indicate whether or not to cancel the centering animation
     */
    private volatile boolean cancel = false;
    private boolean animated = true;
    private IGigapixelBoard mBoardView;
    /**
     * Animation length in milliseconds; elapsed wall-clock milliseconds are divided by it to get
     * the interpolation fraction.
     */
    public final float mDuration;

    public static final float DURATION_ANIMATION = 400;

    /**
     * The constructor for initializing all the data and place holders
     *
     * @param boardView        The board view object
     * @param interpolator     The interpolator to be used
     * @param centeringListener The listener for listening the centering actions
     * @param scale            The scale level to be honored
     * @param origin           The origin to be honored
     */
    public CenteringGigapixelRunnable(IGigapixelBoard boardView, Interpolator interpolator,
                                      ICenter centeringListener, float scale, PointF origin,
                                      boolean processZoom, boolean processDrag,
                                      boolean _animated, Float duration) {
        this.scale = scale;
        this.origin = origin;
        this.processZoom = processZoom;
        this.processDrag = processDrag;
        this.animated = _animated;
        this.mBoardView = boardView;
        this.mCenterListener = centeringListener;
        this.mInterpolator = interpolator;
        // duration must not be null, because unboxing a null Float throws NullPointerException.
        this.mDuration = duration;
    }

    /**
     * The constructor for initializing all the data and place holders
     *
     * @param boardView         The board view object
     * @param interpolator      The interpolator to be used
     * @param centeringListener The listener for listening the centering actions
     * @param scale             The scale level to be honored
     * @param origin            The origin to be honored
     */
    public CenteringGigapixelRunnable(IGigapixelBoard boardView, Interpolator interpolator,
                                      ICenter centeringListener, float scale, PointF origin,
                                      boolean processZoom, boolean processDrag, Float duration) {
        this(boardView, interpolator, centeringListener, scale, origin, processZoom, processDrag, true, duration);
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
            // Shifts that round to 0 at three decimals count as already centered. In that case
            // nothing moves and IsMoving(true) is never set, but onEndCentering is still reported.
            if (Helper.Round(incs[0], 3) != 0f || Helper.Round(incs[1], 3) != 0f) {
                mBoardView.IsMoving(true);
                if (this.animated)
                    /**
                     * Translating the matrix for the desired amount in x and y direction
                     */
                    doTraslateAnimation(incs);
                else {
                    // Without animation there is one translation of the live matrix, one frame
                    // callback and one redraw.
                    mBoardView.getCurrentMatrix().postTranslate(incs[0], incs[1]);
                    if (mCenterListener != null) {
                        mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix()),
                                Helper.getOriginPoint(mBoardView.getCurrentMatrix()));
                    }
                    mBoardView.needPostInvalidate();
                }
            }
            // A cancelled run gets no onEndCentering. The end callback carries the target scale
            // field, not the matrix's scale, with the origin read after the move.
            if (!cancel && mCenterListener != null)
                mCenterListener.onEndCentering(scale, Helper.getOriginPoint(mBoardView.getCurrentMatrix()), processZoom, processDrag);
        } finally {
            // Runs even when no move happened or a callback threw, so the board is never left
            // flagged as moving.
            mBoardView.IsMoving(false);
        }
    }

    /**
     * This method animates the matrix based on the desired increments at 5ms interval. Animation
     * time is taken from mDuration.
     * @param incs The float[] that contains the increments in matrix in "x" and "y" direction
     */
    private void doTraslateAnimation(final float[] incs) {
        boolean isZooming = true;
        long startTime = System.currentTimeMillis();
        // Every frame starts from this snapshot plus the interpolated share of the total shift, so
        // per-frame error never accumulates. With an interpolator that returns 1 at t = 1, the
        // last frame lands exactly on start plus incs.
        Matrix matrixClone = new Matrix(mBoardView.getCurrentMatrix());
        Matrix tempMatrix = new Matrix();
        while (isZooming && !cancel) {
            tempMatrix.set(matrixClone);
            // Example: a duration of 400 with 100 ms elapsed gives t = 0.25. With a linear
            // interpolator and an x shift of 80, that frame is shifted 20 px.
            float t = (System.currentTimeMillis() - startTime) / mDuration;
            // The first frame at or past the duration is drawn at t = 1 and ends the loop.
            if (t > 1f) {
                t = 1f;
                isZooming = false;
            }
            float interpolatedRatio = mInterpolator.getInterpolation(t);
            float newIncX = incs[0] * interpolatedRatio;
            float newIncY = incs[1] * interpolatedRatio;
            tempMatrix.postTranslate(newIncX, newIncY);
            // Copied into the matrix the board returns, because IGigapixelBoard offers no setter.
            mBoardView.getCurrentMatrix().set(tempMatrix);
            mBoardView.needPostInvalidate();
            if (mCenterListener != null) {
                mCenterListener.onCentering(Helper.getScaleFactor(mBoardView.getCurrentMatrix()),
                        Helper.getOriginPoint(mBoardView.getCurrentMatrix()));
            }
            if (t < 1f) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns the x and y shift that corrects origin, the image's top-left corner in screen
     * coordinates, at the target scale. For each axis: if the scaled image fits, center it; else
     * if its leading edge is inside the board, pull that edge to the board edge; else if its
     * trailing edge is inside, push it to the far edge; otherwise 0. Example: board at x 0, width
     * 1000, image 800 wide at origin x 50 gives 0 - 50 + (1000 - 800) / 2 = 50. An image 1500 wide
     * at origin x 100 gives -100.
     */
    public float[] getIncsFloats() {
        int[] location = new int[2];
        mBoardView.getBoardLocationOnScreen(location);
        float _widthImage = this.scale * mBoardView.getWidthPicture();
        float _heightImage = this.scale * mBoardView.getHeightPicture();
        float[] incs = new float[2];

        if (_heightImage <= mBoardView.getHeight())
            incs[1] = (location[1] - origin.y) + ((mBoardView.getHeight() - _heightImage) / 2);
        else if (origin.y > location[1])
            incs[1] = (location[1] - origin.y);
        else if ((location[1] + mBoardView.getHeight()) > (origin.y + _heightImage))
            incs[1] = ((location[1] + mBoardView.getHeight()) - origin.y - _heightImage);
        else incs[1] = 0f;

        if (_widthImage <= mBoardView.getWidth())
            incs[0] = (location[0] - origin.x) + ((mBoardView.getWidth() - _widthImage) / 2);
        else if (origin.x > location[0])
            incs[0] = (location[0] - origin.x);
        else if ((location[0] + mBoardView.getWidth()) > (origin.x + _widthImage))
            incs[0] = ((location[0] + mBoardView.getWidth()) - origin.x - _widthImage);
        else incs[0] = 0f;

        return incs;
    }

}
