/*
 * A popup for sharing an image and text. The popup adds SocialFragment under the "social" tag and
 * answers its callbacks. Facebook goes through SocialFacebookActivity and Twitter through
 * TwitterHelper. Other apps get an ACTION_SEND to the chosen component with a content URI; an
 * offline choice closes the popup. Each share clears mCanDisposeOnTouchOutSide and shows
 * panelVeloBase. onActivityResult, or Twitter's close, hides the overlay again. Every share also
 * logs a statistics event picked by the gigapixel and modelo flags. Every exit goes through the
 * finish override, which returns RESULT_OK with the image URL.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.fragments.SocialFragment;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.TwitterHelper;

public class SocialActivity
        extends BasePopUpActivity
        implements SocialFragment.OnCloseClickListener, SocialFragment.OnActionListener {


    /**
     * These keys serve both as intent extras and as Bundle keys in onSaveInstanceState and
     * onCreate.
     */
    public static final String PARAM_EXTRA_ISMODELO = "isModelo_param";
    public static final String PARAM_EXTRA_ISGIGAPIXEL = "isgigapixel_param";
    public static final String PARAM_EXTRA_TEXTO_COMPARTIR = "textoSocial_param";
    public static final String PARAM_EXTRA_URL_IMAGEN_COMPARTIR = "imgSocial_param";
    public static final String PARAM_EXTRA_HASHTAG = "hashtag_param";
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    public static final String PARAM_EXTRA_ADD_STORYTELLING = "addStoryTelling_param";
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";

    /**
     * onActivityResult does not check these codes; either result resets the overlay the same way.
     */
    private final int REQUESTCODE_FACEBOOK_ACTIVITY = 1;
    private final int REQUEST_OTHER_ACTIVITY = 2;

    private final String TAGNAME_SOCIAL = "social";

    private String mMensaje;
    private String mUrlImagen;
    private int mIdObra;
    private boolean mIsModelo = false;
    private boolean mIsGigapixel = false;
    private String mHashTag;
    private FrameLayout mPanelVeloBase;
    /**
     * Set only by onOpenOffLine; finish then adds "openOfflineFicha" to the result.
     */
    private boolean mIsOffLine = false;
    private boolean mAddStorytelling;
    /**
     * False while another share screen is open, so an outside touch then cannot close the popup.
     */
    private boolean mCanDisposeOnTouchOutSide = true;
    private Modelo mModelo;
    private Gigapixel mGigapixel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);
        // onSaveInstanceState writes no storytelling, gigapixel or modelo entries, so after
        // recreation these read back as false and null.
        if (savedInstanceState != null) {
            mUrlImagen = savedInstanceState.getString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = savedInstanceState.getString(PARAM_EXTRA_TEXTO_COMPARTIR);
            mIsGigapixel = savedInstanceState.getBoolean(PARAM_EXTRA_ISGIGAPIXEL, false);
            mIsModelo = savedInstanceState.getBoolean(PARAM_EXTRA_ISMODELO, false);
            mHashTag = savedInstanceState.getString(PARAM_EXTRA_HASHTAG);
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
            mAddStorytelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
            mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo= savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);

        } else {
            mUrlImagen = getIntent().getStringExtra(PARAM_EXTRA_URL_IMAGEN_COMPARTIR);
            mMensaje = getIntent().getStringExtra(PARAM_EXTRA_TEXTO_COMPARTIR);
            mIsGigapixel = getIntent().getBooleanExtra(PARAM_EXTRA_ISGIGAPIXEL, false);
            mIsModelo = getIntent().getBooleanExtra(PARAM_EXTRA_ISMODELO, false);
            mHashTag = getIntent().getStringExtra(PARAM_EXTRA_HASHTAG);
            // -1 marks a missing id here, while the restore branch's getInt falls back to 0.
            mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
            mAddStorytelling = getIntent().getBooleanExtra(PARAM_EXTRA_ADD_STORYTELLING, false);
            mGigapixel = getIntent().getParcelableExtra(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getIntent().getParcelableExtra(PARAM_EXTRA_MODELO);

        }
        setContentView(R.layout.activity_social);
        // Must follow setContentView because drawSocial looks up panelVeloBase and flContent.
        drawSocial(mAddStorytelling, mGigapixel, mModelo);

        overridePendingTransition(R.anim.slide_bottom_top_in, 0);

    }

    private void drawSocial(boolean addStorytelling, Gigapixel gigapixel, Modelo modelo) {
        mPanelVeloBase = (FrameLayout) this.findViewById(R.id.panelVeloBase);
        // The overlay starts hidden and is shown only while a share target is open.
        mPanelVeloBase.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        // Pending transactions are flushed so the tag lookup sees a fragment restored after
        // recreation; a new one is added only when none exists.
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        SocialFragment fragmentSocial = (SocialFragment) fm.findFragmentByTag(TAGNAME_SOCIAL);
        if (fragmentSocial == null) {
            fragmentSocial = SocialFragment.newInstance(mUrlImagen, mMensaje, mHashTag, mIdObra, gigapixel, modelo, addStorytelling);
            ft.add(R.id.flContent, fragmentSocial, TAGNAME_SOCIAL);
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, Facebook or ACTION_SEND alike, hides the overlay and re-enables
        // outside-touch dismissal.
        mPanelVeloBase.setVisibility(View.GONE);
        mCanDisposeOnTouchOutSide = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_EXTRA_URL_IMAGEN_COMPARTIR, mUrlImagen);
        outState.putString(PARAM_EXTRA_TEXTO_COMPARTIR, mMensaje);
        outState.putString(PARAM_EXTRA_HASHTAG, mHashTag);
        outState.putBoolean(PARAM_EXTRA_ISGIGAPIXEL, mIsGigapixel);
        outState.putBoolean(PARAM_EXTRA_ISMODELO, mIsModelo);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touches close the popup only while no share target is open; any other event
        // returns false and is not consumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (mCanDisposeOnTouchOutSide) {
                finish();
                return true;
            }

        }
        return false;
    }

    @Override
    public void finish() {
        // Touch-outside, onClose and onOpenOffLine all end here, so the caller always gets
        // RESULT_OK and the image URL. After onOpenOffLine it also gets "openOfflineFicha" set to
        // true.
        Intent intent = new Intent();
        intent.putExtra(PARAM_EXTRA_URL_IMAGEN_COMPARTIR, mUrlImagen);
        if (mIsOffLine) {
            intent.putExtra("openOfflineFicha", true);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void sendFacebook(String fileAsset, String fileName, String mensaje) {
        Intent i = new Intent(this, SocialFacebookActivity.class);
        // Only non-empty values are added. The gigapixel flag goes under the literal key
        // "isgigapixel", not PARAM_EXTRA_ISGIGAPIXEL.
        if (!TextUtils.isEmpty(fileAsset)) {
            i.putExtra("fileasset", fileAsset);
        }
        if (!TextUtils.isEmpty(fileName)) {
            i.putExtra("fileName", fileName);
        }
        if (!TextUtils.isEmpty(mensaje)) {
            i.putExtra("_mensaje", mensaje);
        }
        i.putExtra(PARAM_EXTRA_ISMODELO, mIsModelo);
        i.putExtra("isgigapixel", mIsGigapixel);


        startActivityForResult(i, REQUESTCODE_FACEBOOK_ACTIVITY);
    }

    private void sendTwitter(String fileAsset, String fileName, String mensaje) {

        // panelBaseTW is never attached to the window. enable must add at least one child, whose
        // programmatic click starts the Twitter flow. The close listener is set after that click,
        // so it only sees closes reported after performClick returns.
        LinearLayout panelBaseTW = new LinearLayout(this);
        final TwitterHelper twitterHelper = new TwitterHelper(this, null, fileAsset, fileName, mensaje, mIsTablet);
        twitterHelper.getSocialAdapter().enable(panelBaseTW);
        panelBaseTW.getChildAt(0).performClick();
        twitterHelper.setOnCloseClickListener(new TwitterHelper.OnCloseClickListener() {
            @Override
            public void onClose() {
                mPanelVeloBase.setVisibility(View.GONE);
                twitterHelper.dispose();
            }
        });


    }

    private void sendEmail(String mensaje, String fileName, ActivityInfo activityApp) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The intent is made explicit by targeting the chosen app's component, taken from its
        // ActivityInfo.
        final ComponentName currentCmpName = new ComponentName(activityApp.applicationInfo.packageName, activityApp.name);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(currentCmpName);
        intent.setType("image/*");
        if (!TextUtils.isEmpty(mensaje)) {
            intent.putExtra(Intent.EXTRA_TEXT, mensaje);
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + Constantes.AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER + "/" + fileName));
        // Because FLAG_ACTIVITY_NEW_TASK is set, startActivityForResult delivers a cancel result
        // right away, so onActivityResult hides the overlay without waiting.
        startActivityForResult(intent, REQUEST_OTHER_ACTIVITY);
        // onOpenApplication also sends an event with shareApp, so this path records two share
        // events.
        sendEstadisticaShare(activityApp.taskAffinity);
    }

    @Override
    public void onOpenApplication(String mensaje, String filename, ActivityInfo currentActivityName, String shareApp) {
        // The overlay is shown and outside-touch dismissal blocked before leaving for the other
        // app.
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendEmail(mensaje, filename, currentActivityName);
        sendEstadisticaShare(shareApp);
    }

    @Override
    public void onOpenFacebook(String fileAsset, String fileName, String mensaje) {
        // Facebook and Twitter need a connection: offline, a toast is shown and the popup stays as
        // it was.
        if (!Helper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
            return;
        }
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendFacebook(fileAsset, fileName, mensaje);
        sendEstadisticaShare("Facebook");
    }

    @Override
    public void onOpenTwitter(String fileAsset, String fileName, String mensaje) {
        if (!Helper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
            return;
        }
        mCanDisposeOnTouchOutSide = false;
        mPanelVeloBase.setVisibility(View.VISIBLE);
        sendTwitter(fileAsset, fileName, mensaje);
        sendEstadisticaShare("Twitter");
    }

    private void sendEstadisticaShare(String provider) {
        // When no executor exists, no event is sent. The gigapixel flag wins over modelo; with
        // neither set, an artwork share is recorded.
        EstadisticasExecutorFirebase estadisticasExecutor = EstadisticasExecutorFirebase.getEstadisticasExecutor();
        if (estadisticasExecutor != null) {
            if (mIsGigapixel) {
                estadisticasExecutor.sendEstadisticaGigapixelDetailShare(this, provider);
            } else if (mIsModelo) {
                estadisticasExecutor.sendEstadisticaModelDetailShare(this, provider);
            } else {
                estadisticasExecutor.sendEstadisticaArtworkDetailShare(this, provider);
            }
        }
    }

    @Override
    public void onOpenOffLine() {
        mCanDisposeOnTouchOutSide = false;
        // The flag must be set before finish, which reads it to add "openOfflineFicha" to the
        // result.
        mIsOffLine = true;
        finish();
    }

    @Override
    public void onClose() {
        finish();
    }


}
