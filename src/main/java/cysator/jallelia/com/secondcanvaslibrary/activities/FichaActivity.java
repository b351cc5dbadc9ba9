/*
 * Screen for one work. It reads the work id and an optional storytelling id from the Intent and
 * hands control to a FichaPresenterImpl. The presenter calls back through the OnFichaViewListener
 * methods to swap the viewer (gigapixel, image, 3D model or web link). It also adds, hides or
 * removes the button bar, info, details, audio and loader fragments and changes the toolbar.
 * Events from those fragments come back here and pass straight on to the presenter, so decisions
 * stay in the presenter and this class only changes views and fragment transactions. Most
 * transactions use commitAllowingStateLoss, so a call after state is saved does not throw, though
 * the change may be lost on recreation.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.ImageData;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaAudioFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaBotoneraFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaDetallesFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaInfoFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaLoaderModeloFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorEnlaceFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorGigapixelFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorImagenFragment;
import cysator.jallelia.com.secondcanvaslibrary.fragments.VisorModeloFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFichaViewListener;
import cysator.jallelia.com.secondcanvaslibrary.util.FichaPresenterImpl;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Ficha de una obra: vista del FichaPresenterImpl y contenedor de los fragments de la ficha
 */
public class FichaActivity extends AppCompatActivity implements OnFichaViewListener,
        MainInterfaces.OnBotoneraFichaFragmentListener, MainInterfaces.OnFichaAudioFragmentListener,
        MainInterfaces.OnInfoFragmentListener, MainInterfaces.OnFichaDetallesFragmentListener,
        MainInterfaces.OnLoaderModeloFragmentListener, MainInterfaces.OnVisorGigapixelFragmentListener,
        MainInterfaces.OnVisorImagenFragmentListener, MainInterfaces.OnVisorModeloFragmentListener,
        MainInterfaces.OnEnlaceFragmentListener, MainInterfaces.OnRelacionadosAdapterListener,
        MainInterfaces.OnEnlaceFichaAdapterListener, MainInterfaces.OnSocialFichaListener,
        MainInterfaces.OnLocalizacionFichaListener {

    //region Variables
    public static final String PARAM_EXTRA_IDOBRA = "param_idObra";
    /**
     * Read only when the Intent carries it; otherwise mIdStorytelling stays null.
     */
    public static final String PARAM_EXTRA_IDSTORYTELLING = "param_idStorytelling";

    /**
     * onActivityResult passes any result with this code to mPresenter.returnFromSocial.
     */
    private static final int REQUEST_SOCIAL = 1;
    /**
     * Duration passed to removeCustomPaddingsAndCenter when the gigapixel viewer is recentred.
     */
    private static final float TIME_CENTER_GIGAPIXEL = 400f;

    private FichaPresenterImpl mPresenter;
    private int mIdObra;
    /**
     * Storytelling to open once the button bar is drawn; drawBotonera clears it after the first
     * use so it opens only once.
     */
    private Integer mIdStorytelling = null;
    private InfoFicha mInfoFicha;
    /**
     * Mirrors the highlighted star; a tap on the favourite button asks the presenter for the
     * opposite value.
     */
    private boolean mEsFavorito = false;
    /**
     * Remembered so a button bar rebuilt while hidden is committed already hidden.
     */
    private boolean mBotoneraVisible = true;

    private View mVwToolbarBackground, mFlVelo, mPbVelo, mPbSide, mFlVisor;
    private RelativeLayout mRlToolbar;
    private ImageButton mIbBack, mIbFavorito, mIbCompartir;

    /**
     * The current viewer fragment; its runtime type decides which screenshot, padding and map
     * calls apply.
     */
    private Fragment mVisorFragment;
    private FichaBotoneraFragment mBotoneraFragment;
    private FichaInfoFragment mInfoFragment;
    private FichaDetallesFragment mDetallesFragment;
    private FichaAudioFragment mAudioFragment;
    private FichaLoaderModeloFragment mLoaderFragment;
    //endregion

    //region Ciclo de vida Android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        Helper.setOrientation(getResources().getBoolean(R.bool.isTablet), this);
        setContentView(R.layout.activity_ficha);

        // A missing id gives -1, which is passed to findItems as is.
        mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
        if (getIntent().hasExtra(PARAM_EXTRA_IDSTORYTELLING)) {
            mIdStorytelling = getIntent().getIntExtra(PARAM_EXTRA_IDSTORYTELLING, -1);
        }

        // Controls are looked up before the presenter exists and before findItems, so any view
        // callback made during findItems finds them set.
        findControls();

        mPresenter = new FichaPresenterImpl(this, this);
        mPresenter.findItems(mIdObra);
    }

    private void findControls() {
        mFlVisor = findViewById(R.id.flVisor);
        mFlVelo = findViewById(R.id.flVelo);
        mPbVelo = findViewById(R.id.pbVelo);
        mPbSide = findViewById(R.id.pbSide);
        mVwToolbarBackground = findViewById(R.id.vwToolbarBackground);
        mRlToolbar = findViewById(R.id.rlToolbar);
        mIbBack = findViewById(R.id.ibBack);
        mIbFavorito = findViewById(R.id.ibFavorito);
        mIbCompartir = findViewById(R.id.ibCompartir);
        // The toolbar starts with the gradient background rather than a solid colour.
        unTintToolbar();

        mIbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to the presenter, as in onBackPressed, instead of finishing here.
                mPresenter.finish(false);
            }
        });
        mIbFavorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setFavorito(!mEsFavorito);
            }
        });
        mIbCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is taken from the current viewer at click time and is null for a
                // web-link viewer or when no viewer is set.
                mPresenter.openSocial(getScreenShot());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.dispose();
    }

    @Override
    public void onBackPressed() {
        // Skips super, so the system does not finish the activity by itself; the presenter decides
        // what back does.
        mPresenter.finish(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOCIAL) {
            // Forwarded whatever the result code; data may be null, for example when the share
            // screen is cancelled.
            mPresenter.returnFromSocial(data);
        }
    }
    //endregion

    //region Metodos propios

    private Bitmap getScreenShot() {
        // Only the gigapixel, image and model viewers give a screenshot; any other case returns
        // null.
        if (mVisorFragment instanceof VisorGigapixelFragment) {
            return ((VisorGigapixelFragment) mVisorFragment).getScreenShot();
        } else if (mVisorFragment instanceof VisorImagenFragment) {
            return ((VisorImagenFragment) mVisorFragment).getScreenShot();
        } else if (mVisorFragment instanceof VisorModeloFragment) {
            return ((VisorModeloFragment) mVisorFragment).getScreenShot();
        }
        return null;
    }

    private void showVisor(Fragment fragment, int backgroundColor) {
        // Stored before the commit, so instanceof checks see the new viewer at once even though
        // the fragment attaches later; replace drops the previous one in flVisor.
        mVisorFragment = fragment;
        mFlVisor.setBackgroundColor(backgroundColor);
        getSupportFragmentManager().beginTransaction().replace(R.id.flVisor, fragment).commitAllowingStateLoss();
    }

    /**
     * A null fragment is skipped, so show or hide requests made before the fragment exists do
     * nothing.
     */
    private void showFragment(Fragment fragment, boolean show) {
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (show) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Returns whether a removal was committed; a fragment that is null, not added or already being
     * removed gives false.
     */
    private boolean removeFragment(Fragment fragment, int transition) {
        if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
            getSupportFragmentManager().beginTransaction().setTransition(transition).remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Las descargas de imagenes avisan desde sus hilos: se aplica en el hilo principal, en orden
     */
    private void setSideProgressVisibility(final int visibility) {
        // For example, a VISIBLE call followed by a GONE call leaves the bar hidden, because
        // posted runnables run in the order they were queued.
        mPbSide.post(new Runnable() {
            @Override
            public void run() {
                mPbSide.setVisibility(visibility);
            }
        });
    }

    /**
     * The toolbar row and its background view change visibility together.
     */
    private void setToolbarVisibility(int visibility) {
        mRlToolbar.setVisibility(visibility);
        mVwToolbarBackground.setVisibility(visibility);
    }

    /**
     * Colour 0 is fully transparent, which is how unTintButtonsToolbar clears the tint.
     */
    private void setToolbarButtonsBackground(int color) {
        mIbBack.setBackgroundColor(color);
        mIbFavorito.setBackgroundColor(color);
        mIbCompartir.setBackgroundColor(color);
    }
    //endregion

    //region OnFichaViewListener

    @Override
    public void finish(Boolean bundleHasChanged) {
        // A null or false argument finishes without setting a result, so the caller gets the
        // default RESULT_CANCELED.
        if (bundleHasChanged != null && bundleHasChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void locateVisorUnderActionBar() {
        // Adds a BELOW rule so the viewer starts under the toolbar row instead of behind it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFlVisor.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.rlToolbar);
        mFlVisor.setLayoutParams(params);
    }

    @Override
    public void hideAllElementsLessVisor(boolean hide) {
        // With false, nothing changes; fullscreen is cleared only by showAllElementsLessVisor.
        if (hide) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void showAllElementsLessVisor(boolean hide) {
        // The argument is not read; fullscreen is cleared in every case.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void removePaddingsGigapixel() {
        // Only a gigapixel viewer has custom paddings; with any other viewer these calls do
        // nothing.
        if (mVisorFragment instanceof VisorGigapixelFragment) {
            ((VisorGigapixelFragment) mVisorFragment).removeCustomPaddingsAndCenter(TIME_CENTER_GIGAPIXEL);
        }
    }

    @Override
    public void setPaddingsGigapixel(int paddingRight, int paddingBottom) {
        if (mVisorFragment instanceof VisorGigapixelFragment) {
            ((VisorGigapixelFragment) mVisorFragment).setCustomPaddingRight(paddingRight);
            ((VisorGigapixelFragment) mVisorFragment).setCustomPaddingBottom(paddingBottom);
        }
    }

    @Override
    public void showVisorGigapixel(GigapixelData gigapixel, int background, boolean hasToBuildMapa, boolean disableHomeZoom) {
        // The gigapixel fragment is registered with the presenter both for gigapixel operations
        // and for touches passed from the info header.
        VisorGigapixelFragment fragment = VisorGigapixelFragment.newInstance(gigapixel, hasToBuildMapa, disableHomeZoom);
        showVisor(fragment, background);
        mPresenter.setGigapixelOperationsListener(fragment);
        mPresenter.setOnTouchInfoListener(fragment);
    }

    @Override
    public void showVisorImagen(ImageData imagen) {
        VisorImagenFragment fragment = VisorImagenFragment.newInstance(imagen);
        // The image viewer gets a black background whatever colour the work uses.
        showVisor(fragment, Color.BLACK);
        mPresenter.setOnTouchInfoListener(fragment);
    }

    @Override
    public void showVisorModelo3D(Modelo modelo, int background) {
        VisorModeloFragment fragment = VisorModeloFragment.newInstance(modelo);
        showVisor(fragment, background);
        mPresenter.setModelo3dOperationsListener(fragment);
        mPresenter.setOnTouchInfoListener(fragment);
    }

    @Override
    public void showNavegador(String url, Enumeraciones.TipoOrientacion tipo) {
        // A null orientation is passed as 0.
        showVisor(VisorEnlaceFragment.newInstance(url, tipo != null ? tipo.Value() : 0), Color.BLACK);
    }

    @Override
    public void drawBotonera(BotoneraConfig config, String urlAudio, Storytelling[] storytellings) {
        // Rebuilt on every call, replacing the previous bar; when hideBotonera ran earlier it is
        // hidden in the same transaction, so it does not appear for a frame.
        mBotoneraFragment = FichaBotoneraFragment.newInstance(config, storytellings, urlAudio);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().replace(R.id.flBotonera, mBotoneraFragment);
        if (!mBotoneraVisible) {
            ft.hide(mBotoneraFragment);
        }
        ft.commitAllowingStateLoss();

        // The Intent's storytelling id is used only once storytellings exist; it is cleared before
        // the call so a redraw does not open it again, and with null storytellings it waits for a
        // later draw.
        if (mIdStorytelling != null && storytellings != null) {
            int idStorytelling = mIdStorytelling;
            mIdStorytelling = null;
            mPresenter.onStorytellingClicked(idStorytelling);
        }
    }

    @Override
    public void setBotoneraNewMode(Enumeraciones.ModoCuadro modo) {
        // A null view means the bar's view does not exist yet or no longer exists; the new mode is
        // then dropped.
        if (mBotoneraFragment != null && mBotoneraFragment.getView() != null) {
            mBotoneraFragment.setMode(modo);
        }
    }

    @Override
    public Enumeraciones.ModoCuadro getModoActual() {
        // Null until drawBotonera has created the bar.
        return mBotoneraFragment != null ? mBotoneraFragment.getModoActual() : null;
    }

    @Override
    public void showBotonera() {
        mBotoneraVisible = true;
        showFragment(mBotoneraFragment, true);
    }

    @Override
    public void hideBotonera() {
        mBotoneraVisible = false;
        showFragment(mBotoneraFragment, false);
    }

    @Override
    public void drawDetails(ArrayList<Detalle> detalles, int currentItem, boolean selectTravelling) {
        // Each call builds a new details fragment and fades it in over the previous one.
        mDetallesFragment = FichaDetallesFragment.newInstance(detalles, currentItem, selectTravelling);
        getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.flFichaDetalles, mDetallesFragment).commitAllowingStateLoss();
    }

    @Override
    public void playAudioPlayer() {
        // Audio controls are ignored until drawAudioFicha has created the fragment.
        if (mAudioFragment != null) {
            mAudioFragment.playPlayer();
        }
    }

    @Override
    public void pauseAudioPlayer() {
        if (mAudioFragment != null) {
            mAudioFragment.pausePlayer();
        }
    }

    @Override
    public void stopAudioPlayer() {
        if (mAudioFragment != null) {
            mAudioFragment.stopPlayer();
        }
    }

    @Override
    public void showToolbar() {
        setToolbarVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        setToolbarVisibility(View.GONE);
    }

    @Override
    public void drawAudioFicha(String url, ArrayList<Detalle> audios) {
        mAudioFragment = FichaAudioFragment.newInstance(url, audios);
        mAudioFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.flFichaAudio, mAudioFragment).commitAllowingStateLoss();
    }

    @Override
    public void drawInfoFicha(InfoFicha infoFicha) {
        // The info fragment is built once, here or through createFragmentInfo, and reused; a later
        // call with new data keeps the old fragment and the old mInfoFicha.
        if (mInfoFragment == null) {
            createFragmentInfo(infoFicha);
        }
        // commitNow attaches the fragment before initScroll runs on the next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.flFichaInfo, mInfoFragment).commitNowAllowingStateLoss();
        mInfoFragment.initScroll();
    }

    @Override
    public void drawUpdateBundle(ArrayList<String> filesToUpdate) {
        // removeUpdateBundle later takes this loader off without an animation.
        mLoaderFragment = FichaLoaderModeloFragment.newInstance(filesToUpdate);
        getSupportFragmentManager().beginTransaction().replace(R.id.flLoaderModelo, mLoaderFragment).commitAllowingStateLoss();
    }

    @Override
    public void removeUpdateBundle() {
        removeFragment(mLoaderFragment, FragmentTransaction.TRANSIT_NONE);
    }

    @Override
    public void setBackVisibility(int visibility) {
        mIbBack.setVisibility(visibility);
    }

    @Override
    public void setBackFicha() {
        // Rotates the back icon by -90 degrees; setBackGigapixel restores it to 0.
        mIbBack.setRotation(-90f);
    }

    @Override
    public void setBackGigapixel() {
        mIbBack.setRotation(0f);
    }

    @Override
    public void showButtonsFragmentAudio() {
        if (mAudioFragment != null) {
            mAudioFragment.showButtons();
        }
    }

    @Override
    public void hideButtonsFragmentAudio() {
        if (mAudioFragment != null) {
            mAudioFragment.hideButtonsLessProgress();
        }
    }

    @Override
    public void createFragmentInfo(InfoFicha infoFicha) {
        mInfoFicha = infoFicha;
        mInfoFragment = FichaInfoFragment.newInstance(infoFicha);
    }

    @Override
    public boolean hideFichaAudioFragment() {
        // Returns whether the audio fragment was added and showing before this hide; false when it
        // is null, not added or already hidden.
        boolean visible = mAudioFragment != null && mAudioFragment.isAdded() && !mAudioFragment.isHidden();
        showFragment(mAudioFragment, false);
        return visible;
    }

    @Override
    public boolean removeFichaAudioFragment() {
        return removeFragment(mAudioFragment, FragmentTransaction.TRANSIT_NONE);
    }

    @Override
    public boolean removeFichaInfoFragment() {
        // El presenter oculta la botonera al abrir la info y no la vuelve a mostrar al cerrarla
        showBotonera();
        return removeFragment(mInfoFragment, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    @Override
    public boolean removeFichaDetallesFragment() {
        return removeFragment(mDetallesFragment, FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
    }

    @Override
    public void tintButtonsToolbar(int color) {
        setToolbarButtonsBackground(color);
    }

    @Override
    public void unTintButtonsToolbar() {
        setToolbarButtonsBackground(0);
    }

    @Override
    public void tintToolbar(int color) {
        mVwToolbarBackground.setBackgroundColor(color);
    }

    @Override
    public void paddingRightToolbar() {
        // Right padding equal to the info panel width keeps the toolbar content clear of the
        // panel; unpaddingRightToolbar sets it back to 0.
        mRlToolbar.setPadding(0, 0, Helper.getWidthFichaInfoWidth(this), 0);
    }

    @Override
    public void reduceWidthToobarBackground() {
        ViewGroup.LayoutParams params = mVwToolbarBackground.getLayoutParams();
        // Background width is screen width minus info panel width; for example, a 1280 screen and
        // a 400 panel give 880.
        params.width = Helper.getScreenSize(this).x - Helper.getWidthFichaInfoWidth(this);
        mVwToolbarBackground.setLayoutParams(params);
    }

    @Override
    public void unpaddingRightToolbar() {
        mRlToolbar.setPadding(0, 0, 0, 0);
    }

    @Override
    public void enlargeWidthToobarBackground() {
        ViewGroup.LayoutParams params = mVwToolbarBackground.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mVwToolbarBackground.setLayoutParams(params);
    }

    @Override
    public void unTintToolbar() {
        // Restores the gradient drawable that tintToolbar replaced with a solid colour.
        mVwToolbarBackground.setBackground(Helper.getDrawable(R.drawable.gradient_top, this));
    }

    @Override
    public void unTintBackButtonToolbar() {
        mIbBack.setBackgroundColor(0);
    }

    @Override
    public void setVisibleMapaGigapixel(boolean visibility) {
        if (mVisorFragment instanceof VisorGigapixelFragment) {
            ((VisorGigapixelFragment) mVisorFragment).setVisibleMapaGigapixel(visibility);
        }
    }

    @Override
    public void onStartSideProgress() {
        // Start and end may be reported from download threads; setSideProgressVisibility moves the
        // change to the main thread.
        setSideProgressVisibility(View.VISIBLE);
    }

    @Override
    public void onEndSideProgress() {
        setSideProgressVisibility(View.GONE);
    }

    @Override
    public void showToolbarAlpha() {
        setToolbarVisibility(View.VISIBLE);
        // Both alphas are set to 0 in the same pass as the visibility change, before any draw,
        // then animated to 1 so the toolbar fades in.
        mRlToolbar.setAlpha(0f);
        mVwToolbarBackground.setAlpha(0f);
        mRlToolbar.animate().alpha(1f);
        mVwToolbarBackground.animate().alpha(1f);
    }

    @Override
    public void showFavorito() {
        mIbFavorito.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFavorito() {
        mIbFavorito.setVisibility(View.GONE);
    }

    @Override
    public void showCompartir() {
        mIbCompartir.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCompartir() {
        mIbCompartir.setVisibility(View.GONE);
    }

    @Override
    public void setFavouriteHightlighted(boolean esFavorito) {
        // Keeps mEsFavorito in step with the button, so the next tap requests the opposite state.
        mEsFavorito = esFavorito;
        mIbFavorito.setSelected(esFavorito);
        mIbFavorito.setImageResource(esFavorito ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    @Override
    public void showVelo(boolean hideProgress) {
        // With hideProgress true, the veil is shown without its spinner.
        mPbVelo.setVisibility(hideProgress ? View.GONE : View.VISIBLE);
        mFlVelo.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVelo() {
        mFlVelo.setVisibility(View.GONE);
    }

    @Override
    public void endFichaOverScroll() {
        // Sent only while the info fragment is attached.
        if (mInfoFragment != null && mInfoFragment.isAdded()) {
            mInfoFragment.sendOverScroll();
        }
    }
    //endregion

    //region Listeners de los fragments

    @Override
    public void onDetailsSelected(Integer codStorytelling) {
        mPresenter.onDetailsSelected(codStorytelling);
    }

    @Override
    public void onInfoSelected() {
        mPresenter.onInfoSelected();
    }

    @Override
    public void onAudioSelected(String urlAudio, Integer codStorytelling) {
        mPresenter.onAudioSelected(urlAudio, codStorytelling);
    }

    @Override
    public void onModoChanged(Enumeraciones.ModoCuadro modo) {
        mPresenter.changeGigapixelMode(modo);
    }

    @Override
    public void onFichaAudioStart() {
        mPresenter.startAudio();
    }

    @Override
    public void onFichaAudioStop() {
        mPresenter.stopAudio();
    }

    @Override
    public void onFichaAudioPause() {
        mPresenter.pauseAudio();
    }

    @Override
    public void onFichaAudioPlay() {
        mPresenter.playAudio();
    }

    @Override
    public void onFichaAudioExit() {
        // The presenter handles the exit and clears its audio state first, then the button bar and
        // toolbar are shown again.
        mPresenter.onFichaAudioExit();
        mPresenter.clearAudio();
        showBotonera();
        showToolbar();
    }

    @Override
    public void onFichaNextAudioTravelling() {
        // Next and previous both call the same presenter method; the direction is not passed.
        mPresenter.onNextPreviousAudio();
    }

    @Override
    public void onFichaPreviousAudioTravelling() {
        mPresenter.onNextPreviousAudio();
    }

    @Override
    public void onFichaAudioTravelling(final Detalle item) {
        // The presenter's travelling runs on the UI thread, whatever thread the audio fragment
        // called from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPresenter.executeTravellingFichaAudio(item);
            }
        });
    }

    @Override
    public void onTouchInfoHeader(MotionEvent event) {
        // Touches on the info header are passed through the presenter to the viewer.
        mPresenter.dispatchVisorTouchEvent(event);
    }

    @Override
    public void OnScrollHigherChange(boolean higher) {
        mPresenter.OnScrollHigherChange(higher);
    }

    @Override
    public void OnInfoEndOverScroll() {
        // Both an over-scroll and a left swipe close the info panel through the same presenter
        // call.
        mPresenter.removeFichaInfoFragment();
    }

    @Override
    public void OnInfoEndSwipeLeftScroll() {
        mPresenter.removeFichaInfoFragment();
    }

    @Override
    public void onFichaDetallesDetalleEndOverScroll() {
        mPresenter.removeFichaDetallesFragment();
    }

    @Override
    public void onFichaDetallesDetalleSelected(int position, Detalle detalle) {
        // The page index is stored first, then the travelling to that detail runs.
        mPresenter.setCurrentPageDetail(position);
        mPresenter.executeTravellingFichaDetallesDetalle(detalle);
    }

    @Override
    public void onFichaDetallesLinkNewModeClicked(Enumeraciones.ModoCuadro modo, Detalle detalle) {
        mPresenter.changeGigapixelNewModeLink(modo, detalle);
    }

    @Override
    public void onFichaDetallesObraRelacionadaClicked(String codigo) {
        mPresenter.onFichaDetallesObraRelacionadaClicked(codigo, this);
    }

    @Override
    public void onErrorLoadImagesModeloInteraction() {
        mPresenter.onErrorLoadImagesModeloInteraction();
    }

    @Override
    public void onLoadedImagesInteraction() {
        mPresenter.onLoadedImagesInteraction();
    }

    @Override
    public void onVisorGigapixelStartFullScreenAnimation() {
        mPresenter.startFullScreenAnimation();
    }

    @Override
    public void onVisorGigapixelEndFullScreenAnimation() {
        mPresenter.endFullScreenAnimation();
    }

    @Override
    public void onVisorGigapixelTapGesture() {
        mPresenter.doTapGesture();
    }

    @Override
    public void onVisorGigapixelDoubleTapGesture() {
        mPresenter.doDoubleTapGesture();
    }

    @Override
    public void onVisorGigapixelTouchDown() {
        mPresenter.doVisorGigapixelTouchDown();
    }

    @Override
    public void onVisorGigapixelTouchMove() {
        mPresenter.doVisorGigapixelTouchMove();
    }

    @Override
    public void onGigapixelInternetDownloadImagesStarted() {
        mPresenter.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onGigapixelInternetDownloadImagesEnd() {
        mPresenter.onGigapixelInternetDownloadImagesEnd();
    }

    @Override
    public void onVisorImagenTapGesture() {
        mPresenter.doTapGesture();
    }

    @Override
    public void onImagenInternetDownloadImagesStarted() {
        // Image-viewer downloads reuse the presenter's gigapixel download handlers, so both drive
        // the same side progress.
        mPresenter.onGigapixelInternetDownloadImagesStarted();
    }

    @Override
    public void onImagenInternetDownloadImagesEnd() {
        mPresenter.onGigapixelInternetDownloadImagesEnd();
    }

    @Override
    public void onVisorModeloLoadModelError() {
        mPresenter.onVisorModeloLoadModelError();
    }

    @Override
    public void onVisorModeloTapGesture() {
        mPresenter.onVisorModeloTapGesture();
    }

    @Override
    public void onVisorModeloLoadFinished() {
        mPresenter.onVisorModeloLoadFinished();
    }

    @Override
    public void openEnlaceHotspotClick(int idObra, int idStorytelling, int idProyecto) {
        Helper.openIntentObra(this, idObra, idStorytelling, idProyecto, true, false, null);
    }

    @Override
    public void onRelacionadoClick(int idObra, String nombre) {
        Helper.openIntentObra(this, idObra, true, false, null);
    }

    @Override
    public void onEnlaceFichaClick(String url) {
        Helper.openIntentEnlace(this, url, null);
    }

    @Override
    public void onSocialFichaClick(String hashtag) {
        // The hashtag is URL-encoded into the search query, so characters such as # and spaces are
        // sent intact.
        Helper.openIntentEnlace(this, "https://twitter.com/search?q=" + Uri.encode(hashtag), null);
    }

    @Override
    public void onLocalizacionFichaClick(int idMapa) {
        // The work name comes from mInfoFicha when it exists, otherwise null is passed.
        Helper.openIntentLocalizacionFicha(this, idMapa, mIdObra, mInfoFicha != null ? mInfoFicha.getcNomObra() : null, null);
    }
    //endregion
}
