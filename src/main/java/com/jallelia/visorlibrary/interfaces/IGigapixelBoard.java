/*
 * Contract the gigapixel view exposes to the helpers that move its image: picture and view size,
 * screen position, the live transform matrix with its scale and origin, custom paddings,
 * travelling, and download notices. The centering runnable reads the picture size and board
 * location to work out a translation. It then edits the matrix returned by getCurrentMatrix in
 * place and asks for a redraw after each change.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public interface IGigapixelBoard {
    void needPostInvalidate();

    /**
     * The centering runnable sets this to true while it applies a translation and resets it to
     * false in a finally block, so the reset also happens on an exception.
     */
    void IsMoving(boolean isMoving);

    /**
     * Fills a two-element array with the view's screen x, then y; centering measures the image
     * origin against this position.
     */
    void getBoardLocationOnScreen(int[] location);

    int getWidth();

    int getHeight();

    void needInvalidate();

    /**
     * Unscaled picture size; centering multiplies it by the scale factor to get the displayed
     * width and height.
     */
    float getWidthPicture();

    float getHeightPicture();

    void onStartCentering();

    void onEndCentering();

    void onCentering(float scale, PointF origin);

    PointF getOriginPoint();

    float getScaleFactor();

    View getView();

    int getPreloadLevel();

    void correctZoomImage();

    void setCustomPaddingRight(int width);

    void setCustomPaddingBottom(int height);

    int getCustomPaddingRight();

    int getCustomPaddingBottom();

    float getMaxScale();

    void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix);

    void executeTravelling(PointF point, float scale, int duration,
                           Enumerations.TravellingHorizontalAlign anchor, Enumerations.TravellingVerticalAlign anchorVertical,
                           final OnActionTravellingListener listener);

    void executeTravelling(Hotspot point, float scale,
                               Enumerations.TravellingHorizontalAlign anchor, Enumerations.TravellingVerticalAlign anchorVertical,
                               final OnActionTravellingListener listener);

    void onStartScalingAnimation();

    void onEndScalingAnimation();

    void onStartFullScreenAnimation();

    void onEndFullScreenAnimation();

    void doubleZoom(PointF mZoomPointF);

    void drawBitmap(Canvas canvas, Bitmap bitmap, Matrix matrix, int headerHeight, int footerHeight, int imageWidth, Tile tile);

    void updateModeGigapixel(Mode mode);

    Mode getMode();

    Mode getLastMode();

    void startImageDownload(String image, boolean b);

    void endImageDownload(String image, boolean success);

    /**
     * Callers change the returned matrix directly with postTranslate and set, so it has to be the
     * live transform and not a copy.
     */
    Matrix getCurrentMatrix();

    void stopCurrentTravelling();

    void cancelTouchEvents(boolean _cancel);

    GigapixelData getGigapixelData();
    IDownloaderBitmap getDownloaderBitmapListener();

    void centerPostZoom(Float scale);
}
