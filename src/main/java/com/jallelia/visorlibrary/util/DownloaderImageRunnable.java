/*
 * Loads one image for an image board presenter on a worker thread, trying a local asset or file
 * first, then a saved copy of the url, and only queueing a network request when neither gives a
 * bitmap. The runnable gets a context and a FileToDownload at construction and its listener
 * through setActionListener before run. It then reports startImageDownload, invalidate with the
 * bitmap and endImageDownload back to that listener. Downloaded bytes go through the shared Volley
 * queue, are decoded within the device's texture size limit and are saved to storage on the shared
 * thread executor.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.interfaces.IImageBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloaderImageRunnable implements Runnable {

    private static final String TAG = DownloaderImageRunnable.class.getCanonicalName();
    private final SingletonRequestQueue mImageDownloader;
    /**
     * Held weakly so a pending runnable or request does not keep the context alive; every use
     * checks for null first.
     */
    private WeakReference<Context> mContext;

    /**
     * Written by cancel from another thread and read while loading local bitmaps; volatile makes
     * the write visible. It stops local bitmaps from being delivered but does not withdraw a
     * request already queued.
     */
    private volatile boolean mCancelRunnable;
    /**
     * Volley request method, passed straight to InputStreamVolleyRequest.
     */
    private int mMethodToDownload;

    private IImageBoardPresenter actionListener;

    private FileToDownload mUrl;
    private boolean _canDownload;

    /**
     * Set this before run: the listener is read when the download starts and captured weakly when
     * the request is built.
     */
    public void setActionListener(IImageBoardPresenter listener) {
        actionListener = listener;
    }

    public DownloaderImageRunnable(Context context, FileToDownload url, int methodToDownload) {
        mContext = new WeakReference<>(context);
        mUrl = url;
        mMethodToDownload = methodToDownload;
        // One request queue is shared across downloaders and obtained from the context given here.
        mImageDownloader = SingletonRequestQueue.getInstance(context);
    }

    public void cancel() {
        mCancelRunnable = true;
    }

    @Override
    public void run() {
        downloadImage();
    }

    private void downloadImage() {
        // True only when no local or saved bitmap was found and the url is not empty; local hits
        // are already delivered inside canDownloadBitmap.
        _canDownload = canDownloadBitmap();
        if (_canDownload) {
            if (actionListener != null) {
                // false marks a network download, as opposed to the true sent for local sources.
                actionListener.startImageDownload(false);
            }
            InputStreamVolleyRequest request = getInputStreamVolleyRequest();
            // Queueing returns at once; the result arrives later through the listeners built in
            // getInputStreamVolleyRequest.
            mImageDownloader.getRequestQueue().add(request);
        }
    }

    /**
     * Tries the local file or asset first, then the cached copy of the url.
     * Returns true only when nothing local was found and the image must be downloaded.
     */
    private boolean canDownloadBitmap() {
        final Context context = mContext.get();
        if (context != null) {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(mUrl.getPathLocal())) {
                // Stripping the asset prefix leaves the path inside the assets folder for the
                // asset reader.
                if (mUrl.getPathLocal().startsWith("file:///android_asset/")) {
                    bitmap = Helper.getBitmapFromAssets(context, mUrl.getPathLocal().replace("file:///android_asset/", ""));
                    if (bitmap != null) {
                        if (!mCancelRunnable) {
                            if (actionListener != null) {
                                actionListener.startImageDownload(true);
                            }
                            invalidate(true, bitmap);
                        } else {
                            // A cancelled run frees the bitmap instead of delivering it; the
                            // reference stays non-null, so the saved-copy lookup below is skipped.
                            bitmap.recycle();
                        }
                    }
                } else {
                    File file = new File(mUrl.getPathLocal());
                    bitmap = Helper.getBitmapFromSD(file);
                    if (bitmap != null) {
                        if (!mCancelRunnable) {
                            if (actionListener != null) {
                                actionListener.startImageDownload(true);
                            }
                            invalidate(true, bitmap);
                        } else {
                            bitmap.recycle();
                        }
                    } else {
                        // A local file that does not decode is deleted, and the saved copy of the
                        // url is tried next.
                        file.delete();
                    }
                }
            }
            // Reached when no local path is set or it failed to decode; an empty url leaves the
            // method returning false with nothing to download.
            if (bitmap == null && !TextUtils.isEmpty(mUrl.getUrl())) {
                bitmap = Helper.getBitmapFromSD(context, mUrl.getUrl());
                if (bitmap != null) {
                    if (!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(true);
                        }
                        invalidate(true, bitmap);
                    } else {
                        bitmap.recycle();
                    }
                } else {
                    // An unreadable saved copy is removed before returning true, so the fresh
                    // download replaces it.
                    Helper.deleteBitmap(context, mUrl.getUrl());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The local flag goes to endImageDownload so the listener can tell a stored image from a
     * downloaded one; both calls are skipped without a listener.
     */
    private void invalidate(boolean local, Bitmap bitmap) {
        if (actionListener != null) {
            actionListener.invalidate(bitmap);
            actionListener.endImageDownload(local);
        }
    }

    private InputStreamVolleyRequest getInputStreamVolleyRequest() {
        // The callbacks hold the url and listener weakly, so a request still in the queue does not
        // keep them reachable.
        final WeakReference<FileToDownload> _urlWeak = new WeakReference<>(mUrl);
        final WeakReference<IImageBoardPresenter> _actionListenerWeak = new WeakReference<>(actionListener);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(mMethodToDownload,
                mUrl.getUrl(),
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(final byte[] response) {
                        if (response != null) {
                            final IImageBoardPresenter presenter = _actionListenerWeak.get();
                            Bitmap bitmap = null;
                            // Decode bounds are the device's maximum texture size less 100, read
                            // through the OpenGL ES 2 helper on API 17 and later; a reported
                            // maximum of 4096 limits the bitmap to 3996 by 3996.
                            int dimen = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? UtilOpenGL2.getMaximumTextureSize() : UtilOpenGL1.getMaximumTextureSize()) - 100;
                            bitmap = Helper.getBitmap(response, dimen, dimen);

                            if (bitmap != null) {
                                // Writing the raw bytes to storage runs on the shared executor,
                                // off the callback thread, and is skipped if the context or url
                                // has been collected meanwhile.
                                ThreadExecutor.getInstance().threadService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Context context = mContext.get();
                                        FileToDownload url = _urlWeak.get();
                                        if (url != null && context != null) {
                                            Helper.saveBitmaptoSD(context, response, url.getUrl());
                                        }
                                    }
                                });
                                invalidate(false, bitmap);
                            } else if (presenter != null) {
                                presenter.endImageDownload(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IImageBoardPresenter presenter = _actionListenerWeak.get();
                        if (presenter != null) {
                            // The error text is only logged; the download is ended unsuccessfully
                            // whenever the listener is still reachable.
                            String msg = VolleyErrorHelper.getMessage(error);
                            if (!TextUtils.isEmpty(msg)) {
                                Log.e(TAG, msg);
                            }
                            presenter.endImageDownload(false);
                        }
                    }
                }, null) {
            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };
        // Volley retry policy: 25-second first timeout, up to 3 retries, and a multiplier of 1, so
        // each retry doubles the timeout, giving 25, 50, 100 and 200 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(25000,
                3,
                1.0F));
        // Volley's response cache is bypassed; the bytes are kept through Helper.saveBitmaptoSD
        // instead.
        request.setShouldCache(false);
        return request;
    }

    private int getScreenWidth() {
        // Scales the system display width by 1.4, so 1080 px gives 1512.
        return (int) Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 1.4);
    }

    private int getScreenHeight() {
        return (int) Math.round(Resources.getSystem().getDisplayMetrics().heightPixels * 1.4);
    }
}
