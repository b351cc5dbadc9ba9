/*
 * Callbacks around a scaling animation; the end reports scale, origin and padding flag.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

public interface IGigapixelScaling {
    void onStartScaling();

    void onEndScaling(float scale, PointF origin, boolean recalculatePaddings);
}
