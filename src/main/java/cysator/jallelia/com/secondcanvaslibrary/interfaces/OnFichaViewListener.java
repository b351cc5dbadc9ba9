/*
 * Operations a ficha view exposes to the code that drives it. They cover finishing the screen and
 * choosing which visor to show: gigapixel, image or 3D model. They also draw the botonera,
 * details, audio, info and update-bundle panels. The rest show, hide, pad or tint the toolbar,
 * favourite, share and overlay elements.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.ImageData;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public interface OnFichaViewListener
{
    /**
     * Takes a Boolean object, so null is a possible argument and is distinct from false.
     */
    void finish(Boolean bundleHasChanged);

    void locateVisorUnderActionBar();

    void hideAllElementsLessVisor(boolean hide);

    void showAllElementsLessVisor(boolean hide);

    void removePaddingsGigapixel();

    void setPaddingsGigapixel(int paddingLeft, int paddingRight);

    /**
     * Besides the gigapixel data and position, the caller decides per call whether a map is built
     * and whether the visor is made transparent.
     */
    void showVisorGigapixel(GigapixelData _gigapixel, int _position, boolean _hasToBuildMapa, boolean _hasToMakeVisorTransparent);

    void showVisorImagen(ImageData _imagen);

    void showVisorModelo3D(Modelo _modelo, int _currentPage);

    void drawBotonera(BotoneraConfig _defaultBotonera, String codObra, Storytelling[] storytelling);

    void setBotoneraNewMode(Enumeraciones.ModoCuadro _defaultBotonera);

    /**
     * Reads back a ModoCuadro value, the counterpart of setBotoneraNewMode.
     */
    Enumeraciones.ModoCuadro getModoActual();

    void showBotonera();

    void hideBotonera();

    void drawDetails(ArrayList<Detalle> _detalles, int _currentItem, boolean _detailsUpdated);

    void playAudioPlayer();

    void pauseAudioPlayer();

    void stopAudioPlayer();

    void showToolbar();

    void hideToolbar();

    void drawAudioFicha(String url, ArrayList<Detalle> _audios);

    void drawInfoFicha(InfoFicha _infoFicha);

    void drawUpdateBundle(ArrayList<String> _filesToUpdate);

    void removeUpdateBundle();

    void setBackVisibility(int _visibility);

    void setBackFicha();

    void setBackGigapixel();

    void showButtonsFragmentAudio();

    void hideButtonsFragmentAudio();

    void createFragmentInfo(InfoFicha _infoFicha);

    /**
     * These four return boolean rather than void, so each hide or remove call gives the caller a
     * result; the implementation defines what true means.
     */
    boolean hideFichaAudioFragment();

    boolean removeFichaAudioFragment();

    boolean removeFichaInfoFragment();

    boolean removeFichaDetallesFragment();

    void tintButtonsToolbar(int color);

    void unTintButtonsToolbar();

    void tintToolbar(int colorSecondary);

    void paddingRightToolbar();

    void reduceWidthToobarBackground();

    void unpaddingRightToolbar();

    void enlargeWidthToobarBackground();

    void unTintToolbar();

    void unTintBackButtonToolbar();


    void setVisibleMapaGigapixel(boolean _visibility);

    void onStartSideProgress();

    void onEndSideProgress();

    void showToolbarAlpha();

    void showFavorito();

    void hideFavorito();

    void showCompartir();

    void hideCompartir();

    void setFavouriteHightlighted(boolean esFavorito);

    void showVelo(boolean hide);

    void hideVelo();

    void endFichaOverScroll();

    void showNavegador(String titulo, Enumeraciones.TipoOrientacion _tipo);
}
