/*
 * Drives an image board that shows a single picture. initialize submits a DownloaderImageRunnable
 * to the ThreadExecutor pool with this presenter as its listener. invalidate takes a bitmap,
 * builds the board's initial zoom matrix, shifts it by the centering offsets in one step and hands
 * both to the board. After gestures, centerPostZoom runs a CenteringImageRunnable on the pool; its
 * ICenter callbacks are relayed to the board. dispose cancels the download and centering, clears
 * and recycles the bitmap, cancels all Volley requests in the shared queue and shuts the executor
 * down.
 */
package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IImageBoard;
import com.jallelia.visorlibrary.interfaces.IImageBoardPresenter;
import com.jallelia.visorlibrary.util.CenteringImageRunnable;
import com.jallelia.visorlibrary.util.DownloaderImageRunnable;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.SingletonRequestQueue;
import com.jallelia.visorlibrary.util.ThreadExecutor;

class ImageBoardPresenter implements IDisposable, IImageBoardPresenter, ICenter {

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private Context mContext;
    private IImageBoard mBoardView;
    private DownloaderImageRunnable mDownloaderRunnable;
    private Bitmap mBitmap = null;
    private CenteringImageRunnable mImageCenteringRunnable = null;

    ImageBoardPresenter(Context context, ImageBoardView gigapixelBoardView) {
        mBoardView = gigapixelBoardView;
        mContext = context;
    }

    // IDISPOSABLE --------------------------------------------------------------------------------

    @Override
    public void dispose() {
        if (mDownloaderRunnable != null) {
            mDownloaderRunnable.cancel();
        }
        if (mImageCenteringRunnable != null) {
            mImageCenteringRunnable.setCancel(true);
        }
        disposeBitmap();

        if (mContext != null) {
            // The filter accepts every request, so all requests in the singleton queue are
            // cancelled, not only this presenter's.
            SingletonRequestQueue.getInstance(mContext).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }

        ThreadExecutor.getInstance();
        ThreadExecutor.shutdown();
    }

    private void disposeBitmap() {
        // The board drops its reference and redraws before the bitmap is recycled below.
        mBoardView.setImage(null, false);
        mBoardView.needInvalidate();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    // IIMAGEBOARDPRESENTER -----------------------------------------------------------------------

    public void startImageDownload(boolean silence) {
        if (!silence) {
            mBoardView.startImageDownload(silence);
        }
    }

    public void endImageDownload(boolean silence) {
        if (!silence) {
            mBoardView.endImageDownload(silence);
        }
    }

    public void invalidate(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mBitmap != null) {
            // The board supplies its starting zoom matrix for the new bitmap.
            Matrix m = mBoardView.initZoomImage();

            if (mBoardView != null) {
                mBoardView.onStartCentering();
            }

            // This runnable is built only to compute the centering offsets and is never submitted.
            // Its last argument, zooming, is false here. The offsets are applied at once rather
            // than animated.
            float incs[] = new CenteringImageRunnable(
                    mBoardView,
                    mInterpolator,
                    this,
                    Helper.getScaleFactor(m),
                    Helper.getOriginPoint(m),
                    mBitmap.getWidth(),
                    mBitmap.getHeight(),
                    false).getIncsFloats();

            m.postTranslate(incs[0], incs[1]);

            // The flag is true here. Only the animated path through onEndCentering later sets the
            // image again with false.
            mBoardView.setImage(mBitmap, true);
            mBoardView.setCurrentMatrix1(m);

            if (mBoardView != null) {
                mBoardView.onCentering(Helper.getScaleFactor(m), Helper.getOriginPoint(m));
            }

            if (mBoardView != null) {
                mBoardView.onEndCentering();
            }
        }
    }

    public void initialize(FileToDownload fileToDisplay, int degrees) {
        downloadImage(fileToDisplay, degrees);
    }

    private void downloadImage(FileToDownload fileToDisplay, int degrees) {
        mDownloaderRunnable = new DownloaderImageRunnable(mContext, fileToDisplay, degrees);
        mDownloaderRunnable.setActionListener(this);
        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.submit(mDownloaderRunnable);
    }

    public float getBitmapHeight() {
        if (mBitmap != null) {
            // The size is scaled to the display density, not given in raw bitmap pixels.
            return mBitmap.getScaledHeight(mContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public float getBitmapWidth() {
        if (mBitmap != null) {
            return mBitmap.getScaledWidth(mContext.getResources().getDisplayMetrics());
        }
        return 0;
    }

    @Override
    public void cancelAnimations() {
        if (mImageCenteringRunnable != null) {
            mImageCenteringRunnable.setCancel(true);
        }
    }

    // ICENTER --------------------------------------------------------------------------------

    public void onStartCentering() {
        if (mBoardView != null) {
            mBoardView.onStartCentering();
        }
    }

    public void onCentering(float currentScale, PointF nextPoint) {
        if (mBoardView != null) {
            mBoardView.onCentering(currentScale, nextPoint);
        }
    }

    public void onEndCentering(float currentScale, PointF nextPoint, boolean zooming, boolean needInvalidate) {
        if (mBoardView != null) {
            mBoardView.onEndCentering();
            // setImage goes through the board's postRunnable rather than being called directly.
            // The scale, point and flag arguments are unused.
            mBoardView.postRunnable(new Runnable() {
                public void run() {
                    mBoardView.setImage(mBitmap, false);
                }
            });
        }
    }

    @Override
    public void centerPostZoom(float scale, PointF center, boolean zooming) {
        // Any earlier centering is flagged to cancel before a new one is created.
        cancelAnimations();
        if (mBitmap != null) {
            // Nothing is started until a bitmap has arrived through invalidate.
            mImageCenteringRunnable = new CenteringImageRunnable(mBoardView, mInterpolator, this, scale, center, mBitmap.getWidth(), mBitmap.getHeight(), zooming);
            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.submit(mImageCenteringRunnable);
        }
    }
}
