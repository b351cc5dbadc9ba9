/*
 * View contract for the single-image viewer, whose transform matrix helpers read with
 * getCurrentMatrix1 and write back with setCurrentMatrix1. The centering runnable compares the
 * scaled bitmap against getWidth and getHeight, with the origin relative to the view's own
 * top-left corner. It flags IsMoving during the move and reports each frame through ICenter.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.ImageData;

public interface IImageBoard {
    void postRunnable(Runnable runnable);

    void IsMoving(boolean isMoving);

    void initialize(ImageData data);

    void needPostInvalidate();

    void needInvalidate();

    Matrix initZoomImage();

    void correctZoomImage();

    void getLocationOnScreen(int[] location);

    float getWidthPicture();

    float getHeightPicture();

    int getHeight();

    int getWidth();

    void startImageDownload(boolean hide);

    void endImageDownload(boolean success);

    void onStartCentering();

    void onEndCentering();

    void onCentering(float scale, PointF origin);

    PointF getOriginPoint();

    float getScaleFactor();

    void setCurrentMatrix1(Matrix matrix);

    void setImage(Bitmap bitmap, boolean explotion);

    Matrix getCurrentMatrix1();
}
