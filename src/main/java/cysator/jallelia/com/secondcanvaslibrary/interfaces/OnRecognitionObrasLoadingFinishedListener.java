/*
 * Single callback that delivers a List of RecognitionObra once the database load has finished.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.RecognitionObra;

public interface OnRecognitionObrasLoadingFinishedListener
{
    void onRecognitionObrasDBLoadingFinished(List<RecognitionObra> _obras);
}
