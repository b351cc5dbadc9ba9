/*
 * Callbacks from the gigapixel board to its host: a screenshot, start and end notices for scaling,
 * full screen, centering and downloads, drag completion with scale and origin, padding requests,
 * and map visibility.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

public interface IGigapixelBoardActionListener {
    Bitmap getScreenShot();

    void onStartScalingAnimation();

    void onEndScalingAnimation();

    void onStartFullScreenAnimation();

    void onEndFullScreenAnimation();

    void onStartCentering();

    void onEndCentering();

    void onCentering(float scale, PointF origin);

    void onDragEndEvent(float scaleFactor, PointF originPoint);

    void onStartImagesInternetDownload();

    void onEndImagesInternetDownload();

    void setCustomPaddingRight(int b);

    void setCustomPaddingBottom(int a);

    void removeCustomPaddingsAndCenter(float currentScaleFactor);

    void setVisibleMapaGigapixel(boolean visible);
}
