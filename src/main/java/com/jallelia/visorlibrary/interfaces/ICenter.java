/*
 * Callbacks a centering runnable fires in order: start, once per animation frame, then end.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

public interface ICenter {
    void onEndCentering(float _scale,PointF _origin, boolean _recalculatePaddings, boolean b);
    void onCentering(float _scale, PointF _origin);
    void onStartCentering();
}
