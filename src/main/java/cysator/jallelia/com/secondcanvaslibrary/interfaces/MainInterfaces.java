/*
 * Groups callback interfaces named after the fragment or adapter that raises them, each covering
 * one component's user actions or loading results. Because they are declared inside an interface,
 * every nested interface is implicitly public and static, and implementers refer to them as
 * MainInterfaces.OnXxx. Several method signatures repeat across nested interfaces and
 * IFichaPresenter. A class implementing more than one of them therefore receives those events
 * through a single method.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.view.MotionEvent;

import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasObrasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public interface MainInterfaces
{

    /**
     * Carries three int positions, _posCripta, _posObra and _posFirstGroup, in one call.
     */
    public interface OnEnlaceFragmentListener
    {
        void openEnlaceHotspotClick(int _posCripta, int _posObra, int _posFirstGroup);

    }


    public interface OnSocialFichaListener
    {
        void onSocialFichaClick(String _username);
    }

    public interface OnLocalizacionFichaListener
    {
        void onLocalizacionFichaClick(int _position);
    }

    public interface OnEnlaceFichaAdapterListener
    {
        void onEnlaceFichaClick(String _codigo);
    }

    /**
     * Passes both the list position and the codigo, so the implementer gets the code without
     * looking it up from the position.
     */
    public interface OnRelacionadosAdapterListener
    {
        void onRelacionadoClick(int _position, String _codigo);
    }

    public interface OnDestacadoFragmentListener
    {
        void onDestacadoClick(Destacado _destacado);
    }

    /**
     * Reports only whether any destacados exist, whereas OnDestacadoFragmentListener passes the
     * chosen Destacado itself.
     */
    public interface OnDestacadosFragmentListener
    {
        void onDestacadosHasItems(boolean hasDestacados);
    }

    /**
     * Also passes the HomeCategoriasObrasAdapter instance with the position, so one listener can
     * serve several adapters and tell them apart.
     */
    public interface OnCategoriasObrasAdapterInternalListener
    {
        void onVerMasClick(HomeCategoriasObrasAdapter _obrasAdapter, int _position);
    }

    public interface OnCategoriasObrasAdapterListener
    {
        void onRemoveFavoritoClick(int _categoriaId);

        void onCategoriaClick(int _idCategoria);
    }

    public interface OnCategoriasAdapterListener
    {
        void onInfoClick(InfoObra _infoObra, String _nombre);

        void onObrasTouchMoving(boolean _enabled);
    }

    /**
     * onCloseFragmentInteraction has the same signature here and in OnInfoObraFragmentListener,
     * OnUpdateBundleFragmentListener, OnUpdateBundleFichaFragmentListener and
     * OnComprasFragmentListener. A host implementing several of them gets every close event in one
     * method, with nothing saying which fragment sent it.
     */
    public interface OnAboutObraFragmentListener
    {
        void onCloseFragmentInteraction();
    }

    public interface OnInfoObraFragmentListener
    {
        void onCloseFragmentInteraction();
    }

    public interface OnMapaFragmentListener
    {
        void onMapaHotSpotClick(int position);
    }

    public interface OnUpdateDBFragmentListener
    {
        void onUpdateDBOK();

        void onNoNeedUpdateDB();
    }

    /**
     * Both signatures match methods of IFichaPresenter, so a presenter implementing this interface
     * as well handles these results directly.
     */
    public interface OnLoaderModeloFragmentListener
    {
        void onErrorLoadImagesModeloInteraction();

        void onLoadedImagesInteraction();
    }

    public interface OnUpdateBundleFragmentListener
    {
        void onCloseFragmentInteraction();
    }

    public interface OnUpdateBundleFichaFragmentListener
    {
        void onCloseFragmentInteraction();
    }

    /**
     * updatePreciosProducts receives a LinkedHashMap, which keeps insertion order, so an
     * implementer iterating it sees the Compra entries in the order they were put in.
     */
    public interface OnComprasFragmentListener
    {
        void onCloseFragmentInteraction();

        void onCompraClick(String _codigo);

        void updatePreciosProducts(LinkedHashMap<String, Compra> _preciosProducts);
    }

    /**
     * Shares onCompraClick(String) with OnComprasFragmentListener, so a class implementing both
     * receives adapter clicks and fragment clicks through one method.
     */
    public interface OnComprasAdapterListener
    {
        void onCompraClick(String _codigo);

        void onDetalleExpand();
    }

    /**
     * OnScrollHigherChange(boolean) matches the IFichaPresenter method of the same name, capital O
     * included.
     */
    public interface OnInfoFragmentListener
    {
        void onTouchInfoHeader(MotionEvent _event);

        void OnScrollHigherChange(boolean _higher);

        void OnInfoEndOverScroll();

        void OnInfoEndSwipeLeftScroll();
    }

    /**
     * onDetailsSelected(Integer), onInfoSelected() and onAudioSelected(String, Integer) all have
     * the same signatures in IFichaPresenter, so a class implementing both interfaces uses one
     * method for each.
     */
    public interface OnBotoneraFichaFragmentListener
    {
        void onDetailsSelected(Integer _currentPageViewPager);

        void onInfoSelected();

        void onAudioSelected(String _urlAudio, Integer _currentPageViewPager);

        void onModoChanged(Enumeraciones.ModoCuadro _newMode);
    }

    /**
     * onFichaDetallesDetalleSelected and OnFichaDetallesAdapterListener's method take the same
     * (int, Detalle) pair; their different names keep the fragment-level and adapter-level events
     * separate in a class implementing both.
     */
    public interface OnFichaDetallesFragmentListener
    {
        void onFichaDetallesDetalleEndOverScroll();

        void onFichaDetallesDetalleSelected(int _position, Detalle _detalle);

        void onFichaDetallesLinkNewModeClicked(Enumeraciones.ModoCuadro _newMode, Detalle _detalle);

        void onFichaDetallesObraRelacionadaClicked(String _codigo);
    }

    public interface OnFichaDetallesAdapterListener
    {
        void onFichaDetallesAdapterDetalleSelected(int _position, Detalle _detalle);
    }

    public interface OnFichaDetalleFragmentListener
    {
        void onLinkNewModeClicked(Enumeraciones.ModoCuadro _newMode, Detalle _detalle);

        /**
         * Sends the current offsets l and t, the previous offsets oldl and oldt, the limits maxl
         * and maxt, the deltas dx and dy, and clampedY in one call.
         */
        void onDetalleOverScroll(int l, int t, int oldl, int oldt, int maxl, int maxt, int dx, int dy, boolean clampedY);

        void onDetalleEndOverScroll();

        void onLinkObraRelacionada(String _codigo);
    }

    /**
     * Passes _homeSelected with the MenuItems value, whereas OnHomeMenuFragment.onMenuItemClick
     * passes _actionBarTitle in that position.
     */
    public interface OnMenuItemAdapterListener
    {
        void onMenuItemAdapterClick(Enumeraciones.MenuItems _item, String _homeSelected);
    }

    public interface OnMenuIdiomasAdapterListener
    {
        void onMenuIdiomasAdapterIdiomaClick(Enumeraciones.Idiomas _idioma);
    }

    public interface OnHomeMenuFragment
    {
        void onMenuItemClick(Enumeraciones.MenuItems _item, String _actionBarTitle);

        void onMenuLanguageClick(Enumeraciones.Idiomas _idioma);

        void onMenuRestaurarCompraClick();

        void onMenuSocialClick(MenuEnlace _enlace);

        void onMenuStartSocialScroll();

        void onMenuEndSocialScroll();
    }

    /**
     * Only the two download methods share signatures with IFichaPresenter; the onVisorGigapixel
     * gesture and touch methods have different names there, such as doTapGesture and
     * doVisorGigapixelTouchDown.
     */
    public interface OnVisorGigapixelFragmentListener
    {

        void onVisorGigapixelStartFullScreenAnimation();

        void onVisorGigapixelEndFullScreenAnimation();

        void onVisorGigapixelTapGesture();

        void onVisorGigapixelDoubleTapGesture();

        void onVisorGigapixelTouchDown();

        void onVisorGigapixelTouchMove();

        void onGigapixelInternetDownloadImagesStarted();

        void onGigapixelInternetDownloadImagesEnd();
    }

    public interface OnVisorImagenFragmentListener
    {
        void onVisorImagenTapGesture();

        void onImagenInternetDownloadImagesStarted();

        void onImagenInternetDownloadImagesEnd();
    }

    /**
     * All three methods have the same names and signatures in IFichaPresenter.
     */
    public interface OnVisorModeloFragmentListener
    {
        void onVisorModeloLoadModelError();

        void onVisorModeloTapGesture();

        void onVisorModeloLoadFinished();
    }

    /**
     * onFichaAudioTravelling passes a Detalle, while the next and previous variants take no
     * argument; onFichaAudioExit matches IFichaPresenter.
     */
    public interface OnFichaAudioFragmentListener
    {

        void onFichaAudioStart();

        void onFichaAudioStop();

        void onFichaAudioPause();

        void onFichaAudioPlay();

        void onFichaAudioExit();

        void onFichaNextAudioTravelling();

        void onFichaPreviousAudioTravelling();

        void onFichaAudioTravelling(Detalle item);
    }


    public interface HandlerPlayCallBack
    {
        void playPlayer(boolean isServicePlayer);
    }

}
