/*
 * Travelling animation callbacks: a start, one call per frame with scale and origin, then an end.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

public interface ITravelling {
    void onFrameTravelling(float scale, PointF origin);

    void onStartTravelling();

    void onEndTravelling(float scaleFactor, PointF originPoint, boolean isRunnable);
}
