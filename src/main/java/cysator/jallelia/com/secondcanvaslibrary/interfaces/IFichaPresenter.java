/*
 * Operations a ficha presenter exposes: audio control, detail and info selection, visor taps and
 * touches, gigapixel mode changes, fragment removal, favourites and social sharing. Several
 * methods have the same name and signature as callbacks in MainInterfaces, for example
 * onVisorModeloTapGesture, onFichaAudioExit and onGigapixelInternetDownloadImagesEnd. A class
 * implementing this interface together with those listeners satisfies each such pair with one
 * method.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public interface IFichaPresenter
{
    void findItems(int position);

    void onAudioSelected(String urlMp3, Integer trackNumber);

    void onDetailsSelected(Integer position);

    void onInfoSelected();

    void pauseAudio();

    void playAudio();

    void stopAudio();

    void clearAudio();

    void startAudio();

    void onGigapixelInternetDownloadImagesEnd();

    void onGigapixelInternetDownloadImagesStarted();

    void onErrorLoadImagesModeloInteraction();

    void onLoadedImagesInteraction();

    void setCurrentPageDetail(int currentPage);

    void setFavorito(boolean favorito);

    void OnScrollHigherChange(boolean higher);

    void dispatchVisorTouchEvent(MotionEvent event);

    void removeFichaDetallesFragment();

    void removeFichaInfoFragment();

    void onFichaAudioExit();

    void onNextPreviousAudio();

    void onVisorModeloTapGesture();

    void onVisorModeloLoadModelError();

    void executeTravellingFichaAudio(Detalle detalle);

    void executeTravellingFichaDetallesDetalle(Detalle detalle);

    void onVisorModeloLoadFinished();

    void changeGigapixelMode(Enumeraciones.ModoCuadro mode);

    /**
     * Receives the object whose executeTravelling, executeMode and stopCurrentTravelling calls
     * drive the gigapixel view.
     */
    void setGigapixelOperationsListener(IGigapixelOperations gigapixelOperationsListener);

    void changeGigapixelNewModeLink(Enumeraciones.ModoCuadro mode, Detalle detalle);

    void doVisorGigapixelTouchDown();

    void doVisorGigapixelTouchMove();

    void setOnTouchInfoListener(OnTouchInfoListener onTouchInfoListener);

    void doDoubleTapGesture();

    void doTapGesture();

    void startFullScreenAnimation();

    void endFullScreenAnimation();

    void setModelo3dOperationsListener(IModelo3dOperations modelo3dOperationsListener);

    void onResume();

    /**
     * Same signature as IDisposable.dispose, although this interface does not extend IDisposable.
     */
    void dispose();

    void openSocial(Bitmap imagenCompartir);

    void returnFromSocial(Intent intent);
}
