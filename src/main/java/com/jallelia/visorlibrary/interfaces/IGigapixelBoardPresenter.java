/*
 * Presenter contract behind the gigapixel board. It turns zoom and drag gestures into centering,
 * selects the image level and downloads that level's images for a paint area, and draws the loaded
 * bitmaps onto a canvas. It also runs travelling animations to a point or a hotspot.
 */
package com.jallelia.visorlibrary.interfaces;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public interface IGigapixelBoardPresenter {
    /**
     * The two flags line up with the last two parameters of ICenter.onEndCentering.
     */
    void centerPostZoom(float scale, PointF origin, boolean recalculatePaddings, boolean processZoomListener);

    void processZoomDragEvent(float scale, PointF focus);
    void processDragEvent(float scale, PointF origin);

    void initialize(boolean refresh);

    void setCurrentLevel();

    void downloadImagesLevel(float scale, PointF origin, RectF paintArea);

    void cancelAnimations();

    void disposeAllBitmaps();

    void drawBitmaps(Canvas canvas);

    void onAllImagesDownloaded(boolean success);

    void updateModeGigapixel();

    void preUpdateModeGigapixel();

    void needInvalidate();

    void needPostInvalidate();

    /**
     * millis sets the travelling length; the Hotspot overload takes no duration argument.
     */
    void executeTravelling(PointF point, float scale, int millis,
                           Enumerations.TravellingHorizontalAlign anchor, Enumerations.TravellingVerticalAlign anchorVertical,
                           final OnActionTravellingListener listener);

    void executeTravelling(Hotspot point, float scale,
                           Enumerations.TravellingHorizontalAlign anchor, Enumerations.TravellingVerticalAlign anchorVertical,
                           final OnActionTravellingListener listener);

    /**
     * The centering runnable divides elapsed milliseconds by its duration and defaults to 400.
     */
    void centerPostZoom(float scale, PointF origin, boolean recalculatePaddings, boolean processZoomListener, float duration);

    void startImageDownload(String file, boolean hideDialog);

    void endImageDownload(String fileName, boolean success);

    void stopCurrentTravelling();

    void refresh();

    void doubleZoom(PointF origin);
}
