/*
 * Callback contract through which a finished load hands over an array of Storytelling objects.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;

public interface OnStorytellingsFichaFinishedListener {
    void onStorytellingsFichaFinished(Storytelling[] storytellings);
}
