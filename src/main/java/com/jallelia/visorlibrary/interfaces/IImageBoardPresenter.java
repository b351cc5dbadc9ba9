/*
 * Presenter for the single-image board: it loads a FileToDownload with an explosion duration,
 * reports the bitmap size, redraws from a bitmap, centers after zoom and tracks downloads.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.FileToDownload;

public interface IImageBoardPresenter {
    void centerPostZoom(float scale, PointF origin, boolean b);

    void initialize(FileToDownload image, int explotionDuration);

    float getBitmapWidth();

    float getBitmapHeight();

    void invalidate(Bitmap _imageBitmap);

    void cancelAnimations();

    void startImageDownload(boolean hide);

    void endImageDownload(boolean success);
}
