/*
 * Single callback that delivers the Obra found by a hash lookup.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Obra;

public interface OnFindObraPorHashFinishedListener
{
    void onFindObraPorHashFinished(Obra _obra);
}
