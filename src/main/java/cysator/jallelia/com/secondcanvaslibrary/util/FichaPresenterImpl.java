/*
 * Coordinates one artwork's detail screen. It loads the artwork's data through a chain of
 * asynchronous interactors, picks a viewer (plain image, gigapixel, 3D model or external browser)
 * and drives the view through OnFichaViewListener. Loading runs in a fixed order: findItems, then
 * onInfoFichaFinished, then the storytellings callback, then findDetallesFicha, then
 * onDetallesFichaFinished and showVisorImagen, then the gigapixel or model callback. Each step
 * stores its result in a field that later steps and configBotonera read. The flags mInfoVisible,
 * mDetailsVisible, mAudioVisible and mIsTapped decide what taps and back presses do. Audio
 * playback drives gigapixel travellings through two saved matrices, a home view and a paused view.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfigBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Obra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IFichaPresenter;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IGigapixelOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IModelo3dOperations;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnDetallesFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFichaViewListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFindObraPorHashFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnGigapixelFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnInfoFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnModeloFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnStorytellingsFichaFinishedListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnTouchInfoListener;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;

/**
 * Presenter de la ficha que orquesta la vista y sus subcomponentes.
 */
public class FichaPresenterImpl implements IFichaPresenter, OnInfoFichaFinishedListener,
        OnDetallesFichaFinishedListener, OnGigapixelFichaFinishedListener, OnModeloFichaFinishedListener{
    /**
     * Wait before the gigapixel map is hidden again after a detail travelling ends. It is used as
     * the delay of the HIDE_MAP_GIGAPIXEL message sent from executeTravellingGigapixel.
     */
    private static final long TIME_MILIS_DELAY_MAPA_GIGAPIXEL = 1000;
    /**
     * Name of the temporary PNG written by saveBitmapToShare for sharing. returnFromSocial deletes
     * it when the share flow comes back.
     */
    private static final String FILE_SOCIAL_TMP_NAME = "ShareImage.png";
    /**
     * Fallback travelling duration used whenever a Detalle's getnDuracion is null.
     */
    private static final int DURATION_TRAVELLING_MILIS = 1000;
    /**
     * Key looked up with DBHelper.getParamValue; a stored value of exactly "1" hides the share
     * button for this screen.
     */
    private static String PARAM_OCULTAR_SHARE = "ocultar_share";
    /**
     * Key looked up the same way; a stored value of exactly "1" hides the favourite button.
     */
    private static String PARAM_OCULTAR_FAVS = "ocultar_favs";

    /**
     * Width bound passed with HEIGHT_PIX_MAX_IMAGEN_COMPARTIR when a plain image is decoded from
     * SD or assets for sharing.
     */
    private static int WIDTH_PIX_MAX_IMAGEN_COMPARTIR = 1080;
    private static int HEIGHT_PIX_MAX_IMAGEN_COMPARTIR = 1080;
    //Propiedades
    private Activity mContext;
    /**
     * Details page shown by drawDetails. setCurrentPageDetail keeps it up to date, so an
     * unfiltered reopen returns to the same page. A storytelling-filtered open resets it to 0.
     */
    private int mCurrentPageDetalle = 0;
    /**
     * View callbacks. Most calls dereference it without a null check, so it must stay non-null
     * while the presenter is used.
     */
    private OnFichaViewListener mListener;
    /**
     * ARGB tint with alpha 0x50 (80 of 255, about 31%) over black, used for toolbar buttons while
     * a side panel is open on tablets.
     */
    private final int COLOR_TINT_BUTTONS_TOOLBAR = 0X50000000;

    /**
     * Created on the constructing thread. Callbacks and the worker threads post view updates here
     * so that they run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Details delivered by the first FindDetallesFichaInteractorImpl call. It is set to null again
     * when the gigapixel or model has storytelling switched off, which makes configBotonera hide
     * the details button.
     */
    private ArrayList<Detalle> mDetalles = null;
    /**
     * AudioViaje travellings, loaded only from onGigapixelFichaFinished. It stays null for plain
     * images, models and gigapixels without an audio tour.
     */
    private ArrayList<Detalle> mAudioTravellings = null;
    private InfoFicha mInfoFicha = null;
    private Gigapixel mGigapixel = null;
    private Modelo mModelo = null;
    /**
     * Filled by the storytellings callback before details are requested. It may be null or empty,
     * and many checks treat both as "no storytellings".
     */
    private Storytelling[] mStoryTellings;

    /**
     * Chrome toggle used by doTap: false means toolbar and botonera are shown, so the next tap
     * hides them and flips the flag.
     */
    private boolean mIsTapped = false;
    private boolean mAudioVisible = false;
    private boolean mDetailsVisible = false;
    private boolean mInfoVisible = false;
    /**
     * Becomes true only after the first visit statistic is sent. This stops onResume from
     * reporting a visit before the info has loaded.
     */
    private boolean mCanSendScreenTrackingOnResume = false;
    /**
     * Whether the info panel is scrolled above the toolbar. finish uses it on phones to choose
     * between closing the panel and closing the screen, and removeFichaInfoFragment resets it to
     * true.
     */
    private boolean mIsInfoHigher = true;
    /**
     * Storytelling code chosen for a plain (non audio-tour) audio. startAudio and the touch
     * handlers use it to filter mAudioTravellings. onAudioSelected clears it at the start of every
     * selection.
     */
    private Integer mCodStoryTellingAudio = null;
    /**
     * Mirrors the last value sent to setVisibleMapaGigapixel. It starts at true, so the first hide
     * call reaches the view and repeated show or hide calls are skipped.
     */
    private boolean mIsVisibleMapaGigapixel = true;
    /**
     * Cleared when the ocultar_share parameter is "1". onLoadedImagesInteraction then leaves the
     * share button hidden after the model download.
     */
    private boolean mCanShowCompartir = true;
    private boolean mCanShowFavorito = true;

    /**
     * Set to true by setFavorito and passed back through mListener.finish when the screen closes.
     */
    private Boolean mUpdatedFavoritos;
    /**
     * Last configuration built by drawBotonera. changeGigapixelNewModeLink and
     * executeTravellingGigapixel read it to learn which painting modes exist, so those calls need
     * it built first.
     */
    private BotoneraConfig mConfigBotonera;
    private final boolean mIsTablet;
    /**
     * Receives the SHOW and HIDE map messages sent during detail travellings.
     */
    private final MapaGigapixelHandler mMapaGigapixelHandler;
    /**
     * mInitialMatrix is the home view captured in startFullScreenAnimation. mCurrentMatrix is the
     * view saved on pause or touch-down that continueTravelling returns to; start, stop and clear
     * reset it to null.
     */
    private Matrix mInitialMatrix, mCurrentMatrix = null;
    /**
     * Posted runnable that hides the map; doTap removes any pending post of it from mHandler
     * before handling a tap.
     */
    private VisibleMapaGigapixelRunnable mVisibleMapaGigapixelRunnable = new VisibleMapaGigapixelRunnable();
    /**
     * Receives the raw touch events forwarded by dispatchVisorTouchEvent; if none is set, those
     * events are dropped.
     */
    private OnTouchInfoListener mOnTouchInfoListener;

    //Interfaz para gestionar los detalles del gigapixel / modelo3D
    private IGigapixelOperations mGigapixelOperations;
    /**
     * Model viewer operations; executeTravellingModelo does nothing until this is set.
     */
    private IModelo3dOperations mModelo3dOperations;

    /**
     * Runs hideMapaGigapixel when executed. Because it is a single reused instance,
     * mHandler.removeCallbacks can cancel it.
     */
    class VisibleMapaGigapixelRunnable implements Runnable {

        public VisibleMapaGigapixelRunnable() {
        }

        @Override
        public void run() {
            hideMapaGigapixel();
        }
    }

    /**
     * Holds the presenter through a WeakReference so that queued or delayed messages do not keep
     * it reachable. Only SHOW_MAP_GIGAPIXEL and HIDE_MAP_GIGAPIXEL are handled; any other what
     * code is ignored.
     */
    private static class MapaGigapixelHandler extends Handler {
        private final WeakReference<FichaPresenterImpl> presenter;
        final static int END_GIGAPIXEL_ANIMATION_ADD_FRAGMENTS = 0;
        final static int END_GIGAPIXEL_ANIMATION_FINAL_OPS = 1;
        final static int SHOW_MAP_GIGAPIXEL = 2;
        final static int HIDE_MAP_GIGAPIXEL = 3;

        MapaGigapixelHandler(FichaPresenterImpl presenter1) {
            super();
            this.presenter = new WeakReference<>(presenter1);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null when the presenter has already been collected; the message is then dropped.
            final FichaPresenterImpl presenter = this.presenter.get();
            if (presenter != null) {
                switch (msg.what) {
                    case SHOW_MAP_GIGAPIXEL:
                        presenter.showMapaGigapixel();
                        break;
                    case HIDE_MAP_GIGAPIXEL:
                        presenter.hideMapaGigapixel();
                        break;
                }
            }
        }
    }

    /**
     * Reads the isTablet resource once into the final mIsTablet, creates the map handler bound to
     * this presenter, and resets the statistics tracker when an executor is available.
     */
    public FichaPresenterImpl(Activity context, OnFichaViewListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        mMapaGigapixelHandler = new MapaGigapixelHandler(this);

        final EstadisticasExecutorFirebase estadisticasExecutorFirebase = EstadisticasExecutorFirebase.getEstadisticasExecutor();
        if (estadisticasExecutorFirebase != null) {
            estadisticasExecutorFirebase.resetTracker();

        }
    }

    /**
     * Busca info obra
     *
     * @param codObra
     */
    public void findItems(int codObra) {
        // Calls showVelo(false) before the asynchronous lookup starts.
        mListener.showVelo(false);
        // The interactor is not kept; its result comes back through onInfoFichaFinished because
        // this presenter is passed as the callback.
        new FindInfoFichaInteractorImpl(mContext, codObra, this);
    }

    /**
     * Dereferences mInfoFicha before any check, so it is valid only after onInfoFichaFinished has
     * stored a non-null info. Adding and removing both mark favourites as updated; only adding
     * sends a statistic.
     */
    public void setFavorito(boolean fav) {
        mUpdatedFavoritos = true;
        if (fav) {
            FavoritosHelperDB.addFavorito(mContext, String.valueOf(mInfoFicha.getnCodObra()));
            mListener.setFavouriteHightlighted(true);
            //Envio Estadistica firebase
            EstadisticasExecutorFirebase estadisticasExecutorFirebase = EstadisticasExecutorFirebase.getEstadisticasExecutor();
            if (estadisticasExecutorFirebase != null && mInfoFicha != null) {
                estadisticasExecutorFirebase.sendEstadisticaAddFavorite(mContext, mInfoFicha.getcNomObra(), String.valueOf(mInfoFicha.getnCodObra()));
            }
        } else {
            FavoritosHelperDB.removeFavorito(mContext, String.valueOf(mInfoFicha.getnCodObra()));
            mListener.setFavouriteHightlighted(false);
        }
    }

    /**
     * Builds the configuration on the calling thread and stores it in mConfigBotonera straight
     * away. The view call is posted and skipped if the Activity is finishing or destroyed. The
     * view always receives the mStoryTellings field, not the storytellings argument.
     */
    private void drawBotonera(final InfoFicha infoFicha, final List<Detalle> detalles, final Gigapixel gigapixel, final Modelo modelo, final Storytelling[] storytellings) {
        mConfigBotonera = configBotonera(infoFicha, detalles, gigapixel, modelo, storytellings);
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                        if (mListener != null) {
                            mListener.drawBotonera(mConfigBotonera, infoFicha.getcURLAudio(), mStoryTellings);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onInfoFichaFinished(final InfoFicha infoFicha) {
        // Stored even when null, so later steps can read mInfoFicha. The null case is handled
        // through findDetallesFicha, which closes the screen.
        mInfoFicha = infoFicha; //la guardo aquí para tener siempre la info ficha
        mListener.setBackGigapixel();
        if (infoFicha != null) {
            // Visibility parameters are read before the favourite state is drawn, so hidden
            // buttons are already hidden when the info fragment is created.
            configureVisibilityShareButton();
            configureVisibilityFavsButton();
            //Mirar si es favorito
            boolean isFav = FavoritosHelperDB.isFavorito(mContext, String.valueOf(infoFicha.getnCodObra()));
            //Set favorito
            mListener.setFavouriteHightlighted(isFav);
            mListener.createFragmentInfo(infoFicha);

            // Reports the first visit and enables the repeat reports sent from onResume.
            sendEstadisticaVisit(infoFicha.getnCodTipo(), infoFicha.getcNomObra(), String.valueOf(infoFicha.getnCodObra()));
            mCanSendScreenTrackingOnResume = true;

            // Storytellings are fetched before the details because findDetallesFicha passes
            // whether any exist to the details interactor.
            new FindStoryTellingsFichaInteractorImpl(mContext, infoFicha.getnCodObra(), new OnStorytellingsFichaFinishedListener() {
                @Override
                public void onStorytellingsFichaFinished(Storytelling[] storytellings) {
                    mStoryTellings = storytellings;
                    findDetallesFicha(infoFicha, mStoryTellings);
                }
            });
        } else {
            // With no info, findDetallesFicha(null, null) ends in mListener.finish(false).
            findDetallesFicha(null, null);
        }
    }

    /**
     * Sends the visit statistic again on every resume after the first load. Before info arrives,
     * nothing is sent.
     */
    public void onResume() {
        if (mInfoFicha != null && mCanSendScreenTrackingOnResume) {
            sendEstadisticaVisit(mInfoFicha.getnCodTipo(), mInfoFicha.getcNomObra(), String.valueOf(mInfoFicha.getnCodObra()));
        }
    }

    /**
     * Picks the statistic by object type. Types outside the four listed cases send nothing, as
     * does a missing statistics executor.
     */
    private void sendEstadisticaVisit(Enumeraciones.TipoObjeto TipoObjeto, String cNomObra, String codId) {
        final EstadisticasExecutorFirebase estadisticasExecutorFirebase = EstadisticasExecutorFirebase.getEstadisticasExecutor();
        if (estadisticasExecutorFirebase != null) {
            switch (TipoObjeto) {
                case ImagenNormal:
                    estadisticasExecutorFirebase.sendEstadisticaArtworkVisit(mContext, cNomObra, codId);
                    break;
                case Gigapixel:
                    estadisticasExecutorFirebase.sendEstadisticaGigapixelVisit(mContext, cNomObra, codId);
                    break;
                case Objeto:
                    estadisticasExecutorFirebase.sendEstadisticaModeloVisit(mContext, cNomObra, codId);
                    break;
                case EnlaceExterno:
                    estadisticasExecutorFirebase.sendEstadisticaWebBrowserVisit(mContext, cNomObra, codId);
                    break;
            }
        }
    }

    /**
     * Busca detalles ficha
     *
     * @param infoFicha
     */
    private void findDetallesFicha(final InfoFicha infoFicha, Storytelling[] storytellings) {
        // Only Objeto and Gigapixel types with a non-null code request details. For example, a
        // Gigapixel with getnCodGigapixel 7 requests the Audio, Texto, YouTube, Vimeo and
        // DailyMotion travellings of code 7. Any other case goes straight to a viewer:
        // ImagenNormal goes to showVisorImagen, and everything else (including an Objeto without
        // an object code) goes to the browser.
        if (infoFicha != null) {
            Integer codTipo = null;
            if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto) {
                codTipo = infoFicha.getnCodObjeto();
            } else if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel) {
                codTipo = infoFicha.getnCodGigapixel();
            }
            if(codTipo!= null) {
                // The details interactor reports back to onDetallesFichaFinished through this
                // presenter. The boolean tells it whether the artwork has storytellings.
                new FindDetallesFichaInteractorImpl(mContext, infoFicha.getnCodTipo(), codTipo, null, (storytellings != null && storytellings.length > 0), new Enumeraciones.TipoTravelling[]{Enumeraciones.TipoTravelling.Audio, Enumeraciones.TipoTravelling.Texto, Enumeraciones.TipoTravelling.YouTube, Enumeraciones.TipoTravelling.Vimeo, Enumeraciones.TipoTravelling.DailyMotion}, this);
            }else {
                if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.ImagenNormal) {
                    showVisorImagen();
                }else{
                    if(mListener != null) {
                        // Opaque black toolbar; 0x00FFFFFF has alpha 0, so the button tint is
                        // fully transparent.
                        mListener.tintToolbar(Color.rgb(0, 0, 0));
                        mListener.tintButtonsToolbar(0x00FFFFFF);
                        mListener.locateVisorUnderActionBar();
                    }
                    showNavegador(infoFicha.getcUrlEnlace(), infoFicha.getnOrientacion());
                }
            }
        } else {
            if(mListener != null) {
                mListener.finish(false);
            }
        }
    }

    /**
     * Everything runs in one posted runnable after the Activity check: show the browser, hide
     * sharing, show the semi-transparent toolbar, remove the velo, then draw the botonera from the
     * current fields.
     */
    private void showNavegador(final String urlExterna, final Enumeraciones.TipoOrientacion orientacion) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (mListener != null) {
                        mListener.showNavegador(urlExterna, orientacion);
                        mListener.hideCompartir();
                        mListener.showToolbarAlpha();
                        mListener.hideVelo();
                        drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);
                    }
                }
            }
        });
    }

    /**
     * Crea configuracion botonera
     *
     * @param infoFicha
     * @param detalles
     * @param gigapixel
     * @param modelo
     */
    private BotoneraConfig configBotonera(final InfoFicha infoFicha, final List<Detalle> detalles, Gigapixel gigapixel, Modelo modelo, Storytelling[] storytellings) {
        // Builds the botonera flags from the loaded data. It reads mInfoFicha directly for the
        // object type, so it requires that info to be non-null even when the infoFicha argument is
        // null.
        final BotoneraConfigBuilder builder = new BotoneraConfigBuilder();

        //Audio
        if (storytellings != null && storytellings.length > 0) {
            //Hay storytellings, mostramos
            builder.setAudioVisible(true);
        } else {
            // Without storytellings, audio shows only when the info marks it visible and provides
            // a non-empty audio URL.
            if (infoFicha != null && infoFicha.islVisibleAudio() && !TextUtils.isEmpty(infoFicha.getcURLAudio())) {
                builder.setAudioVisible(true);
            } else {
                builder.setAudioVisible(false);
            }
        }

        //Set Audio Tour
        if (gigapixel != null) {
            // Audio tour is left at the builder default unless a gigapixel is present.
            builder.setAudioTour(gigapixel.getbAudioTour());
        }

        //Detalles
        if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto || mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel) {
            //Detalles visibilidad
            if (detalles != null && detalles.size() > 0) {
                // Details show only for Objeto or Gigapixel types with a non-empty list and with
                // storytelling enabled on the matching model or gigapixel. A gigapixel list with a
                // null or non-storytelling gigapixel hides them.
                if ((mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto && modelo != null && modelo.islVisibleStorytelling()) || (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel && gigapixel != null && gigapixel.islVisibleStorytelling())) {
                    builder.setDetailsVisible(true);
                } else {
                    builder.setDetailsVisible(false);
                }
            } else {
                builder.setDetailsVisible(false);
            }
        } else {
            builder.setDetailsVisible(false);
        }

        //Modos
        boolean estaModoIR = false;
        boolean estaModoRX = false;
        boolean estaModoUV = false;
        // Each alternate mode exists when its URL is non-empty. For example, only an IR URL gives
        // modos visible, normal visible, infrared true, and X-ray and ultraviolet false. With no
        // alternate URL, the whole modes group is hidden.
        if(gigapixel != null) {
            estaModoIR = !TextUtils.isEmpty(gigapixel.getcURLGigapixelIR());
            estaModoRX = !TextUtils.isEmpty(gigapixel.getcURLGigapixelRX());
            estaModoUV = !TextUtils.isEmpty(gigapixel.getcURLGigapixelUV());
        }
        if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel) {
            if (estaModoIR || estaModoRX || estaModoUV) {
                builder.setModosVisible(true);
                builder.setModoNormalVisible(true);
                builder.setModoInfrarojoVisible(estaModoIR);
                builder.setModoRayosXVisible(estaModoRX);
                builder.setModoUltravioletaVisible(estaModoUV);
            } else {
                builder.setModosVisible(false);
            }
        } else {
            builder.setModosVisible(false);
        }

        //Info
        builder.setInfoVisible(true);

        return builder.createBotoneraConfig();
    }

    @Override
    public void onAudioSelected(final String cUrlAudio, Integer codStorytelling) {
        mAudioVisible = true;
        mListener.hideBotonera();
        mListener.hideToolbar();

        // Cleared for every selection. Only the non audio-tour branch sets it again, so audio-tour
        // playback leaves startAudio using the full mAudioTravellings list.
        mCodStoryTellingAudio = null;

        final EstadisticasExecutorFirebase estadisticasExecutorFirebase = EstadisticasExecutorFirebase.getEstadisticasExecutor();

        // Audio-tour gigapixels tie travellings to the audio. Otherwise the audio starts plain and
        // travellings are attached later in startAudio.
        if (mGigapixel != null && mGigapixel.getbAudioTour()) {
            //Las travellings del audio no se pueden lanzar independientemente del audio
            if(codStorytelling != null) {
                // Finds the selected storytelling by code. An AudioTour type gets its travellings
                // filtered from mAudioTravellings; any other type gets plain audio and an audio
                // guide statistic.
                for (Storytelling storytelling : mStoryTellings) {
                    if (codStorytelling == storytelling.getnCodStorytelling()) {
                        if (storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour) {
                            ArrayList<Detalle> detalleTmp = new ArrayList<>();
                            for (Detalle detalle : mAudioTravellings) {
                                if (codStorytelling.equals(detalle.getnCodStorytelling())) {
                                    detalleTmp.add(detalle);
                                }
                            }
                            // If no travelling carries this storytelling code, nothing is drawn
                            // for the selection, although the audio tour statistic is still sent.
                            if (detalleTmp.size() > 0) {
                                mListener.drawAudioFicha(cUrlAudio, detalleTmp);
                            }

                            //Enviamos estadistica
                            if (estadisticasExecutorFirebase != null) {
                                estadisticasExecutorFirebase.sendEstadisticaAudiotour(mContext, mInfoFicha.getcNomObra(), String.valueOf(codStorytelling));
                            }
                        } else {
                            mListener.drawAudioFicha(cUrlAudio, null);

                            //Enviamos estadistica
                            if (estadisticasExecutorFirebase != null) {
                                estadisticasExecutorFirebase.sendEstadisticaAudioGuide(mContext, mInfoFicha.getcNomObra(), String.valueOf(codStorytelling));
                            }
                        }
                        // Stops at the first storytelling with the matching code; a code with no
                        // match draws nothing.
                        break;
                    }
                }
            }else{
                //Es retrocompatible, no tiene modo storytellings => todos las travellings
                mListener.drawAudioFicha(cUrlAudio, mAudioTravellings);

                //Enviamos estadistica
                if (estadisticasExecutorFirebase != null) {
                    estadisticasExecutorFirebase.sendEstadisticaAudiotour(mContext, mInfoFicha.getcNomObra(), String.valueOf(codStorytelling));
                }
            }
        } else {
            //Guardamos si es modo multistorytelling
            mCodStoryTellingAudio = codStorytelling;
            //Dibuja audio normal sin travellings por default, si hace falta ya se encargaran de llamar las travellings al hacer onPlayAudio
            mListener.drawAudioFicha(cUrlAudio, null);

            //Enviamos estadistica
            if (estadisticasExecutorFirebase != null) {
                estadisticasExecutorFirebase.sendEstadisticaAudioGuide(mContext, mInfoFicha.getcNomObra(), String.valueOf(codStorytelling));
            }
        }
    }

    @Override
    public void onInfoSelected() {
        //configura toolbar
        if (mIsTablet) {
            mListener.tintButtonsToolbar(COLOR_TINT_BUTTONS_TOOLBAR);
            mListener.unTintBackButtonToolbar();
            mListener.hideBotonera();
            mListener.reduceWidthToobarBackground();
            mListener.paddingRightToolbar();
        } else {
            mListener.hideBotonera();
        }

        mListener.drawInfoFicha(mInfoFicha);
        mListener.setBackFicha();
        // The map stays hidden while info is open. finish and doTap show it again when the panel
        // closes.
        hideMapaGigapixel();
        mInfoVisible = true;
    }

    /**
     * Looks up the storytelling by code with a linear search and returns when the code is unknown.
     * AudioGuia and AudioTour entries play their attachment as audio, Travels entries open the
     * filtered details, and any other type is ignored.
     */
    public void onStorytellingClicked(int codStorytelling) {
        //Comprobamos de que tipo es el storytelling
        Storytelling storytelling = null;
        for (Storytelling storytelling_ : mStoryTellings) {
            if (storytelling_.getnCodStorytelling() == codStorytelling) {
               storytelling = storytelling_;
                break;
            }
        }
        if(storytelling == null) {
            return;
        }

        if (storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia || storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour) {
            //El icono es visible por audio
            onAudioSelected(storytelling.getcAdjunto(), storytelling.getnCodStorytelling());
        } else if (storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.Travels) {
            onDetailsSelected(storytelling.getnCodStorytelling());
        }
    }

    /**
     * Hides the botonera, makes room for the details panel, then draws either all details or only
     * those of one storytelling. mDetailsVisible becomes true even if a filtered list turned out
     * empty and nothing was drawn.
     */
    @Override
    public void onDetailsSelected(Integer codStorytelling) {
        mListener.hideBotonera();
        if (mIsTablet) {
            mListener.paddingRightToolbar();
            mListener.tintButtonsToolbar(COLOR_TINT_BUTTONS_TOOLBAR);
            mListener.unTintBackButtonToolbar();
            mListener.reduceWidthToobarBackground();
        }

        if (mGigapixel != null) {
            //ajustamos los paddings del gigapixel para dejar sitio a los detalles
            if (mIsTablet) {
                // On tablets the gigapixel is padded on the right by the info panel width. On
                // phones it is padded on top by marginTop_detalles plus the action bar height
                // minus the status bar height; for example 100 + 56 - 24 gives 132 px.
                int paddingRight = Helper.getWidthFichaInfoWidth(mContext);
                mListener.setPaddingsGigapixel(paddingRight, 0);
            } else {
                int paddingTop = (int) mContext.getResources().getDimension(R.dimen.marginTop_detalles) + Helper.getActionBarHeight(mContext) - Helper.getStatusBarHeight(mContext);
                mListener.setPaddingsGigapixel(0, paddingTop);
            }
        }
        boolean isStorytelling = (mStoryTellings != null && mStoryTellings.length > 0);
        // Filtering needs both a code and at least one loaded storytelling. For example, code 5
        // keeps only details whose getnCodStorytelling equals 5 and opens them on page 0.
        if (codStorytelling != null && isStorytelling) {
            //obtenemos los detalles con este CodStorytelling
            ArrayList<Detalle> detalleTmp = new ArrayList<>();
            for (Detalle detalle : mDetalles) {
                if (codStorytelling.equals(detalle.getnCodStorytelling())) {
                    detalleTmp.add(detalle);
                }
            }

            if (detalleTmp.size() > 0) {
                mCurrentPageDetalle = 0;
                mListener.setBackFicha();
                mListener.drawDetails(detalleTmp, mCurrentPageDetalle, isStorytelling);
            }
        } else {
            // The unfiltered list opens on the last page saved by setCurrentPageDetail.
            mListener.setBackFicha();
            mListener.drawDetails(mDetalles, mCurrentPageDetalle, isStorytelling);
        }
        mDetailsVisible = true;
    }

    /**
     * Back handling. An overscroll closes the screen, except on phones with the info panel
     * scrolled below the toolbar, where it only ends the panel overscroll. A normal back closes
     * the open info panel or details panel, bringing the map back, and finishes the screen only
     * when neither is open.
     */
    public void finish(boolean fromOverScroll) {
        if (fromOverScroll) {
            if (mIsTablet) {
                mListener.finish(mUpdatedFavoritos);
            } else {
                if (mInfoVisible && mIsInfoHigher == false) {
                    mListener.endFichaOverScroll();
                } else {
                    mListener.finish(mUpdatedFavoritos);
                }
            }
        } else {
            if (mInfoVisible) {
                mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);

                // The map was hidden by onInfoSelected, so it is restored before the info panel is
                // dismissed.
                showMapaGigapixel();
                mListener.endFichaOverScroll();
            } else if (mDetailsVisible) {
                mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);

                showMapaGigapixel();
                removeFichaDetallesFragment();
            } else {
                mListener.finish(mUpdatedFavoritos);
            }
        }
    }

    /**
     * Gestiona el overscroll para suprimir el info fragment
     *
     * @param isHigherThanToolbar
     */
    @Override
    public void OnScrollHigherChange(boolean isHigherThanToolbar) {
        // Ignored unless the info panel is open. The toolbar is untinted while the panel is above
        // it and tinted with background_ficha once it scrolls below.
        if (mInfoVisible) {
            mIsInfoHigher = isHigherThanToolbar;
            //Tala sin scroll a UnTint, con es a tint
            if (mIsInfoHigher) {
                mListener.unTintToolbar();
            } else {
                mListener.tintToolbar(mContext.getResources().getColor(R.color.background_ficha));
            }
        }
    }

    /**
     * Pinta visor de imagen
     */
    private void showVisorImagen() {
        // Priority is gigapixel, then 3D model, then plain image. Both viewer lookups answer
        // through onGigapixelFichaFinished or onModeloFichaFinished. A plain image with an empty
        // URL shows nothing here.
        if (mInfoFicha.getnCodGigapixel() != null) {
            new FindGigapixelFichaInteractorImpl(mContext, mInfoFicha.getnCodObra(), this);
        } else if (mInfoFicha.getnCodObjeto() != null) {
            new FindModeloFichaInteractorImpl(mContext, mInfoFicha.getnCodObra(), this);
        } else {
            if (!TextUtils.isEmpty(mInfoFicha.getcURLImagen())) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                            if (mListener != null) {
                                // Reads the resource again inside the runnable; this local hides
                                // the final field of the same name.
                                boolean mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);

                                mListener.showVisorImagen(new ImageData(getImageFileToDownload(mInfoFicha.getcURLImagen(), mIsTablet), 0));
                                mListener.showToolbarAlpha();
                            }
                        }
                    }
                });
                // Runs right away on the calling thread while the image viewer itself is still
                // queued. drawBotonera posts its own view update behind it.
                drawBotonera(mInfoFicha, mDetalles, null, null, mStoryTellings);
                mListener.hideVelo();
            }
        }
    }

    private FileToDownload getImageFileToDownload(String urlImagen, boolean isTablet) {
        FileToDownload fileToDownload;
        String fileName = Helper.getFileNameFromURL(mContext, isTablet, urlImagen, false);
        String pathFolder = GestorRecursos.getPathDir(mContext, false);
        if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(mContext, urlImagen)) {
            //si existe en Sd, no envio path
            fileToDownload = new FileToDownload(urlImagen, null);
        } else {
            if (com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(mContext, fileName)) {
                //si existe en Assets, envio path de assets
                String path = "file:///android_asset/".concat(fileName);
                fileToDownload = new FileToDownload(urlImagen, path);
            } else {
                if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(pathFolder, fileName)) {
                    //si existe en Sd, envio path de SD
                    String path = GestorRecursos.getPathFile(mContext, fileName, false);
                    fileToDownload = new FileToDownload(urlImagen, path);
                } else {
                    //no existe, no paso path, se descarga luego
                    fileToDownload = new FileToDownload(urlImagen, null);
                }
            }
        }
        return fileToDownload;
    }

    @Override
    public void setOnTouchInfoListener(OnTouchInfoListener listener) {
        this.mOnTouchInfoListener = listener;
    }

    /**
     * Setea la interfaz para gestionar los detalles del gigapixel
     *
     * @param listener
     */
    @Override
    public void setGigapixelOperationsListener(IGigapixelOperations listener) {
        // The first non-null listener sticks; later calls never replace it.
        if (this.mGigapixelOperations == null) {
            this.mGigapixelOperations = listener;
        }
    }

    /**
     * Setea la interfaz para gestionar los detalles del modelo3D
     *
     * @param listener
     */
    @Override
    public void setModelo3dOperationsListener(IModelo3dOperations listener) {
        // Same first-wins rule as the gigapixel listener.
        if (this.mModelo3dOperations == null) {
            this.mModelo3dOperations = listener;
        }
    }

    @Override
    public void dispatchVisorTouchEvent(MotionEvent event) {
        if (mOnTouchInfoListener != null) {
            mOnTouchInfoListener.dispatchVisorTouchEvent(event);
        }
    }

    /**
     * Link from one detail to another painting mode. If the requested mode exists in
     * mConfigBotonera, the view travels to the hotspot and then switches mode; otherwise it only
     * travels. Nothing happens without gigapixel operations, an item or a mode.
     */
    @Override
    public void changeGigapixelNewModeLink(final Enumeraciones.ModoCuadro newMode, final Detalle item) {
        if (mGigapixelOperations != null && item != null && newMode != null) {
            Hotspot hotspotNew = new Hotspot(item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho(), item.getnCenterAlto());

            int duration = (item.getnDuracion() != null ? item.getnDuracion() : DURATION_TRAVELLING_MILIS);

            boolean viewMode = ((newMode == Enumeraciones.ModoCuadro.Infrarojo && mConfigBotonera.isModoInfrarojoVisible()) || (newMode == Enumeraciones.ModoCuadro.Ultravioleta && mConfigBotonera.isModoUltravioletaVisible()) || (newMode == Enumeraciones.ModoCuadro.RayosX && mConfigBotonera.isModoRayosXVisible()) || newMode == Enumeraciones.ModoCuadro.Normal && mConfigBotonera.isModoNormalVisible());
            if (viewMode) {
                //va con escala a travello y cuando termina hace el executeMode
                Enumerations.TravellingHorizontalAlign alineacionTravellingHorizontal = (mIsTablet) ? Enumerations.TravellingHorizontalAlign.LEFT : Enumerations.TravellingHorizontalAlign.CENTER;
                Enumerations.TravellingVerticalAlign alineacionTravellingVertical = (mIsTablet) ? Enumerations.TravellingVerticalAlign.CENTER : Enumerations.TravellingVerticalAlign.TOP;

                mGigapixelOperations.executeTravelling(hotspotNew, duration, alineacionTravellingHorizontal, alineacionTravellingVertical, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                    }

                    @Override
                    public void onTravelling(float progress, PointF currentTranslate) {
                    }

                    @Override
                    public void onEndTravelling() {
                        // After 100 ms, if the view is already in newMode, the item's own layer
                        // (getnCapa) is applied. For example, in Infrarojo with newMode Infrarojo
                        // and a Normal layer the view ends in Normal; otherwise newMode is
                        // applied.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Enumeraciones.ModoCuadro current = mListener.getModoActual();
                                if (current != null && current == newMode) {
                                    //Antes de aplicar el newMode asegurarse que el modo actual es el newMode
                                    Enumeraciones.ModoCuadro newModeLink = Enumeraciones.ModoCuadro.fromValue(item.getnCapa());
                                    changeGigapixelMode(newModeLink);
                                    mListener.setBotoneraNewMode(newModeLink);
                                } else {
                                    changeGigapixelMode(newMode);
                                    mListener.setBotoneraNewMode(newMode);
                                }
                            }
                        }, 100l);
                    }
                });
            } else {
                //va directamente a punto y NO cambia el modo
                Enumerations.TravellingHorizontalAlign alineacionTravellingHorizontal = (mIsTablet) ? Enumerations.TravellingHorizontalAlign.LEFT : Enumerations.TravellingHorizontalAlign.CENTER;
                Enumerations.TravellingVerticalAlign alineacionTravellingVertical = (mIsTablet) ? Enumerations.TravellingVerticalAlign.CENTER : Enumerations.TravellingVerticalAlign.TOP;
                mGigapixelOperations.executeTravelling(hotspotNew, duration, alineacionTravellingHorizontal, alineacionTravellingVertical, null);
            }
        }
    }

    /**
     * Resolves a related artwork's hash to its Obra and reports its code and name. A null result
     * or a null listener does nothing.
     */
    public void onFichaDetallesObraRelacionadaClicked(String hash, final MainInterfaces.OnRelacionadosAdapterListener listener) {
        new FindObraPorHashInteractorImpl(mContext, hash, new OnFindObraPorHashFinishedListener() {

            @Override
            public void onFindObraPorHashFinished(Obra obra) {
                if(obra != null && listener != null) {
                    listener.onRelacionadoClick(obra.getnCodObra(), obra.getNombre());
                }
            }
        });
    }

    /**
     * Builds the Mode to load: the alternate modes use their own URL and stored level, and Normal
     * computes its last level from the total size and tile size. It dereferences mGigapixel, so it
     * is only valid for gigapixel screens.
     */
    @Override
    public void changeGigapixelMode(Enumeraciones.ModoCuadro modo) {
        Mode mode = null;
        switch (modo) {
            case Ultravioleta:
                mode = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelUV(), null), mGigapixel.getnNivelUv());
                break;
            case Infrarojo:
                mode = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelIR(), null), mGigapixel.getnNivelIr());
                break;
            case RayosX:
                mode = new Mode(new FileToDownload(mGigapixel.getcURLGigapixelRX(), null), mGigapixel.getnNivelRx());
                break;
            case Normal:
                int lastLevel = GigapixelData.lastLevel(new Size(mGigapixel.getnAnchoTotal(), mGigapixel.getnAltoTotal()), mGigapixel.getnTamanoTile());

                mode = new Mode(new FileToDownload(mGigapixel.getcURLGigapixel(), null), lastLevel);
                break;
        }

        if (mode != null && mGigapixelOperations != null) {
            mGigapixelOperations.executeMode(mode);
        }
    }

    /**
     * Hides the chrome and either resumes playback straight away or first travels back to the view
     * saved on pause.
     */
    @Override
    public void playAudio() {
        mListener.hideBotonera();
        mListener.hideToolbar();
        continueTravelling();
    }

    /**
     * Resets the painting to Normal, forgets any paused view, and returns to the home view over
     * 300 ms while the velo covers the viewer. The return travel runs only when
     * startFullScreenAnimation captured mInitialMatrix and there are travellings for this audio.
     */
    @Override
    public void startAudio() {
        setNormalModeGigapixel();
        mCurrentMatrix = null;

        //Elegimos la lista de los travellings
        ArrayList<Detalle> travellings = null;
        // With a stored storytelling code, only travellings carrying that code count. For example,
        // code 3 drops every travelling tagged with another code.
        if (mCodStoryTellingAudio != null && mAudioTravellings != null) {
            final ArrayList<Detalle> listFiltrado = new ArrayList<>();
            for (Detalle detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(detalle.getnCodStorytelling())) {
                    listFiltrado.add(detalle);
                }
            }
            travellings = listFiltrado;
        } else {
            travellings = mAudioTravellings;
        }

        if (mInitialMatrix != null && travellings != null && travellings.size() > 0 && mGigapixelOperations != null) {
            mListener.showVelo(false);
            float[] arrayFloatMatrix = new float[9];
            mInitialMatrix.getValues(arrayFloatMatrix);
            // Reads the translation and scale from the 3x3 matrix. The smaller axis scale becomes
            // the uniform scale, for example scale X 0.50 and Y 0.52 give 0.50.
            float translateXMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_X];
            float translateYMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_Y];
            float scaleXMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_X];
            float scaleYMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_Y];
            float scaleMatrixInitial = Math.min(scaleXMatrixInitial, scaleYMatrixInitial);
            PointF pointInitial = new PointF(translateXMatrixInitial, translateYMatrixInitial);

            mGigapixelOperations.executeTravelling(pointInitial, scaleMatrixInitial, 300, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, new OnActionTravellingListener() {
                @Override
                public void onStartTravelling() {
                }

                @Override
                public void onTravelling(float progress, PointF currentTranslate) {
                }

                @Override
                public void onEndTravelling() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                if (mListener != null) {
                                    mListener.hideVelo();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void pauseAudio() {
        pauseAudio(true);
    }

    /**
     * Pauses the player and any running travelling. The current view is saved only when none is
     * saved yet and executeOps is true. Touch-move passes false because touch-down has already
     * saved the view.
     */
    private void pauseAudio(boolean executeOps) {
        if (mListener != null) {
            mListener.pauseAudioPlayer();
        }
        if (mGigapixelOperations != null) {
            mGigapixelOperations.stopCurrentTravelling();
        }

        if (mCurrentMatrix == null && executeOps && mGigapixelOperations != null) {
            mCurrentMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
        }
    }

    /**
     * Stops the running travelling and returns the painting to Normal before the next or previous
     * track plays.
     */
    @Override
    public void onNextPreviousAudio() {
        if (mGigapixelOperations != null) {
            mGigapixelOperations.stopCurrentTravelling();
        }
        setNormalModeGigapixel();
    }

    /**
     * Ejecuta el travelling del modelo
     *
     * @param item
     */
    private void executeTravellingModelo(Detalle item) {
        //Ejecutamos travelling modelo
        if (mModelo3dOperations != null) {
            mModelo3dOperations.executeTravelling(item.getnFrame(), item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho());
        }
    }

    /**
     * Ejecuta el travelling del gigapixel
     *
     * @param item
     * @param alineacionTravellingHorizontal
     * @param alineacionTravellingVertical
     * @param withAnimacionMap
     */
    private void executeTravellingGigapixel(final Detalle item, Enumerations.TravellingHorizontalAlign alineacionTravellingHorizontal, Enumerations.TravellingVerticalAlign alineacionTravellingVertical, final boolean withAnimacionMap) {
        if (mGigapixelOperations != null && item != null) {
            Hotspot hotspotNew = new Hotspot(item.getnCenterX(), item.getnCenterY(), item.getnCenterAncho(), item.getnCenterAlto());
            final int duration;
            if (item.getnDuracion() != null) {
                duration = item.getnDuracion();
            } else {
                duration = DURATION_TRAVELLING_MILIS;
            }
            if (mConfigBotonera.isModoRayosXVisible() || mConfigBotonera.isModoUltravioletaVisible() || mConfigBotonera.isModoInfrarojoVisible()) {
                //Cambiamos Gigapixel al modo por defecto del cuadro
                //NOTA: siempre cambiamos el modo antes de ejecutar el travelgling a no ser que el modo a aplicar sea el mismo que el modo del cuadro (o que se haya aplicado un link) al que vamos, en este caso ejecutamos el travelling y al finalizar aplicamos el modo
                Enumeraciones.ModoCuadro currentModo = mListener.getModoActual();
                // For example, in Infrarojo with an item whose layer is also Infrarojo, the mode
                // stays during the travel. With a Normal layer, the view first drops to Normal,
                // travels, and reapplies Normal at the end.
                if (currentModo != null && currentModo.Value() != item.getnCapa()) {
                    changeGigapixelMode(Enumeraciones.ModoCuadro.Normal);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.setBotoneraNewMode(Enumeraciones.ModoCuadro.Normal);
                        }
                    });
                }

                //Ejecutamos travelling del gigapixel
                mGigapixelOperations.executeTravelling(hotspotNew, duration, alineacionTravellingHorizontal, alineacionTravellingVertical, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                        // Map messages are only sent while the details panel is open.
                        if (mDetailsVisible) {
                            mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                            mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            if (withAnimacionMap) {
                                // Goes to mMapaGigapixelHandler, which calls showMapaGigapixel if
                                // the presenter is still reachable.
                                Message msg = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                                mMapaGigapixelHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onTravelling(float progress, PointF currentTranslate) {
                    }

                    @Override
                    public void onEndTravelling() {
                        //aplicamos el modo de pantalla que nos pide el itemdetalle al finalizar travellings
                        final Enumeraciones.ModoCuadro newModo = Enumeraciones.ModoCuadro.fromValue(item.getnCapa());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                changeGigapixelMode(newModo);
                                mListener.setBotoneraNewMode(newModo);
                            }
                        });
                        if (mDetailsVisible && withAnimacionMap) {
                            // Sent with a delay of TIME_MILIS_DELAY_MAPA_GIGAPIXEL so the map
                            // stays visible for a second after arriving.
                            Message msg = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.sendMessageDelayed(msg, TIME_MILIS_DELAY_MAPA_GIGAPIXEL);
                        }
                    }
                });
            } else {
                //Ejecutamos travelling del gigapixel
                mGigapixelOperations.executeTravelling(hotspotNew, duration, alineacionTravellingHorizontal, alineacionTravellingVertical, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                        if (mDetailsVisible) {
                            mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                            mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            if (withAnimacionMap) {
                                Message msg = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
                                mMapaGigapixelHandler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onTravelling(float progress, PointF currentTranslate) {
                    }

                    @Override
                    public void onEndTravelling() {
                        if (mDetailsVisible && withAnimacionMap) {
                            Message msg = mMapaGigapixelHandler.obtainMessage(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
                            mMapaGigapixelHandler.sendMessageDelayed(msg, TIME_MILIS_DELAY_MAPA_GIGAPIXEL);
                        }
                    }
                });
            }
        }
    }

    /**
     * A tap on a detail in the details panel. A gigapixel takes precedence over a model; the
     * gigapixel travel is centred with the map animation. Each type sends its own detail statistic
     * when an item is given.
     */
    @Override
    public void executeTravellingFichaDetallesDetalle(Detalle item) {
        //Enviamos estadistica
        final EstadisticasExecutorFirebase estadisticasExecutorFirebase = EstadisticasExecutorFirebase.getEstadisticasExecutor();

        if (mGigapixel != null) {
            Enumerations.TravellingHorizontalAlign alineacionTravellingHorizontal = Enumerations.TravellingHorizontalAlign.CENTER;
            Enumerations.TravellingVerticalAlign alineacionTravellingVertical = Enumerations.TravellingVerticalAlign.CENTER;

            executeTravellingGigapixel(item, alineacionTravellingHorizontal, alineacionTravellingVertical, true);

            if (estadisticasExecutorFirebase != null && item != null) {
                estadisticasExecutorFirebase.sendEstadisticaGigapixelDetail(mContext, item.getcTituloHotSpot(), String.valueOf(item.getnCodHotSpot()));
            }
        } else if (mModelo != null) {
            executeTravellingModelo(item);

            if (estadisticasExecutorFirebase != null && item != null) {
                estadisticasExecutorFirebase.sendEstadisticaModeloDetail(mContext, item.getcTituloHotSpot(), String.valueOf(item.getnCodHotSpot()));
            }
        }
    }

    /**
     * Audio cue for a travelling. A detail whose four hotspot values are all -1 means "go back to
     * the home view"; it needs mInitialMatrix and does nothing without it. Any other detail
     * travels centred without the map animation, posted to mHandler.
     */
    @Override
    public void executeTravellingFichaAudio(final Detalle item) {
        //Camprobamos si debemos resetear el gigapixel a la matrix original (si se han seteado todos los valores como -1)
        if (item.getnCenterAlto() == -1 && item.getnCenterAncho() == -1 && item.getnCenterX() == -1 && item.getnCenterY() == -1) {
            if (mInitialMatrix != null && mGigapixelOperations != null) {
                float[] arrayFloatMatrix = new float[9];
                mInitialMatrix.getValues(arrayFloatMatrix);
                float translateXMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_X];
                float translateYMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_Y];
                float scaleXMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_X];
                float scaleYMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_Y];
                float scaleMatrixInitial = Math.min(scaleXMatrixInitial, scaleYMatrixInitial);
                PointF pointInitial = new PointF(translateXMatrixInitial, translateYMatrixInitial);

                mGigapixelOperations.executeTravelling(pointInitial, scaleMatrixInitial, (item.getnDuracion() != null ? item.getnDuracion() : DURATION_TRAVELLING_MILIS), Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, null);
            }
        } else {
            final Enumerations.TravellingHorizontalAlign alineacionTravellingHorizontal = Enumerations.TravellingHorizontalAlign.CENTER;
            final Enumerations.TravellingVerticalAlign alineacionTravellingVertical = Enumerations.TravellingVerticalAlign.CENTER;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    executeTravellingGigapixel(item, alineacionTravellingHorizontal, alineacionTravellingVertical, false);
                }
            });
        }
    }

    /**
     * Resumes audio from the view saved on pause. The saved values are read before the mode reset,
     * the view travels there over 300 ms, and the player restarts after the travel, when the saved
     * view is dropped. With nothing saved, playback restarts immediately.
     */
    private void continueTravelling() {
        if(mCurrentMatrix != null) {
            mListener.showVelo(false);
            float[] arrayFloatMatrix = new float[9];
            mCurrentMatrix.getValues(arrayFloatMatrix);
            final float translateXMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_X];
            final float translateYMatrixInitial = arrayFloatMatrix[Matrix.MTRANS_Y];
            final float scaleXMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_X];
            final float scaleYMatrixInitial = arrayFloatMatrix[Matrix.MSCALE_Y];
            final float scaleMatrixInitial = Math.min(scaleXMatrixInitial, scaleYMatrixInitial);
            final PointF pointInitial = new PointF(translateXMatrixInitial, translateYMatrixInitial);

            setNormalModeGigapixel();

            if (mGigapixelOperations != null) {
                mGigapixelOperations.executeTravelling(pointInitial, scaleMatrixInitial, 300, Enumerations.TravellingHorizontalAlign.CENTER, Enumerations.TravellingVerticalAlign.CENTER, new OnActionTravellingListener() {
                    @Override
                    public void onStartTravelling() {
                    }

                    @Override
                    public void onTravelling(float progress, PointF currentTranslate) {
                    }

                    @Override
                    public void onEndTravelling() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                    if (mListener != null) {
                                        mListener.hideVelo();
                                        mListener.playAudioPlayer();
                                    }
                                }
                            }
                        });
                        mCurrentMatrix = null;
                    }
                });
            }
        }else{
            mListener.playAudioPlayer();
        }
    }

    /**
     * Switches the loaded painting to Normal immediately and posts the matching botonera update.
     * It does nothing for non-gigapixel screens.
     */
    private void setNormalModeGigapixel() {
        if (mGigapixel != null) {
            changeGigapixelMode(Enumeraciones.ModoCuadro.Normal);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.setBotoneraNewMode(Enumeraciones.ModoCuadro.Normal);
                }
            });
        }
    }

    /**
     * Drops the paused view so that a later play does not travel back to it.
     */
    @Override
    public void stopAudio() {
        mCurrentMatrix = null;
        if (mListener != null) {
            mListener.hideToolbar();
            mListener.stopAudioPlayer();
        }
    }

    /**
     * Stops any travelling and removes the velo only when gigapixel operations exist. Audio is
     * then treated as hidden for doTap.
     */
    @Override
    public void clearAudio() {
        mCurrentMatrix = null;
        if (mGigapixelOperations != null) {
            mGigapixelOperations.stopCurrentTravelling();
            mListener.hideVelo();
        }
        mAudioVisible = false;
    }

    /**
     * Callback findGigapixelFichaInteractor
     *
     * @param gigapixel
     */
    @Override
    public void onGigapixelFichaFinished(Gigapixel gigapixel) {
        if (gigapixel != null) {
            mGigapixel = gigapixel;
            // Any storytelling turns storytelling on, so the next check is true whenever at least
            // one storytelling was loaded.
            if(mStoryTellings != null && mStoryTellings.length >= 1){
                mGigapixel.setVisibleStorytelling(true);
            }

            boolean findTravellingsAudio = false;
            boolean isVisibleStorytellingNewParam = mStoryTellings != null && mStoryTellings.length > 0 && mGigapixel.islVisibleStorytelling();
            // Compatibility mode: an audio-tour gigapixel with a non-empty audio URL loads
            // travellings even without storytellings.
            boolean isAudioTourCompatibilityMode = mGigapixel.getbAudioTour() && !TextUtils.isEmpty(mInfoFicha.getcURLAudio());
            if(isVisibleStorytellingNewParam){
                //Nuevo modo storytellings, al usar el param de islVisibleStorytelling_ EldeAudio pasa a significar que hay un bAudioTour
                findTravellingsAudio = true;
                // In storytelling mode the gigapixel is always treated as an audio tour, so
                // onAudioSelected takes its audio-tour branch.
                mGigapixel.setbAudioTour(true);
                //Comprobamos si hay al menos un AudioGuia
                for (Storytelling storytelling : mStoryTellings) {
                    if (storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia) {
                        break;
                    }
                }
            }
            else if (isAudioTourCompatibilityMode) {
                //Comprobamos objeto normal o gigapixel y los travellings del audioviaje
                findTravellingsAudio = true;
            }
            if(findTravellingsAudio){
                //Buscamos los travellings con assignedTourAuido_
                Integer codTipo = null;
                if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto) {
                    codTipo = mInfoFicha.getnCodObjeto();
                } else if (mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel) {
                    codTipo = mInfoFicha.getnCodGigapixel();
                }
                // Only AudioViaje travellings are requested. The result goes to mAudioTravellings
                // instead of replacing mDetalles.
                new FindDetallesFichaInteractorImpl(mContext, mInfoFicha.getnCodTipo(), codTipo, null, (mStoryTellings != null && mStoryTellings.length > 0) , new Enumeraciones.TipoTravelling[]{Enumeraciones.TipoTravelling.AudioViaje}, new OnDetallesFichaFinishedListener() {
                    @Override
                    public void onDetallesFichaFinished(ArrayList<Detalle> detalles) {
                        mAudioTravellings = detalles;

                        //Cargamos en la lista de storytellings los diferentes .AudioTour con sus travellings
                        for (Detalle detalle : mAudioTravellings) {
                            // Every AudioGuia storytelling with at least one travelling carrying
                            // its code is retyped AudioTour. For example, a guide with code 4 and
                            // a travelling tagged 4 becomes a tour, and onAudioSelected then
                            // filters its travellings.
                            for (Storytelling storytelling : mStoryTellings) {
                                if (storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia) {
                                    if (detalle.getnCodStorytelling() == storytelling.getnCodStorytelling()) {
                                        storytelling.setnCodTipoStorytelling(Enumeraciones.TipoMultiStorytelling.AudioTour);
                                        break;
                                    }
                                }
                            }
                        }

                        // The viewer is drawn only after travellings arrive, so
                        // startFullScreenAnimation can see them when it captures the home view.
                        drawVisorGigapixel();
                    }
                });
            } else {
                drawVisorGigapixel();

                // Without storytelling the details are dropped, so the botonera offers no details
                // button.
                if(!mGigapixel.islVisibleStorytelling()){
                    mDetalles = null;
                }
            }
        }
    }

    /**
     * Callback findDetallesFichaInteractor
     *
     * @param detalles
     */
    @Override
    public void onDetallesFichaFinished(ArrayList<Detalle> detalles) {
        mDetalles = detalles;
        showVisorImagen();
    }

    /**
     * Pinta el visor
     */
    private void drawVisorGigapixel() {
        final Size maxSizePxImagen = new Size(mGigapixel.getnAnchoTotal(), mGigapixel.getnAltoTotal());
        final String url = mGigapixel.getcURLGigapixel();
        final float tamanoTile = mGigapixel.getnTamanoTile();
        int lastLevel = GigapixelData.lastLevel(maxSizePxImagen, tamanoTile);
        final GigapixelData gigapixelData = new GigapixelData(maxSizePxImagen, tamanoTile, new Mode(new FileToDownload(url, null), lastLevel));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (mListener != null) {
                        mListener.showVisorGigapixel(gigapixelData, mGigapixel.getcBackground(), canShowMapaGigapixel(), mGigapixel.isDisableHomeZoom());
                    }
                }
            }
        });
    }

    /**
     * The map is allowed only when the gpmap parameter is exactly "1". A missing parameter or a
     * finishing Activity gives false.
     */
    private boolean canShowMapaGigapixel() {
        if (mContext != null && !mContext.isFinishing()) {
            String gpMap = DBHelper.getParamValue(mContext, "gpmap");
            if (!TextUtils.isEmpty(gpMap)) {
                return gpMap.equals("1");
            }
        }
        return false;
    }

    /**
     * Captures the home view used by startAudio and the -1 audio cue, but only when audio
     * travellings have already loaded.
     */
    @Override
    public void startFullScreenAnimation() {
        if (mAudioTravellings != null && mAudioTravellings.size() > 0 && mGigapixelOperations != null) {
            mInitialMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
        }
    }

    /**
     * The gigapixel viewer has finished opening, so the botonera is drawn with all loaded data and
     * the velo is removed.
     */
    @Override
    public void endFullScreenAnimation() {
        drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (mListener != null) {
                        mListener.showToolbarAlpha();
                        mListener.hideVelo();
                    }
                }
            }
        });
    }


    @Override
    public void doTapGesture() {
        doTap();
    }

    @Override
    public void doDoubleTapGesture() {
        // A double tap pauses the audio and saves the view it should return to.
        pauseAudio();
    }

    /**
     * The user dragged the painting. If the current audio has travellings, playback pauses without
     * saving a new view, because touch-down already saved the view to return to.
     */
    @Override
    public void doVisorGigapixelTouchMove() {
        boolean hasTravelling = false;

        if (mCodStoryTellingAudio != null) {
            // This loop reads mAudioTravellings directly and depends on it being non-null whenever
            // a storytelling code is stored.
            for (Detalle detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(detalle.getnCodStorytelling())) {
                    hasTravelling = true;
                    break;
                }
            }
        } else {
            if (mAudioTravellings != null && mAudioTravellings.size() > 0) {
                hasTravelling = true;
            }
        }

        if (hasTravelling) {
            pauseAudio(false);
        }
    }

    @Override
    public void setCurrentPageDetail(int position) {
        mCurrentPageDetalle = position;
    }

    /**
     * Saves the view at the start of a touch, only once, for audio with travellings, so
     * continueTravelling can return the painting to it after playback resumes.
     */
    @Override
    public void doVisorGigapixelTouchDown() {
        boolean hasTravelling = false;

        if (mCodStoryTellingAudio != null) {
            for (Detalle detalle : mAudioTravellings) {
                if (mCodStoryTellingAudio.equals(detalle.getnCodStorytelling())) {
                    hasTravelling = true;
                    break;
                }
            }
        } else {
            if (mAudioTravellings != null && mAudioTravellings.size() > 0) {
                hasTravelling = true;
            }
        }

        if (hasTravelling) {
            if (mCurrentMatrix == null) {
                mCurrentMatrix = new Matrix(mGigapixelOperations.getCurrentMatrix());
            }
        }
    }

    /**
     * Cleans up after the share flow: it deletes the temporary PNG, removes the velo and, if the
     * result asks for it, reopens this artwork in offline mode.
     */
    @Override
    public void returnFromSocial(Intent returnedIntent) {
        //Borrado imagen png compartir social
        if (mContext != null) {
            GestorRecursos.deleteBitmap(mContext, FILE_SOCIAL_TMP_NAME, true);
            mListener.hideVelo();
        }

        if (returnedIntent != null) {
            //comprobamos si se debe cargar la ficha offline o simplemente volver al inicio
            boolean shouldOpenWithFicha = returnedIntent.getBooleanExtra("openOfflineFicha", false);
            if (shouldOpenWithFicha) {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    Helper.openIntentOffLineFicha(mContext, mInfoFicha.getnCodObra(), mGigapixel, mModelo, (mStoryTellings != null && mStoryTellings.length > 0), null);
                }
            }
        }
    }

    /**
     * Prepares the image to share on a new thread and then opens the share intent on mHandler.
     * Objeto and gigapixel screens share the screenshot resized to 480 px wide. Plain images share
     * the source image from SD or assets within 1080x1080; if neither exists nothing is saved, but
     * the intent still opens.
     */
    @Override
    public void openSocial(final Bitmap screenShotBitmap) {
        if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
            mListener.showVelo(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap myScreenShotBitmap = screenShotBitmap;

                    //Comprobar si hay que poner añadir marca de agua
                    String paramWatermark = DBHelper.getParamValue(mContext, "watermark_share");
                    // A missing parameter counts as 0; only the value 1 adds a watermark, and only
                    // when a logo URL exists.
                    int watermarkShare = TextUtils.isEmpty(paramWatermark) ? 0 : Integer.valueOf(paramWatermark);
                    boolean addWatermark = (watermarkShare == 1);
                    if (addWatermark) {
                        String logoUrl = DBHelper.getLogoUrl(mContext, mIsTablet);
                        if (!TextUtils.isEmpty(logoUrl)) {
                            // The watermark is drawn on the original screenshot argument, and the
                            // result replaces the bitmap that is shared.
                            myScreenShotBitmap = Helper.addWaterMark(screenShotBitmap, logoUrl);
                        }
                    }

                    if(mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Objeto || mInfoFicha.getnCodTipo() == Enumeraciones.TipoObjeto.Gigapixel) {
                        Bitmap bitmap = getScreenShotResized(myScreenShotBitmap);
                        saveBitmapToShare(FILE_SOCIAL_TMP_NAME, bitmap);
                    }else{
                        if(com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(mContext, mInfoFicha.getcURLImagen())){
                            Bitmap bitma = com.jallelia.visorlibrary.util.Helper.getBitmapFromSD(mContext, mInfoFicha.getcURLImagen(), WIDTH_PIX_MAX_IMAGEN_COMPARTIR, HEIGHT_PIX_MAX_IMAGEN_COMPARTIR);
                            saveBitmapToShare(FILE_SOCIAL_TMP_NAME, bitma);
                        }else{
                            boolean isTablet = mContext.getResources().getBoolean(R.bool.isTablet);
                            String assetFileName = Helper.getFileNameFromURL(mContext, isTablet, mInfoFicha.getcURLImagen(), false);
                            if(com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(mContext, assetFileName)){
                                Bitmap bitma = com.jallelia.visorlibrary.util.Helper.getBitmapFromAssets(mContext, assetFileName, WIDTH_PIX_MAX_IMAGEN_COMPARTIR, HEIGHT_PIX_MAX_IMAGEN_COMPARTIR);
                                saveBitmapToShare(FILE_SOCIAL_TMP_NAME, bitma);
                            }
                        }
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                // Passes the temp file name, the gigapixel and model flags, the
                                // hashtag and the artwork code so the share screen can later
                                // request an offline reopen through returnFromSocial.
                                Helper.openIntentSocial(mContext, FILE_SOCIAL_TMP_NAME, null, (mInfoFicha.getnCodGigapixel() != null), (mInfoFicha.getnCodObjeto() != null), mInfoFicha.getcTwitterHashtag(), 1, mInfoFicha.getnCodObra(), (mStoryTellings != null && mStoryTellings.length > 0), mGigapixel, mModelo);
                                mListener.hideVelo();
                                mListener.showVelo(false);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Marks audio as closed so doTap toggles the botonera again instead of the audio buttons.
     */
    @Override
    public void onFichaAudioExit() {
        mAudioVisible = false;
        if (mListener != null) {
            mListener.removeFichaAudioFragment();
        }
    }

    /**
     * Closes the details panel. It clears gigapixel padding, restores the tablet toolbar, shows
     * the botonera and points back navigation to the gigapixel. The flag is cleared even without a
     * listener.
     */
    @Override
    public void removeFichaDetallesFragment() {
        if (mListener != null) {

            if(mGigapixel != null){
                mListener.removePaddingsGigapixel();
            }

            mListener.removeFichaDetallesFragment();
            if (mIsTablet) {
                mListener.unTintButtonsToolbar();
                mListener.unpaddingRightToolbar();
                mListener.enlargeWidthToobarBackground();
            }

            mListener.removeFichaDetallesFragment();
            mListener.showBotonera();
            mListener.setBackGigapixel();
        }
        mDetailsVisible = false;
    }

    /**
     * Closes the info panel and resets its flags, so a later overscroll is again read as above the
     * toolbar.
     */
    @Override
    public void removeFichaInfoFragment() {
        if (mListener != null) {
            mListener.unTintToolbar();
            mListener.setBackGigapixel();
            mListener.removeFichaInfoFragment();
            if (mIsTablet) {
                mListener.enlargeWidthToobarBackground();
                mListener.unpaddingRightToolbar();
            }
        }
        mInfoVisible = false;
        mIsInfoHigher = true;
    }

    /**
     * Writes the bitmap as PNG and then recycles it, so callers must not use it afterwards.
     */
    private void saveBitmapToShare(String nomFile, Bitmap bitmap) {
        GestorRecursos.saveBitmapToSD(mContext, bitmap, nomFile, Bitmap.CompressFormat.PNG, true);
        bitmap.recycle();
    }

    /**
     * Scales to a fixed 480 px width keeping the aspect ratio. For example, 1080x1920 gives a
     * ratio of 0.5625 and a height of round(853.33) = 853. The source is recycled only when a new
     * bitmap was created, and null input returns null.
     */
    private Bitmap getScreenShotResized(Bitmap screenShotBitmap) {
        Bitmap screenShotResized = null;
        if (screenShotBitmap != null) {
            //Redimensionamos la imagen a un ancho fijo manteniendo la proporción
            float ratio = (float) screenShotBitmap.getWidth() / (float) screenShotBitmap.getHeight();
            int width = 480;
            int height = Math.round((float) width / ratio);

            screenShotResized = Bitmap.createScaledBitmap(screenShotBitmap, width, height, true);

            if (screenShotResized != screenShotBitmap) {
                screenShotBitmap.recycle();
            }
        }
        return screenShotResized;
    }

    /**
     * Stores the model, turns storytelling on if any storytelling exists, then checks its images
     * on a worker thread. Without storytelling the details are dropped so no details button shows.
     */
    @Override
    public void onModeloFichaFinished(final Modelo modelo) {
        if (modelo != null) {
            mModelo = modelo;
            if(mStoryTellings != null && mStoryTellings.length >= 1){
                mModelo.setVisibleStorytelling(true);
            }
            needVisorLoadImages(modelo);

            if(!mModelo.islVisibleStorytelling()){
                mDetalles = null;
            }
        }
    }

    /**
     * Runs the file checks on a new thread. If any frame is missing locally, favourite and share
     * are hidden and the download view is shown; it later answers through
     * onLoadedImagesInteraction or onErrorLoadImagesModeloInteraction. Otherwise the model viewer
     * opens with the model's background colour, or black when none is set.
     */
    private void needVisorLoadImages(final Modelo modelo) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //Mirar si hay que descargar imagenes modelo o cargar el visor
                final ArrayList<String> urlsToDownload = getUrlsToDownload(mContext, modelo);
                if (urlsToDownload.size() > 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.hideFavorito();
                            mListener.hideCompartir();
                            mListener.hideVelo();
                        }
                    });
                    drawUpdateBundle(urlsToDownload);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                                if (mListener != null) {
                                    mListener.showVelo(true);
                                    if (!TextUtils.isEmpty(mModelo.getcBackground())) {
                                        int backgroundColor = Color.parseColor(mModelo.getcBackground());
                                        mListener.showVisorModelo3D(mModelo, backgroundColor);
                                    } else {
                                        mListener.showVisorModelo3D(mModelo, Color.BLACK);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Comprueba si hay que descargar las imagenes del modelo 3D
     *
     * @param context
     * @param modelo
     */
    private ArrayList<String> getUrlsToDownload(Context context, Modelo modelo) {
        ArrayList<String> urlsToDownload = new ArrayList<>();
        for (int i = 0; i < modelo.getnFrames(); i++) {
            String imageName = modelo.getcPatronImagenes().concat(String.valueOf(i)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");

            String urlImage = modelo.getcUrlObjeto().concat(imageName);

            String imagePath = GestorRecursos.getPathFile(context, imageName, false);

            //si no existe, hay que descargar
            File file = new File(imagePath);
            if (!file.exists()) {
                urlsToDownload.add(urlImage);
            }
        }
        return urlsToDownload;
    }

    /**
     * The model download failed, so the screen closes without reporting favourite changes.
     */
    @Override
    public void onErrorLoadImagesModeloInteraction() {
        if (mListener != null) {
            mListener.finish(false);
        }
    }

    /**
     * Downloads are complete: the download view is removed, the viewer opens with the model
     * background, and favourite and share come back only if their parameters allowed them.
     */
    @Override
    public void onLoadedImagesInteraction() {
        if (mListener != null) {
            mListener.showVelo(true);
            mListener.removeUpdateBundle();
            if (!TextUtils.isEmpty(mModelo.getcBackground())) {
                int backgroundColor = Color.parseColor(mModelo.getcBackground());
                mListener.showVisorModelo3D(mModelo, backgroundColor);
            } else {
                mListener.showVisorModelo3D(mModelo, Color.BLACK);
            }
            if(mCanShowFavorito) {
                mListener.showFavorito();
            }
            if(mCanShowCompartir) {
                mListener.showCompartir();
            }
        }
    }

    /**
     * Posted and guarded because needVisorLoadImages calls it from its worker thread.
     */
    private void drawUpdateBundle(final ArrayList<String> urlsToDownload) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (mListener != null) {
                        mListener.drawUpdateBundle(urlsToDownload);
                    }
                }
            }
        });

    }

    @Override
    public void onVisorModeloTapGesture() {
        doTap();
    }

    /**
     * Tap handling in priority order: close details, else close info (both bring the map back),
     * else toggle the chrome. For example, the first tap with nothing open and mIsTapped false
     * hides toolbar and botonera (or the audio buttons while audio is open), and the next tap
     * shows them.
     */
    private void doTap() {
        mHandler.removeCallbacks(mVisibleMapaGigapixelRunnable);

        if (mDetailsVisible) {
            removeFichaDetallesFragment();

            mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
        } else if (mInfoVisible) {
            removeFichaInfoFragment();

            mHandler.removeMessages(MapaGigapixelHandler.SHOW_MAP_GIGAPIXEL);
            mHandler.removeMessages(MapaGigapixelHandler.HIDE_MAP_GIGAPIXEL);
            showMapaGigapixel();
        } else {
            if (mIsTapped) {
                if (!mAudioVisible) {
                    mListener.showBotonera();
                    mListener.showToolbar();
                } else {
                    mListener.showButtonsFragmentAudio();
                }
                mListener.showAllElementsLessVisor(mAudioVisible);
            } else {
                if (!mAudioVisible) {
                    mListener.hideBotonera();
                    mListener.hideToolbar();
                } else {
                    mListener.hideButtonsFragmentAudio();
                }
                mListener.hideAllElementsLessVisor(!mAudioVisible);
            }
            mIsTapped = !mIsTapped;
        }
    }

    /**
     * Deletes every local frame file using the same naming as getUrlsToDownload, so a later open
     * downloads them again, then closes the screen through a posted call.
     */
    @Override
    public void onVisorModeloLoadModelError() {
        //Borramos las imagenes del modelo
        for (int i = 0; i < mModelo.getnFrames(); i++) {
            String imageName = mModelo.getcPatronImagenes().concat(String.valueOf(i)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");
            String imagePath = GestorRecursos.getPathFile(mContext, imageName, false);

            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
        }

        //Volvemos atrás
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.finish(false);
                }
            }
        });
    }

    @Override
    public void onVisorModeloLoadFinished() {
        // The model is ready, so the botonera is drawn with the loaded model and the velo is
        // removed.
        drawBotonera(mInfoFicha, mDetalles, mGigapixel, mModelo, mStoryTellings);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    if (mListener != null) {
                        mListener.showToolbarAlpha();
                        mListener.hideVelo();
                    }
                }
            }
        });
    }

    @Override
    public void onGigapixelInternetDownloadImagesStarted() {
        if (mListener != null) {
            mListener.onStartSideProgress();
        }
    }

    @Override
    public void onGigapixelInternetDownloadImagesEnd() {
        if (mListener != null) {
            mListener.onEndSideProgress();
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Notifies the view only on a real change from hidden to visible.
     */
    private void showMapaGigapixel() {
        if (!mIsVisibleMapaGigapixel) {
            mIsVisibleMapaGigapixel = true;
            mListener.setVisibleMapaGigapixel(mIsVisibleMapaGigapixel);
        }
    }

    private void hideMapaGigapixel() {
        if (mIsVisibleMapaGigapixel) {
            mIsVisibleMapaGigapixel = false;
            mListener.setVisibleMapaGigapixel(mIsVisibleMapaGigapixel);
        }
    }

    /**
     * Configure el comportamiento del boton compartir
     */
    private void configureVisibilityShareButton() {
        try {
            String paramShare = DBHelper.getParamValue(mContext, PARAM_OCULTAR_SHARE);
            if(!TextUtils.isEmpty(paramShare) && paramShare.equals("1")) {
                mCanShowCompartir = false;
                mListener.hideCompartir();
            }
        }
        catch (Exception ex) {
            mCanShowCompartir = true;
        }
    }

    /**
     * A value of "1" hides the favourite button and keeps onLoadedImagesInteraction from showing
     * it again.
     */
    private void configureVisibilityFavsButton() {
        try {
            String paramShare = DBHelper.getParamValue(mContext, PARAM_OCULTAR_FAVS);
            paramShare = DBHelper.getParamValue(mContext, PARAM_OCULTAR_FAVS);
            if(!TextUtils.isEmpty(paramShare) && paramShare.equals("1")) {
                mCanShowFavorito = false;
                mListener.hideFavorito();
            }
        }
        catch (Exception ex) {
            mCanShowCompartir = true;
        }
    }
}
