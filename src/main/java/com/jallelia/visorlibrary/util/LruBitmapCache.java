package com.jallelia.visorlibrary.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache of a fixed number of entries for Volley's ImageLoader.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> {

    public LruBitmapCache(int maxEntries) {
        super(maxEntries);
    }
}
