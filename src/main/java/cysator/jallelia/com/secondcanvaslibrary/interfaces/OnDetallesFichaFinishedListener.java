/*
 * Single callback that delivers an ArrayList of Detalle once the ficha details are finished.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;

public interface OnDetallesFichaFinishedListener
{
    void onDetallesFichaFinished(ArrayList<Detalle> _detalles);
}
