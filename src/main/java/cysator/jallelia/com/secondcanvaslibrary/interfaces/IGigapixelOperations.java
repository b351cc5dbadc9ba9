/*
 * Operations on a gigapixel view: reading its current Matrix, animating a travelling toward a
 * Hotspot or toward an explicit centre point and zoom, switching to a Mode, and stopping the
 * travelling in progress.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

public interface IGigapixelOperations
{
    Matrix getCurrentMatrix();

    void executeTravelling(Hotspot hotspot, int durationTravelling, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, OnActionTravellingListener onActionTravellingListener);

    /**
     * Same as the Hotspot overload, except that the caller gives the target centre and zoom
     * directly; both take a duration, two alignments and a completion listener.
     */
    void executeTravelling(final PointF pointFCenter, final float imageZoom, int durationTravelling, Enumerations.TravellingHorizontalAlign horizontalAlign, Enumerations.TravellingVerticalAlign verticalAlign, final OnActionTravellingListener onActionTravellingListener);

    void executeMode(Mode mode);

    void stopCurrentTravelling();
}
