/*
 * Provides one process-wide Volley request queue, built lazily from a context that is held only
 * weakly. getInstance creates the holder on the first call with a non-null context and returns
 * null before that. getRequestQueue builds and starts the queue on demand, and if the context was
 * already collected it returns null and retries on later calls.
 */
package com.jallelia.visorlibrary.util;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.jallelia.visorlibrary.controls.BasicNetwork;

import java.lang.ref.WeakReference;

/**
 * volley Singleton pattern
 *
 */
public class SingletonRequestQueue {
    private static SingletonRequestQueue mInstance;
    private RequestQueue mRequestQueue;

    //for cache
    private WeakReference<Context> mCtx;

    private SingletonRequestQueue(Context context) {
        mCtx = new WeakReference<Context>(context);
        mRequestQueue = getRequestQueue();
    }

    public static synchronized SingletonRequestQueue getInstance(Context context) {
        if (mInstance == null && context != null) {
            mInstance = new SingletonRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            Context mAppContext = mCtx.get();
            if(mAppContext!=null) {
                // Responses are cached on disk, up to 10 MiB, in the external cache directory when
                // it exists, otherwise in the internal cache directory.
                Cache cache = new DiskBasedCache(mAppContext.getExternalCacheDir() != null ? mAppContext.getExternalCacheDir() : mAppContext.getCacheDir(), 10 * 1024 * 1024);
                Network nw = new BasicNetwork(new HurlStack());

                mRequestQueue = new RequestQueue(cache, nw);
                mRequestQueue.start();
            }
        }

        return mRequestQueue;
    }

}
