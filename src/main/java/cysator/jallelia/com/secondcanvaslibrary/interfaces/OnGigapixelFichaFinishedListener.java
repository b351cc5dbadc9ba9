/*
 * Single callback that delivers the Gigapixel loaded for a ficha.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;

public interface OnGigapixelFichaFinishedListener
{
    void onGigapixelFichaFinished(Gigapixel _gigapixel);
}
