/*
 * Process-wide Volley setup. A single instance, created lazily by getInstance, owns a RequestQueue
 * backed by a disk cache and a BasicNetwork, plus an ImageLoader with an in-memory LRU bitmap
 * cache. The disk cache lives in a photos folder under the external cache directory, or under the
 * app's internal cache when external storage is unavailable. The queue is started as soon as it is
 * built, so requests added through addToRequestQueue are dispatched right away.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class CustomVolleyRequestQueue_tmp {
    // Default maximum disk usage in bytes
    private static final Integer DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;

    // Default cache folder name
    private static final String DEFAULT_CACHE_DIR = "photos";

    // Number of network dispatcher threads
    private static final Integer THREAD_POOL_SIZE = 10;

    private static CustomVolleyRequestQueue_tmp mInstance;
    /**
     * Static, and only the constructor sets it, so the Context from the first getInstance call is
     * kept for the process; contexts passed to later calls are ignored.
     */
    private static Context mCtx;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private static final String TAG = CustomVolleyRequestQueue_tmp.class.getName();
    private File mCacheDir = null;

    private CustomVolleyRequestQueue_tmp(Context context) {
        mCtx = context;
        // The queue is built and started first because the ImageLoader needs it.
        mRequestQueue = getRequestQueue();

        mImageLoader = new ImageLoader(mRequestQueue,
                new ImageLoader.ImageCache() {
                    // Because the instance is a singleton, every caller of getImageLoader shares
                    // this memory cache.
                    private final LruBitmapCache cache = new LruBitmapCache(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized CustomVolleyRequestQueue_tmp getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue_tmp(context);
        }
        return mInstance;
    }

    /**
     * Null until getRequestQueue has run; the constructor runs it, so any instance from
     * getInstance has it set.
     */
    public File getFileCache() {
        return mCacheDir;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            File cacheDir = mCtx.getExternalCacheDir();
            // getExternalCacheDir returns null when external storage is unavailable.
            if (cacheDir == null) {
                Log.w(TAG, "Can't find External Cache Dir, "
                        + "switching to application specific cache directory");
                cacheDir = mCtx.getCacheDir();
            }

            mCacheDir = new File(cacheDir, DEFAULT_CACHE_DIR);
            // The result is ignored; mkdirs also returns false when the folder already exists.
            mCacheDir.mkdirs();

            // Set up the cache
            Cache cache = (DEFAULT_DISK_USAGE_BYTES != null) ?
                    new DiskBasedCache(mCacheDir, DEFAULT_DISK_USAGE_BYTES) :
                    new DiskBasedCache(mCacheDir);

            // HurlStack performs requests over HttpURLConnection.
            Network network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue
            mRequestQueue = (THREAD_POOL_SIZE != null) ? new RequestQueue(cache, network, THREAD_POOL_SIZE) :
                    new RequestQueue(cache, network);
            // start launches the cache dispatcher and the network dispatcher threads.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Goes through getRequestQueue rather than the field, so the queue is built if it is missing.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
