/*
 * Callbacks around a full-screen transition; the end reports scale, origin and direction.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.PointF;

public interface IGigapixelFullScreen {
    void onEndFullScreen(float scale, PointF origin, boolean toFullScreen);

    void onStartFullScreen();
}
