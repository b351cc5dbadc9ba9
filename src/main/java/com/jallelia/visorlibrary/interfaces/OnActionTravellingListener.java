/*
 * Caller hooks passed to executeTravelling: start, each frame, end.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

public interface OnActionTravellingListener {
    void onStartTravelling();

    void onEndTravelling();

    void onTravelling(float scale, PointF origin);
}
