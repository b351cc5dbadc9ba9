/*
 * Host callbacks from the single-image board: a screenshot, centering start, frames and end, drag
 * completion, and download start and end.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

public interface IImageBoardActionListener {
    Bitmap getScreenShot();

    void onStartCentering();

    void onEndCentering();

    void onCentering(float scale, PointF origin);

    void onDragEndEvent(float scaleFactor, PointF originPoint);

    void onStartImagesInternetDownload();

    void onEndImagesInternetDownload();
}
