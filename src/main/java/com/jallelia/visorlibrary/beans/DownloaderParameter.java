/*
 * Carries what a viewport-based tile download needs: image description, selected mode, on-screen
 * rectangle, current scale and origin, the shared tile map, a method code, the highest level and a
 * callback. Every value is set once in the constructor and only read afterwards. The RectF, PointF
 * and map are kept by reference, so later changes the caller makes to them show through the
 * getters.
 */
package com.jallelia.visorlibrary.beans;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallelia.visorlibrary.interfaces.IDownloaderBitmap;

import java.util.concurrent.ConcurrentSkipListMap;

public class DownloaderParameter {

    /**
     * A strong reference: as long as this object is reachable, so is the Context, unlike the weak
     * reference in DownloaderAllParameter.
     */
    private final Context context;
    private final GigapixelData gigapixelData;
    private final RectF rectPosition;
    private final float currentScale;
    private final PointF originPoint;
    /**
     * Shared with the caller, so tiles added by one side are visible to the other; the concurrent
     * map allows this across threads.
     */
    private final ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel;
    private final int method;
    private final int maxLevel;
    private IDownloaderBitmap downloaderBitmap;
    private Mode mode;

    public DownloaderParameter(Context context, GigapixelData gigapixelData, Mode mode, RectF rectPosition, float currentScale, PointF originPoint, ConcurrentSkipListMap<Integer, Tile> graphicsCollectionLevel, int method, int maxLevel, IDownloaderBitmap downloaderBitmap) {
        this.context = context;
        this.gigapixelData = gigapixelData;
        this.rectPosition = rectPosition;
        this.currentScale = currentScale;
        this.originPoint = originPoint;
        this.graphicsCollectionLevel = graphicsCollectionLevel;
        this.method = method;
        this.downloaderBitmap = downloaderBitmap;
        this.mode = mode;
        this.maxLevel = maxLevel;
    }

    public Context getContext() {
        return context;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public PointF getOriginPoint() {
        return originPoint;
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

    public int getMaxLevel() {
        return maxLevel;
    }
}
