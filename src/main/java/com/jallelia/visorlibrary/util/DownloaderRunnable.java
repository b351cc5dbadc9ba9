/*
 * Loads the tiles of a gigapixel image that cover the visible area at the level matching the
 * current scale, trying an asset or file path, then a saved copy of the tile url, then a network
 * request through the shared Volley queue. Each loaded bitmap is set on its Tile, which is stored
 * in the level's graphics collection under a key from level, column, row and mode, and the
 * presenter is asked to redraw. After a full pass, queued requests for tiles already filled or out
 * of view at this level are cancelled. run walks and loads; cancel sets the flag and walks without
 * loading.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jallelia.visorlibrary.beans.DownloaderParameter;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class DownloaderRunnable implements Runnable {
    private static final String TAG = DownloaderRunnable.class.getCanonicalName();
    private final SingletonRequestQueue mImageDownloader;
    /**
     * Written by cancel and read between tiles and before delivering local bitmaps; volatile makes
     * the write visible across threads.
     */
    private volatile boolean mCancelRunnable = false;

    /**
     * Supplies the view state for a pass (data, scale, mode, visible rect, origin, maximum level),
     * the tile collection and the context.
     */
    private DownloaderParameter downloaderConfigure;
    private IGigapixelBoardPresenter actionListener = null;

    public DownloaderRunnable(DownloaderParameter parameter) {
        downloaderConfigure = parameter;
        mImageDownloader = SingletonRequestQueue.getInstance(parameter.getContext());
    }

    /**
     * Set before run; the listener is captured weakly when each request is built.
     */
    public void setActionListener(IGigapixelBoardPresenter listener) {
        actionListener = listener;
    }

    @Override
    public void run() {
        downloadImages(true);
    }

    public void cancel() {
        mCancelRunnable = true;
        // With the flag already set, every inner loop breaks at its first check and the closing
        // cancellation step is skipped, so this call loads no tile and cancels no request.
        downloadImages(false);
    }

    private void downloadImages(boolean bDownload) {
        // Nothing to do until gigapixel data is present.
        if (downloaderConfigure.getGigapixelData() == null) return;

        // The level computed for the current scale and mode is capped by the configured maximum; a
        // computed level 7 with a maximum of 5 uses 5.
        int level = Math.min(downloaderConfigure.getGigapixelData().levelScale(downloaderConfigure.getCurrentScale(), downloaderConfigure.getMode()), downloaderConfigure.getMaxLevel());

        // Collects the url of every tile in the visible range, keyed by the url's hashCode, so the
        // cancel filter can keep requests that are still wanted.
        Hashtable<Integer, String> urlAvailable = new Hashtable<>();

        IndexDownloadParameter parameterDownload = new IndexDownloadParameter(downloaderConfigure.getGigapixelData(), downloaderConfigure.getRectPosition(), level, downloaderConfigure.getCurrentScale(), downloaderConfigure.getOriginPoint());
        // The range comes back as start column, start row, end column, end row, both ends
        // inclusive; null or any negative value ends the pass.
        int[] indexs = Helper.getIndexToDownload(parameterDownload);
        if (indexs != null) {
            int startI = indexs[0];
            int startJ = indexs[1];
            int endI = indexs[2];
            int endJ = indexs[3];

            if (startI < 0 || startJ < 0 || endI < 0 || endJ < 0) return;

            for (int i = startI; i <= endI; i++) {
                for (int j = startJ; j <= endJ; j++) {
                    // break leaves only the inner loop; the outer loop keeps running, but each
                    // later inner loop breaks at once.
                    if (mCancelRunnable) {
                        break;
                    }

                    // ftd may be null; it is only dereferenced after null checks below and in
                    // canDownloadBitmap.
                    FileToDownload ftd = downloaderConfigure.getDownloaderBitmap().getUrlBitmap(downloaderConfigure.getMode().getUrl().clone(), level, i, j);

                    // The key is built from level, column, row and the mode's hash; a tile already
                    // stored under it is not requested again.
                    Integer key = Helper.getKeyGraphics(level, i, j, downloaderConfigure.getMode().hashCode());
                    Tile tile = downloaderConfigure.getGraphicsCollectionLevel().get(key);
                    if (tile == null) {
                        if (bDownload) {
                            // The new tile is not stored yet; it enters the collection only once a
                            // bitmap has been set on it.
                            Tile newTile = new Tile(level, i, j, downloaderConfigure.getMode());
                            downloadImage(newTile, ftd);
                        }
                    }

                    if (ftd != null) {
                        // Recorded for every tile in range, whether or not it is already loaded.
                        urlAvailable.put(ftd.getUrl().hashCode(), ftd.getUrl());
                    }
                }
            }

            // Stale requests are cancelled only after a full pass that was not cancelled, so the
            // kept url set is complete.
            if (!mCancelRunnable) {
                cancelAllRequestLevel(level, urlAvailable);
            }
        }
    }

    /**
     * Cancels queued requests whose tile already has a bitmap, and requests of the
     * given level whose url is not among the available ones.
     */
    private void cancelAllRequestLevel(final int level, final Hashtable<Integer, String> urlAvailable) {
        // The filter runs over every queued request; its tag is the Tile set in
        // getInputStreamVolleyRequest, and requests without a tag are kept. At level 3, a request
        // whose tile already has a bitmap is removed, a level-3 request whose url left the visible
        // range is removed, and a level-2 request without a bitmap is kept. Each removed request
        // is reported to the listener as ended, not local.
        mImageDownloader.getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                Tile tile = (Tile) request.getTag();
                boolean isRemoveRequest = false;
                if (tile != null) {
                    if (tile.getForeground() == null) {
                        if (urlAvailable != null) {
                            isRemoveRequest = !urlAvailable.containsKey(request.getUrl().hashCode()) && tile.getDeep() == level;
                        } else {
                            isRemoveRequest = tile.getDeep() == level;
                        }
                    } else {
                        isRemoveRequest = true;
                    }
                }
                if (isRemoveRequest) {
                    if (actionListener != null) {
                        actionListener.endImageDownload(request.getUrl(), false);
                    }
                }
                return isRemoveRequest;
            }
        });
    }

    /**
     * Asks for a redraw before reporting the end, with fromLocal telling whether the bitmap came
     * from storage or the network.
     */
    private void invalidate(boolean fromLocal, String url) {
        if (actionListener != null) {
            actionListener.needPostInvalidate();
            actionListener.endImageDownload(url, fromLocal);
        }
    }

    private void downloadImage(Tile tile, FileToDownload url) {
        // Local hits are stored and reported inside canDownloadBitmap; only a true result leads to
        // a network request.
        boolean canDownload = canDownloadBitmap(tile, url);
        if (canDownload) {
            if (actionListener != null) {
                actionListener.startImageDownload(url.getUrl(), false);
            }
            // The request carries the tile as its tag, which cancelAllRequestLevel reads later.
            InputStreamVolleyRequest request = getInputStreamVolleyRequest(tile, url.getUrl());
            mImageDownloader.getRequestQueue().add(request);
        }
    }

    /**
     * Tries the local file or asset first, then the cached copy of the url.
     * Returns true only when nothing local was found and the tile must be downloaded.
     */
    private boolean canDownloadBitmap(Tile tile, FileToDownload url) {

        Bitmap bitmap = null;
        // With a null url both lookups are skipped and false is returned, so nothing is
        // downloaded.
        if (url != null && !TextUtils.isEmpty(url.getPathLocal())) {
            if (url.getPathLocal().startsWith("file:///android_asset/")) {
                // Stripping the asset prefix leaves the path inside the assets folder.
                bitmap = Helper.getBitmapFromAssets(downloaderConfigure.getContext(), url.getPathLocal().replace("file:///android_asset/", ""));
                if (bitmap != null) {
                    if (!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(url.getUrl(), true);
                        }
                        // The bitmap is set before the tile is stored, so a tile put in the
                        // collection here has a foreground; the key is taken from the tile itself.
                        tile.setForeground(bitmap);
                        Integer key = Helper.getKeyGraphics(tile);
                        downloaderConfigure.getGraphicsCollectionLevel().put(key, tile);
                        invalidate(true, url.getUrl());
                    } else {
                        bitmap.recycle();
                        // Clearing the reference after recycling lets the saved-copy lookup below
                        // still run for a cancelled tile.
                        bitmap = null;
                    }
                }
            } else {
                File file = new File(url.getPathLocal());
                bitmap = Helper.getBitmapFromSD(file);
                if (bitmap != null) {
                    if (!mCancelRunnable) {
                        if (actionListener != null) {
                            actionListener.startImageDownload(url.getUrl(), true);
                        }
                        tile.setForeground(bitmap);
                        Integer key = Helper.getKeyGraphics(tile);
                        downloaderConfigure.getGraphicsCollectionLevel().put(key, tile);
                        invalidate(true, url.getUrl());
                    } else {
                        bitmap.recycle();
                        bitmap = null;
                    }
                } else {
                    // A local file that fails to decode is deleted, and the saved copy is tried
                    // next.
                    file.delete();
                }
            }
        }

        if (bitmap == null && url != null && !TextUtils.isEmpty(url.getUrl())) {
            bitmap = Helper.getBitmapFromSD(downloaderConfigure.getContext(), url.getUrl());
            if (bitmap != null) {
                if (!mCancelRunnable) {
                    if (actionListener != null) {
                        actionListener.startImageDownload(url.getUrl(), true);
                    }
                    tile.setForeground(bitmap);
                    Integer key = Helper.getKeyGraphics(tile);
                    downloaderConfigure.getGraphicsCollectionLevel().put(key, tile);
                    invalidate(true, url.getUrl());
                } else {
                    bitmap.recycle();
                }
            } else {
                // An unreadable saved copy is removed and true returned, so a fresh download
                // replaces it.
                Helper.deleteBitmap(downloaderConfigure.getContext(), url.getUrl());
                return true;
            }
        }
        return false;
    }

    private InputStreamVolleyRequest getInputStreamVolleyRequest(final Tile tile, final String url) {
        // The callbacks reach the configuration, listener and tile only through weak references,
        // so a queued request does not keep them reachable; a collected tile turns the response
        // into a no-op.
        final WeakReference<DownloaderParameter> _downloaderConfigureWeak = new WeakReference<>(downloaderConfigure);
        final WeakReference<IGigapixelBoardPresenter> _actionListenerWeak = new WeakReference<>(actionListener);
        final WeakReference<Tile> _tileWeak = new WeakReference<>(tile);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(downloaderConfigure.getMethod(),
                url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(final byte[] response) {

                Tile tile = _tileWeak.get();
                if (response != null && tile != null) {
                    // Skips a tile that already received a bitmap while this request was queued.
                    if (tile.getForeground() == null) {
                        final DownloaderParameter _downloaderConfigure = _downloaderConfigureWeak.get();
                        IGigapixelBoardPresenter panel = _actionListenerWeak.get();
                        if (_downloaderConfigure != null) {
                            Bitmap bitmap = null;
                            try {
                                // Decoded at full size, unlike the single-image loader; the save
                                // to storage is queued right after, on the shared executor,
                                // whether or not decoding produced a bitmap.
                                bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);
                                ThreadExecutor.getInstance().threadService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Helper.saveBitmaptoSD(_downloaderConfigure.getContext(), response, url);
                                    }
                                });
                            } catch (Exception e) {
                                // Any decoding exception is logged when it has a message and
                                // handled as a failed decode.
                                if (e.getMessage() != null && !e.getMessage().isEmpty())
                                    Log.e(TAG, e.getMessage(), e);
                                bitmap = null;
                            }


                            // Success stores the tile and redraws; a failed decode ends the
                            // download as not local.
                            if (bitmap != null) {
                                tile.setForeground(bitmap);
                                Integer key = Helper.getKeyGraphics(tile);
                                _downloaderConfigure.getGraphicsCollectionLevel().put(key, tile);
                                invalidate(false, url);
                            } else if (panel != null) {
                                panel.endImageDownload(url, false);
                            }
                        }
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                IGigapixelBoardPresenter panel = _actionListenerWeak.get();
                // Errors are logged, and the listener, if still reachable, is told the download
                // ended without a bitmap.
                String msg = VolleyErrorHelper.getMessage(error);
                if (!TextUtils.isEmpty(msg)) {
                    Log.e(TAG, msg);
                }
                if (panel != null) {
                    panel.endImageDownload(url, false);
                }
            }
        }, null);

        // Same retry policy as single images: 25 s first timeout and 3 retries, each doubling the
        // timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(25000,
                3,
                1.0F));
        // Volley's cache is off; tiles are kept through Helper.saveBitmaptoSD.
        request.setShouldCache(false);
        request.setTag(tile);
        return request;
    }
}
