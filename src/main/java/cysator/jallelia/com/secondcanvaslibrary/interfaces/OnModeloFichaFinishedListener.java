/*
 * Single callback that delivers the Modelo loaded for a ficha.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;

public interface OnModeloFichaFinishedListener
{
    void onModeloFichaFinished(Modelo _modelo);
}
