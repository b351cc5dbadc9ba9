/*
 * Bundles the inputs for a download at one fixed level: image description, selected mode, level
 * number, that level's concurrent tile map, a method code and a callback. The tile map is stored
 * as passed, not copied, so writes through it reach the caller's map.
 */
package com.jallelia.visorlibrary.beans;

import android.content.Context;

import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentSkipListMap;

public class DownloaderAllParameter {

    /**
     * Wrapped weakly so this holder does not keep the Context alive; callers must check get() for
     * null.
     */
    private final WeakReference<Context> context;
    private final GigapixelData gigapixelData;
    private final int level;
    /**
     * Sorted by Integer key and safe for concurrent reads and writes from download threads and the
     * caller.
     */
    private final ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel;
    private final int method;
    private IDownloaderBitmap downloaderBitmap;
    private Mode mode;

    public DownloaderAllParameter(Context context, GigapixelData gigapixelData, Mode mode, int level, ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel, int method, IDownloaderBitmap downloaderBitmap) {
        this.context = new WeakReference<>(context);
        this.gigapixelData = gigapixelData;
        this.level = level;
        this.graphicsCollectionLevel = graphicsCollectionLevel;
        this.method = method;
        this.downloaderBitmap = downloaderBitmap;
        this.mode = mode;
    }

    /**
     * Hands out the WeakReference itself, not the Context.
     */
    public WeakReference<Context> getContext() {
        return context;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public int getLevel() {
        return level;
    }

    public ConcurrentSkipListMap<Integer, Tile> getGraphicsCollectionLevel() {
        return graphicsCollectionLevel;
    }

    public int getMethod() {
        return method;
    }

    public IDownloaderBitmap getDownloaderBitmap() {
        return downloaderBitmap;
    }

    public Mode getMode() {
        return mode;
    }
}
