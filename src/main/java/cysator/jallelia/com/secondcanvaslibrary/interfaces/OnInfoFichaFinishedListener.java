/*
 * Single callback that delivers the InfoFicha loaded for a ficha.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;

public interface OnInfoFichaFinishedListener
{
    void onInfoFichaFinished(InfoFicha _infoFicha);
}
