/*
 * Lets a signed-in Facebook user post one image with a typed caption, in a pop-up that closes on
 * touches outside it. onCreate reads the image source and message from the intent or from saved
 * state and loads the bitmap, using the launcher icon if nothing loads. It also wires the login
 * button and share callbacks to one CallbackManager and logs the app's signing key hashes.
 * updateUI runs on resume and on every token or login change; it enables the caption box and send
 * button only while an access token exists, and it fills the greeting. Pressing send shows a veil
 * and calls postPhoto, which posts directly when the token holds the publish permission and
 * otherwise starts a login that asks for it; the share callback hides the veil, shows a toast and,
 * on success, closes the screen.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Activity personalizado de facebook
 */
public class SocialFacebookActivity extends BasePopUpActivity {

    //region Variables
    private static final String PARAM_EXTRA_ISMODELO = "isModelo";
    /**
     * Each key is used both to read the launching intent's extras and to save and restore state,
     * so a recreated activity gets back the same values under the same names.
     */
    public static final String PARAM_EXTRA_ISGIGAPIXEL = "isgigapixel";
    public static final String PARAM_EXTRA_SOCIAL_MENSAJE = "_mensaje";
    public static final String PARAM_EXTRA_SOCIAL_FILEASSET = "fileasset";
    public static final String PARAM_EXTRA_SOCIAL_FILENAME = "fileName";

    private Button mBtnUpdate;
    /**
     * The login button and the share dialog both use this manager, and it only receives results
     * because onActivityResult forwards every result to it.
     */
    private CallbackManager callbackManager;
    private String mFileName, mMensaje, mFileasset;
    private EditText mTxtMensaje;
    private TextView mGreeting;
    private ShareDialog shareDialog;
    private LoginButton mLoginButton;
    private AccessTokenTracker accessTokenTracker;
    private ImageView mImgPreviewSocial;
    /**
     * Veil that covers the screen while a post is in progress. It starts hidden, is shown on send,
     * and is hidden again on a share error, on success, or when a login is needed instead of a
     * post.
     */
    private FrameLayout mPanelVeloBase;

    //los permisos que vamos a solicitar al usuario de Facebook
    private static final String PERMISSION = "publish_actions";
    /**
     * Read from the intent or from saved state, and written back on save; false when the key is
     * absent.
     */
    private boolean mIsModelo = false;
    private boolean mIsGigapixel = false;

    /**
     * Image to post and to preview; configImageToShare makes it non-null before the preview is
     * set, using the launcher icon when nothing could be loaded.
     */
    private Bitmap mImage = null;
    /**
     * True when no image was loaded and the launcher-icon bitmap is used instead; onDestroy then
     * leaves that bitmap alone and recycles only a bitmap this activity loaded itself.
     */
    private boolean mImageShared = false;
    //endregion

    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Log.d("HelloFacebook", "Canceled");
        }

        @Override
        public void onError(FacebookException error) {
            // Oculta el velo
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocialFacebookActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVeloBase.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();

            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
            // Shows an error toast and leaves the pop-up open, unlike onSuccess, so the user can
            // send again.
            String title = getString(R.string.FalloEnviarComentario);
            showResult(title);
            hideKeyboard();
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d("HelloFacebook", "Success!");
            // Oculta el velo
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocialFacebookActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVeloBase.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
            // The toast appears only when Facebook returned a post id, but the screen closes on
            // every success either way.
            if (result.getPostId() != null) {
                String title = getString(R.string.FacebookEnviado);
                showResult(title);
            }
            hideKeyboard();

            finish();
        }

        // Long toast anchored to this activity, shared by the error and success paths.
        private void showResult(String title) {
            Toast.makeText(SocialFacebookActivity.this, title, Toast.LENGTH_LONG).show();
        }
    };

    /*------------------------- ciclo de vida android --------------------------*/

    //region Ciclo de vida android
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Changing the color of status bar.
        Helper.setStatusBarColor(this);
        Helper.setLanguageActivity(this);

        // The SDK must be initialised before any other Facebook class below is used; if it still
        // reports not initialised, the pop-up closes at once and nothing else is set up.
        FacebookSdk.sdkInitialize(getApplicationContext());

        if(!FacebookSdk.isInitialized()){
            finish();
            return;
        }

        // Computes a SHA digest of each signing certificate and logs it in Base64, the key-hash
        // form that Facebook app settings ask for. Failures are only printed and do not stop
        // setup.
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Saved state takes precedence, so a recreated pop-up keeps its image source and message.
        // The intent branch requires the launching intent to carry extras, because getExtras() is
        // used without a null check.
        if (savedInstanceState != null) {
            mFileasset = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_FILEASSET);
            mFileName = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_FILENAME);
            mMensaje = savedInstanceState.getString(PARAM_EXTRA_SOCIAL_MENSAJE);
            mIsGigapixel = savedInstanceState.getBoolean(PARAM_EXTRA_ISGIGAPIXEL,false);
            mIsModelo = savedInstanceState.getBoolean(PARAM_EXTRA_ISMODELO,false);
        } else {
            mFileasset = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_FILEASSET);
            mFileName = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_FILENAME);
            mMensaje = getIntent().getExtras().getString(PARAM_EXTRA_SOCIAL_MENSAJE);
            mIsGigapixel  = getIntent().getBooleanExtra(PARAM_EXTRA_ISGIGAPIXEL, false);
            mIsModelo  = getIntent().getBooleanExtra(PARAM_EXTRA_ISMODELO, false);
        }

        // Every token change (login, logout or refresh) re-runs updateUI so the controls follow
        // the login state; tracking stops in onDestroy.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                updateUI();
            }
        };

        accessTokenTracker.startTracking();

        setContentView(R.layout.activity_social_facebook);
        // Created after the layout and before the two callbacks that register on it.
        callbackManager = CallbackManager.Factory.create();

        final List<String> permissionNeeds = Arrays.asList(PERMISSION);

        mPanelVeloBase = findViewById(R.id.panelVeloBase);
        // The veil stays hidden until the user presses send.
        mPanelVeloBase.setVisibility(View.GONE);
        // Must run before the preview is set, because it is what fills mImage.
        configImageToShare();

        mImgPreviewSocial = findViewById(R.id.imgPreviewSocial);

        mImgPreviewSocial.setImageBitmap(mImage);

        mLoginButton = findViewById(R.id.fb_button);

        // permisos para publicar
        mLoginButton.setPublishPermissions(permissionNeeds);
        // callback registration
        mLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Success, cancel and error all do the same thing: refresh the controls from whatever
            // token is current afterwards.
            @Override
            public void onSuccess(LoginResult loginResult) {
                updateUI();
            }

            @Override
            public void onCancel() {
                updateUI();
            }

            @Override
            public void onError(FacebookException e) {
                updateUI();
            }
        });

        shareDialog = new ShareDialog(this);
        // ShareApi in postPhoto reports to this same shareCallback, so direct posts and dialog
        // shares end in the same handling.
        shareDialog.registerCallback(callbackManager, shareCallback);

        mGreeting = findViewById(R.id.greeting);

        mTxtMensaje = findViewById(R.id.txtMensaje);
        mBtnUpdate = findViewById(R.id.btnUpdate);

        // Requires mBtnUpdate to be found first, because the icon is attached to that button.
        addDrawableFacebok();

        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps run in this order: hide the keyboard, post the veil show, then run
                // postPhoto on this thread. The veil becomes visible only when the UI thread runs
                // the posted change.
                hideKeyboard();
                // Muestra el velo
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SocialFacebookActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPanelVeloBase.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();
                postPhoto();
            }
        });

        final ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Back simply closes the pop-up, after hiding the keyboard.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate so that it no longer calls updateUI on this
        // activity's views.
        accessTokenTracker.stopTracking();

        // Clears the preview before recycling so the ImageView never draws a recycled bitmap. The
        // launcher-icon bitmap (mImageShared true) is skipped.
        if (mImage != null && !mImageShared) {
            mImgPreviewSocial.setImageBitmap(null);

            mImage.recycle();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the same keys that onCreate reads back from savedInstanceState.
        outState.putString(PARAM_EXTRA_SOCIAL_FILEASSET, mFileasset);
        outState.putString(PARAM_EXTRA_SOCIAL_FILENAME, mFileName);
        outState.putString(PARAM_EXTRA_SOCIAL_MENSAJE, mMensaje);
        outState.putBoolean(PARAM_EXTRA_ISGIGAPIXEL, mIsGigapixel);
        outState.putBoolean(PARAM_EXTRA_ISMODELO, mIsModelo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers login and share results to the callbacks registered in
        // onCreate; without it they never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the pop-up's slide animation as it leaves the foreground.
        overridePendingTransition(R.anim.slide_bottom_top_in, R.anim.slide_top_bottom_out);

        // Paired with activateApp in onResume.
        AppEventsLogger.deactivateApp(getApplicationContext());
    }

    /**
     * al reanudar la actividad activa los eventos y actualiza el estado de los botones
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(getApplicationContext());

        // Re-checks the token each time the pop-up returns, for example after the login screen
        // that postPhoto launches.
        updateUI();
    }

    /*--------------------------- gestos touch --------------------------------*/

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A touch outside the pop-up window closes it and consumes the event; any other touch is
        // left unhandled.
        final int eventaction = event.getAction();

        // si es un evento que ocurre fuera de la pop up se cierra
        if (eventaction == android.view.MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return false;
    }
    //endregion

    /*------------------------- metodos propios --------------------------------*/

    //region Metodos propios
    /**
     * Actualiza la interfaz de usuario y el estado de los botones
     */
    private void updateUI() {
        // A non-null current access token is the only condition. It enables the caption box and
        // send button and also their focusability, so a disabled field cannot take focus or
        // keyboard input.
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;

        mBtnUpdate.setEnabled(enableButtons);
        mTxtMensaje.setEnabled(enableButtons);

        mTxtMensaje.setFocusable(enableButtons);
        mBtnUpdate.setFocusable(enableButtons);

        mTxtMensaje.setFocusableInTouchMode(enableButtons);
        mBtnUpdate.setFocusableInTouchMode(enableButtons);

        if (enableButtons) {
            // With a token, focus moves to the send button and the soft keyboard is requested
            // implicitly for the caption.
            mBtnUpdate.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(mTxtMensaje, InputMethodManager.SHOW_IMPLICIT);
        }

        // A new listener is set on every call and replaces the previous one. The keyboard's send
        // action clicks the button only while it is enabled; otherwise the event is left
        // unhandled.
        mTxtMensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEND && mBtnUpdate.isEnabled()){
                    mBtnUpdate.performClick();
                    return true;
                }
                return false;
            }
        });

        // Right after login the profile may not be loaded yet; in that case a one-shot
        // ProfileTracker waits for it, stores it, sets the greeting and stops itself. When logged
        // out, or when the profile is already present, the greeting is set at once.
        final Profile profile = Profile.getCurrentProfile();

        if (profile == null) {
            if (isFacebookLoggedIn()) {
                ProfileTracker tracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        Profile.setCurrentProfile(currentProfile);
                        setGreeting(enableButtons, currentProfile);
                        this.stopTracking();
                    }
                };
                tracker.startTracking();
            } else {
                setGreeting(enableButtons, profile);
            }
        } else {
            setGreeting(enableButtons, profile);
        }
    }

    /**
     * establece el nombre que se muestra para el usuario de Facebook
     *
     * @param enableButtons
     * @param currentProfile
     */
    private void setGreeting(boolean enableButtons, Profile currentProfile) {
        // Sets the hello_user text with the first name only when logged in, enabled and a profile
        // exists; every other combination clears the text. Example: with a token present but the
        // profile still null, the greeting is cleared until the tracker supplies a profile.
        if (isFacebookLoggedIn()) {
            if (enableButtons && currentProfile != null) {
                mGreeting.setText(getString(R.string.hello_user, currentProfile.getFirstName()));
            } else {
                mGreeting.setText(null);
            }
        } else {
            mGreeting.setText(null);
        }
    }

    /**
     * verifica si el usuario ha aceptado o no los permisos que anteriormente le
     * pedimos
     *
     * @return boolean indica si aceptó o que los permisos
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Checks the granted permission set of the current token; a null token gives false.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * publicar en el muro el estado
     */
    private void postPhoto() {
        // The caption is the typed text and may be empty.
        String mensaje = mTxtMensaje.getText().toString();

        SharePhoto photo = new SharePhoto.Builder().setBitmap(mImage).setUserGenerated(true).setCaption(mensaje).build();

        List<SharePhoto> lst = new ArrayList<SharePhoto>();

        lst.add(photo);

        // The content holds exactly one user-generated photo built from mImage.
        SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(lst).build();

        // With publish permission the post goes out directly and reports to shareCallback.
        // Otherwise the veil is hidden and a login that requests the permission starts; its result
        // returns through onActivityResult, and the post is not retried, so the user must press
        // send again.
        if (hasPublishPermission()) {
            ShareApi.share(content, shareCallback);
        } else {
            // Oculta el velo
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SocialFacebookActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPanelVeloBase.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList(PERMISSION));
        }
    }

    /**
     * Hides the soft keyboard using the focused view's window token. Called on send, on back, and
     * after either share result.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    //endregion

    /*------------------------- metodos auxiliares --------------------------------*/

    //region Metodos auxiliares
    /**
     * obtiene el valor booleano que indica si el usuario está registrado en
     * facebook o no
     *
     * @return boolean boolean indica el estado del registro
     */
    private boolean isFacebookLoggedIn() {
        // The same test updateUI uses to enable the controls, so the greeting and the buttons
        // agree.
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * coloca el icono de Facebook al botón de publicar
     */
    private void addDrawableFacebok() {
        // Decodes the icon and scales it to a 25dp square in pixels without filtering. It is then
        // placed left of the send text with 2dp of padding.
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.facebook);
        Bitmap scaledBitmapFacebook = Bitmap.createScaledBitmap(originalBitmap, Helper.dpToPx(this, 25), Helper.dpToPx(this, 25), false);

        Drawable imgDraw = new BitmapDrawable(getResources(), scaledBitmapFacebook);
        // setCompoundDrawables uses the drawable's own bounds, so they are set explicitly to its
        // intrinsic size.
        imgDraw.setBounds(0, 0, imgDraw.getIntrinsicWidth(), imgDraw.getIntrinsicHeight());
        mBtnUpdate.setCompoundDrawables(imgDraw, null, null, null);
        mBtnUpdate.setCompoundDrawablePadding(Helper.dpToPx(this, 2));
    }

    private void configImageToShare() {

        // Loads from the asset or the file name when at least one of them is non-empty; if both
        // are empty, mImage stays null.
        if (!TextUtils.isEmpty(mFileasset) || !TextUtils.isEmpty(mFileName)) {
            mImage = GestorRecursos.getBitmap(this, mFileasset, mFileName,null,null);
        }

        // Recorded before the fallback, so it is true exactly when the launcher icon is used,
        // which tells onDestroy not to recycle it.
        mImageShared = (mImage == null);
        if(mImage == null){
            // The cast requires the launcher icon resource to be a BitmapDrawable.
            mImage = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        }

    }
    //endregion

}
