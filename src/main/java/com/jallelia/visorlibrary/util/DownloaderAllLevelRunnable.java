/*
 * Loads every tile of one zoom level that the level's tile collection does not yet hold. For each
 * tile it first tries a local path, either an app asset or a file. Next it tries a copy stored
 * under the tile's URL, and it queues a Volley request only when neither gives a bitmap. A
 * downloaded response is decoded, handed to storage on a background executor and put into the
 * collection. Each stored bitmap triggers a redraw and progress callbacks on the optional
 * presenter, and a volatile flag lets cancel stop the scan between tiles.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.DownloaderAllParameter;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloaderAllLevelRunnable implements Runnable {

    private static final String TAG = DownloaderAllLevelRunnable.class.getCanonicalName();
    private DownloaderAllParameter mDownloaderAllParameter;
    /**
     * Optional and set after construction through setActionListener; every use checks it for null.
     */
    private IGigapixelBoardPresenter actionListener;
    private final SingletonRequestQueue mImageDownloader;
    /**
     * Volatile so that cancel from another thread is seen by the scan loop, which tests it before
     * each tile.
     */
    private volatile boolean mCancelRunnable;

    public void setActionListener(IGigapixelBoardPresenter iImageViewVisorAdapter) {
        this.actionListener = iImageViewVisorAdapter;
    }

    /**
     * The request queue comes from a shared singleton built with the parameter's context.
     */
    public DownloaderAllLevelRunnable(DownloaderAllParameter downloaderAllParameter) {
        this.mDownloaderAllParameter = downloaderAllParameter;
        this.mImageDownloader = SingletonRequestQueue.getInstance(downloaderAllParameter.getContext().get());
    }


    public void cancel() {
        mCancelRunnable = true;
    }


    @Override
    public void run() {
        downloadImages();
    }

    private void downloadImages() {
        // Tile counts for the level: the outer index runs over getX() and is passed as column, the
        // inner one over getY() as row. Example: a 3 x 2 dimension visits 6 tiles, column 0 to 2
        // and row 0 to 1.
        Dimension dimension = mDownloaderAllParameter.getGigapixelData().imagesForLevel(mDownloaderAllParameter.getLevel());
        int rows = dimension.getX() - 1;
        int columns = dimension.getY() - 1;
        for (int column = 0; column <= rows; column++) {
            for (int row = 0; row <= columns; row++) {
                // On cancel the presenter still gets onAllImagesDownloaded(true), the same call as
                // at the normal end.
                if (mCancelRunnable) {
                    if (actionListener != null) {
                        actionListener.onAllImagesDownloaded(true);
                    }
                    return;
                }
                FileToDownload fileToDownload = mDownloaderAllParameter.getDownloaderBitmap().getUrlBitmap(mDownloaderAllParameter.getMode().getUrl().clone(), mDownloaderAllParameter.getLevel(), column, row);
                // The key combines level, column, row and the mode's hashCode; a tile already
                // stored under it is skipped, so a repeated scan fetches only missing tiles.
                int keyGraphics = Helper.getKeyGraphics(mDownloaderAllParameter.getLevel(), column, row, mDownloaderAllParameter.getMode().hashCode());

                Tile tile = mDownloaderAllParameter.getGraphicsCollectionLevel().get(keyGraphics);

                if (tile == null) {
                    downloadImage(new Tile(mDownloaderAllParameter.getLevel(), column, row, mDownloaderAllParameter.getMode()), fileToDownload);
                }
            }
        }
        // Reached once every tile has been found, loaded locally or queued; queued requests may
        // still be running.
        if (actionListener != null) {
            actionListener.onAllImagesDownloaded(true);
        }
    }

    /**
     * startImageDownload(url, false) marks a network fetch, while the local paths in
     * canDownloadBitmap pass true.
     */
    private void downloadImage(Tile tile, FileToDownload fileToDownload) {
        boolean shouldDownload = canDownloadBitmap(tile, fileToDownload);
        if (shouldDownload) {
            if (actionListener != null) {
                actionListener.startImageDownload(fileToDownload.getUrl(), false);
            }
            InputStreamVolleyRequest inputStreamVolleyRequest = getInputStreamVolleyRequest(tile, fileToDownload.getUrl());
            mImageDownloader.getRequestQueue().add(inputStreamVolleyRequest);
        }
    }

    // Uses a local or cached bitmap when available; returns true only when the tile has to be fetched from the network
    private boolean canDownloadBitmap(Tile tile, FileToDownload fileToDownload) {
        Context context = mDownloaderAllParameter.getContext().get();
        // Stays false if the context has been collected, so nothing is loaded or queued for the
        // tile.
        boolean downloadBitmapFileInfo = Boolean.FALSE;
        if (context != null) {
            Bitmap bitmapShow = null;
            if (fileToDownload != null && !TextUtils.isEmpty(fileToDownload.getPathLocal())) {
                // Asset paths are read through the assets after stripping the prefix; any other
                // path is read as a file.
                if (fileToDownload.getPathLocal().startsWith("file:///android_asset/")) {
                    bitmapShow = Helper.getBitmapFromAssets(context, fileToDownload.getPathLocal().replace("file:///android_asset/", ""));
                    if (bitmapShow != null) {
                        // A bitmap obtained after cancel is recycled at once instead of being
                        // stored.
                        if (mCancelRunnable) {
                            bitmapShow.recycle();
                            bitmapShow = null;
                        } else {
                            if (actionListener != null) {
                                actionListener.startImageDownload(fileToDownload.getUrl(), true);
                            }
                            tile.setForeground(bitmapShow);
                            int keyGraphics = Helper.getKeyGraphics(tile);
                            Log.i("OnDraw", "downloadImages: se pone tile con key " + keyGraphics + " x" + tile.getX() + " y" + tile.getY());
                            mDownloaderAllParameter.getGraphicsCollectionLevel().put(keyGraphics, tile);
                            invalidate(fileToDownload.getUrl());
                        }
                    }
                } else {
                    File file = new File(fileToDownload.getPathLocal());
                    bitmapShow = Helper.getBitmapFromSD(file);
                    if (bitmapShow != null) {
                        if (mCancelRunnable) {
                            bitmapShow.recycle();
                            bitmapShow = null;
                        } else {
                            if (actionListener != null) {
                                actionListener.startImageDownload(fileToDownload.getUrl(), true);
                            }
                            tile.setForeground(bitmapShow);
                            int keyGraphics = Helper.getKeyGraphics(tile);
                            Log.i("OnDraw", "downloadImages: se pone tile con key " + keyGraphics + " x" + tile.getX() + " y" + tile.getY());
                            mDownloaderAllParameter.getGraphicsCollectionLevel().put(keyGraphics, tile);
                            invalidate(fileToDownload.getUrl());
                        }
                    } else {
                        // A file path that does not decode is deleted.
                        file.delete();
                    }
                }
            }
            // Falls back to the copy stored under the URL, which the network path writes after
            // each successful decode.
            if (bitmapShow == null) {
                if (fileToDownload != null && !TextUtils.isEmpty(fileToDownload.getUrl())) {
                    bitmapShow = Helper.getBitmapFromSD(context, fileToDownload.getUrl());
                    if (bitmapShow != null) {
                        if (mCancelRunnable) {
                            bitmapShow.recycle();
                        } else {
                            if (actionListener != null) {
                                actionListener.startImageDownload(fileToDownload.getUrl(), true);
                            }
                            tile.setForeground(bitmapShow);
                            int keyGraphics = Helper.getKeyGraphics(tile);
                            Log.i("OnDraw", "downloadImages: se pone tile con key " + keyGraphics + " x" + tile.getX() + " y" + tile.getY());
                            mDownloaderAllParameter.getGraphicsCollectionLevel().put(keyGraphics, tile);
                            invalidate(fileToDownload.getUrl());
                        }
                    } else {
                        // The stored entry is deleted when it cannot be decoded, and only this
                        // case asks for a network fetch; with an empty URL and no usable local
                        // file the result is false and the tile is left alone.
                        Helper.deleteBitmap(context, fileToDownload.getUrl());
                        downloadBitmapFileInfo = Boolean.TRUE;
                    }
                }
            }
        }
        return (downloadBitmapFileInfo);
    }

    /**
     * Does nothing without a presenter; otherwise asks for a redraw and reports the URL as
     * finished with false.
     */
    private void invalidate(String url) {
        if (actionListener != null) {
            Log.d("PINTADO", "se hace invalidate");
            actionListener.needPostInvalidate();
            actionListener.endImageDownload(url, false);
        }
    }

    private InputStreamVolleyRequest getInputStreamVolleyRequest(final Tile tile, final String url) {

        // Weak references keep a queued request from holding the parameter, presenter and tile
        // alive; a callback that finds one collected skips the work that needs it.
        final WeakReference<DownloaderAllParameter> downloaderParameterRef = new WeakReference<>(mDownloaderAllParameter);
        final WeakReference<IGigapixelBoardPresenter> actionListenerRef = new WeakReference<>(actionListener);
        final WeakReference<Tile> tileRef = new WeakReference<>(tile);


        InputStreamVolleyRequest inputStreamVolleyRequest = new InputStreamVolleyRequest(mDownloaderAllParameter.getMethod(), url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(final byte[] response) {
                        DownloaderAllParameter downloaderParameter = downloaderParameterRef.get();
                        IGigapixelBoardPresenter actionListener = actionListenerRef.get();
                        final Tile currentTile = tileRef.get();
                        Bitmap bitmap = null;
                        if (downloaderParameter != null) {
                            if (response != null) {
                                bitmap = getBitmap(response);
                                if (bitmap != null) {
                                    // getInstance is called before the static threadService field
                                    // is used.
                                    ThreadExecutor.getInstance();
                                    ThreadExecutor.threadService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            Context context = downloaderParameter.getContext().get();
                                            if (context != null) {
                                                // The response bytes, not the decoded bitmap, go to
                                                // saveBitmaptoSD, which runs off the Volley
                                                // callback.
                                                Helper.saveBitmaptoSD(context, response, url);
                                            }
                                        }
                                    });

                                    // If the tile has been collected, the bitmap is neither stored
                                    // nor reported.
                                    if (currentTile != null) {
                                        currentTile.setForeground(bitmap);
                                        int keyGraphics = Helper.getKeyGraphics(currentTile);
                                        Log.i("OnDraw", "downloadImages: se pone tile con key " + keyGraphics + " x" + tile.getX() + " y" + tile.getY());
                                        downloaderParameter.getGraphicsCollectionLevel().put(keyGraphics, currentTile);
                                        invalidate(url);
                                    }
                                } else {
                                    // Undecodable bytes still end the download report, while a
                                    // null response or a collected parameter reports nothing.
                                    if (actionListener != null) {
                                        actionListener.endImageDownload(url, false);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged only when the helper gives a non-empty message, and reported
                // only if the presenter still exists.
                IGigapixelBoardPresenter actionListener = actionListenerRef.get();
                if (actionListener != null) {
                    String errorMessage = VolleyErrorHelper.getMessage(error);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Log.e(TAG, errorMessage);
                    }
                    actionListener.endImageDownload(url, false);
                }
            }
        }, null) {

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };
        // Volley retry policy: a 25000 ms timeout, up to 3 retries and a backoff multiplier of 1,
        // so the timeout does not grow between tries.
        inputStreamVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 3, 1f));
        // Volley's own cache is off; reuse goes through the URL-keyed storage read in
        // canDownloadBitmap.
        inputStreamVolleyRequest.setShouldCache(false);
        // Tagging with the tile lets RequestQueue.cancelAll(tile) find this request.
        inputStreamVolleyRequest.setTag(tile);
        return inputStreamVolleyRequest;
    }


    // Decodes the downloaded bytes, retrying once after a garbage collection if memory runs out
    private Bitmap getBitmap(byte[] downloadedData) {
        Bitmap response = null;
        Boolean decodeAgain = Boolean.FALSE;
        try {
            // decodeByteArray returns null for bytes it cannot decode, and callers treat that null
            // as a failure.
            response = BitmapFactory.decodeByteArray(downloadedData, 0, downloadedData.length);
        } catch (OutOfMemoryError e) {
            Log.d(TAG, "OutOfMemoryError: " + e.toString());
            decodeAgain = Boolean.TRUE;
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
        try {
            // The second attempt runs only after an OutOfMemoryError; if it fails too, null is
            // returned.
            if (decodeAgain) {
                response = BitmapFactory.decodeByteArray(downloadedData, 0, downloadedData.length);
            }
        } catch (OutOfMemoryError e) {
            Log.d(TAG, "OutOfMemoryError: " + e.toString());
            if (response != null) {
                response.recycle();
                response = null;
            }
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            Log.d(TAG, "error", e);
        }
        return response;
    }
}
