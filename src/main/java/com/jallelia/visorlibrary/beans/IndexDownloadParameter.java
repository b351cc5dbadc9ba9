/*
 * Groups an image description with a view's state: visible rectangle, current level, current scale
 * and origin point. All are set in the constructor and only read afterwards.
 */
package com.jallelia.visorlibrary.beans;

import android.graphics.PointF;
import android.graphics.RectF;

public class IndexDownloadParameter {

    private final GigapixelData gigapixelData;
    /**
     * Kept by reference, so later changes the caller makes to this RectF or the PointF show
     * through the getters.
     */
    private final RectF rectPosition;
    private final int currentLevel;
    private final float currentScale;
    private final PointF originPoint;

    public IndexDownloadParameter(GigapixelData gigapixelData, RectF rectPosition, int currentLevel, float currentScale, PointF originPoint) {
        this.gigapixelData = gigapixelData;
        this.rectPosition = rectPosition;
        this.currentLevel = currentLevel;
        this.currentScale = currentScale;
        this.originPoint = originPoint;
    }

    public GigapixelData getGigapixelData() {
        return gigapixelData;
    }

    public RectF getRectPosition() {
        return rectPosition;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public float getCurrentScale() {
        return currentScale;
    }

    public PointF getOriginPoint() {
        return originPoint;
    }
}
