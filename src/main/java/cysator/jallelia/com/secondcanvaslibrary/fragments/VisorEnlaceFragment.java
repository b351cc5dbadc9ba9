/*
 * Shows one web page in a WebView, turned a quarter-turn when needed so it appears in a forced
 * orientation, and reports taps on links starting with "madgigapixel" to the host activity. The
 * URL and orientation travel in the arguments bundle built by newInstance and are read back in
 * onCreate. The controls are only set up after the first layout pass, because the rotation needs
 * the measured size of the root view. The host must implement OnEnlaceFragmentListener, which
 * receives the hotspot id, sid and pid. The last sid is kept so onResume can call the page's
 * scp.audiotourResume().
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

/**
 * Fragment con un WebView que carga un enlace y notifica los hotspots pulsados
 */
public class VisorEnlaceFragment extends Fragment {

    //**********************************************************************************************
    //region CONSTANTES
    //**********************************************************************************************
    private static final String TAG = VisorEnlaceFragment.class.getCanonicalName();

    /**
     * Keys of the arguments bundle: newInstance writes them and onCreate reads them back.
     */
    public static final String PARAM_EXTRA_ENLACE = "PARAM_ENLACE";
    public static final String PARAM_EXTRA_ORIENTATION = "PARAM_ORIENTATION";
    //endregion

    //**********************************************************************************************
    //region VARIABLES
    //**********************************************************************************************
    private String mParamEnlace;
    /**
     * Stays null when the fragment has no arguments, and then setRotation leaves the view
     * unrotated.
     */
    private Enumeraciones.TipoOrientacion mParamOrientation;
    private WebView mWebView;
    /**
     * Assigned in onAttach, and the hotspot callback is skipped while it is still null.
     */
    private MainInterfaces.OnEnlaceFragmentListener mListener = null;
    /**
     * Holds the sid of the last intercepted link, or -1 if it could not be parsed. As an int field
     * it starts at 0, which onResume already counts as a valid sid.
     */
    private int mSid;
    //endregion

    //**********************************************************************************************
    //region CONSTRUCTORES
    //**********************************************************************************************
    public VisorEnlaceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param enlace URL a cargar.
     * @param orientation Valor de la orientación forzada.
     * @return A new instance of fragment VisorEnlaceFragment.
     */
    public static VisorEnlaceFragment newInstance(String enlace, int orientation) {
        // Values go through the arguments bundle rather than fields, so they are still available
        // when the framework recreates the fragment with the empty constructor.
        VisorEnlaceFragment fragment = new VisorEnlaceFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_EXTRA_ENLACE, enlace);
        args.putInt(PARAM_EXTRA_ORIENTATION, orientation);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion

    //**********************************************************************************************
    //region SOBRECARGA_METODOS
    //**********************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamEnlace = getArguments().getString(PARAM_EXTRA_ENLACE);
            // The stored int is turned back into the enum here, and this is the only place
            // mParamOrientation is set.
            mParamOrientation = Enumeraciones.TipoOrientacion.fromValue(getArguments().getInt(PARAM_EXTRA_ORIENTATION));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visor_enlace, container, false);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Both setRotation and fillControls wait for this callback, because before the first
            // layout root.getWidth() and getHeight() are still 0.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first, so it runs only once and the requestLayout in
                    // setRotation does not start it again.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FragmentActivity a = getActivity();
                    // The fragment may already be detached when layout finishes, and both calls
                    // below need the activity.
                    if (a != null) {
                        setRotation(rootView, a);
                        fillControls(rootView);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Inicia la carga de los controles
     */

    private void fillControls(View root) {
        //region Webview
        mWebView = (WebView) root.findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            // Each WebViewClient has its own flag, reset by onPageStarted and set by
            // onPageFinished.
            private boolean mLoaded = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Boolean r = false;
                // While a page is still loading this returns false, so the WebView follows
                // redirects itself and only taps on a finished page are intercepted.
                if (mLoaded) {
                    if (url.startsWith("madgigapixel")) {
                        Log.i("VisorEnlaceFragment", "shouldOverrideUrlLoading: " + url);
                        r = true;

                        Uri parsed = Uri.parse(url);
                        Integer id = null;
                        try {
                            // Integer.valueOf throws NumberFormatException both for a missing
                            // parameter (null) and for a non-numeric one, so id then stays null
                            // and the listener is not called.
                            id = Integer.valueOf(parsed.getQueryParameter("id"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        mSid = -1;
                        Integer pid = -1;

                        try {
                            mSid = Integer.valueOf(parsed.getQueryParameter("sid"));
                            pid = Integer.valueOf(parsed.getQueryParameter("pid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mListener != null && id != null) {
                            mListener.openEnlaceHotspotClick(id, mSid, pid);
                        }
                    }
                }
                // Returning true tells the WebView the URL was handled here, so it does not
                // navigate to the custom scheme.
                return r;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoaded = true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error is only logged, and the WebView keeps whatever it shows.
                Log.e(TAG, "Error: " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // La implementación por defecto cancela la carga
                super.onReceivedSslError(view, handler, error);
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // JavaScript must stay enabled, because onResume drives the page through a javascript:
        // URL.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(true);
        // An initial scale of 100 percent, together with wide viewport on and overview mode off,
        // keeps the page at its own size instead of zoomed out to fit.
        mWebView.setInitialScale(100);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setPadding(0, 0, 0, 0);
        // Every load goes to the network instead of reusing cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Hardware layers are used from KitKat (API 19) on, and software layers on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // This is black with an alpha of 1 out of 255, so the WebView is nearly transparent over
        // the layout behind it.
        mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        //Lo cargamos al final
        mWebView.loadUrl(mParamEnlace);
        //endregion
    }

    /**
     * This older overload is kept next to the Context one. Fragment's onAttach(Context) forwards
     * to onAttach(Activity) when there is a host activity, so both may run and assign the same
     * listener. A host that does not implement the interface makes attaching throw.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnEnlaceFragmentListener) {
            mListener = (MainInterfaces.OnEnlaceFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnEnlaceFragmentListener) {
            mListener = (MainInterfaces.OnEnlaceFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnEnlaceFragmentListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mWebView is only assigned in fillControls after the first layout pass, so a resume
        // before that does nothing. After a link with an unparsable sid (mSid = -1), the page is
        // not told to resume.
        if (mWebView != null && mSid >= 0) {
            mWebView.loadUrl("javascript:scp.audiotourResume()");
        }
    }

    //endregion

    //**********************************************************************************************
    //region METODOS
    //**********************************************************************************************
    /**
     * Rota sobre su eje el panel principal de componentes
     */

    private void setRotation(View root, final Activity a) {
        Integer angle = null;
        int screenOrientation = getScreenOrientation(a);
        // -1 means the configuration is neither portrait nor landscape.
        if (screenOrientation == -1)
            return; //si no lo tenemos claro desactivamos la accion

        if (mParamOrientation == Enumeraciones.TipoOrientacion.ForzadoHorizontal) {
            // Here 0 and 8 are ActivityInfo LANDSCAPE and REVERSE_LANDSCAPE, so the view turns 90
            // degrees only when the screen is currently portrait. Any other enum value leaves
            // angle null.
            if (screenOrientation != 0 && screenOrientation != 8) {
                angle = 90;
            }
        } else if (mParamOrientation == Enumeraciones.TipoOrientacion.ForzadoVertical) {
            // Here 1 and 9 are PORTRAIT and REVERSE_PORTRAIT, so -90 degrees is applied only while
            // the screen is in landscape.
            if (screenOrientation != 1 && screenOrientation != 9) {
                angle = -90;
            }
        }
        if (angle != null) {
            //Aplicamos la rotacion
            int width = root.getWidth();
            int height = root.getHeight();

            root.setRotation(angle);
            // Rotation pivots on the centre, so the view is shifted to line its rotated box up
            // with the original corner. For width 1080 and height 1920 this gives translationX
            // (1080-1920)/2 = -420 and translationY 420, with integer division.
            root.setTranslationX((width - height) / 2);
            root.setTranslationY((height - width) / 2);

            //Ahora recalculos los tamaños, originales
            ViewGroup.LayoutParams para = root.getLayoutParams();
            // Width and height are swapped, so the rotated view fills the same area. In the
            // example above the layout becomes 1920 wide and 1080 high.
            para.height = width;
            para.width = height;
            root.requestLayout();
        }
    }

    /**
     * Calcula la orientación de la pantalla para saber si hay que rotarla
     */
    public static int getScreenOrientation(Activity activity) {
        // The configuration gives portrait or landscape, and the display rotation tells the normal
        // from the reversed variant. For example, ORIENTATION_LANDSCAPE with ROTATION_270 returns
        // REVERSE_LANDSCAPE (8).
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return -1;
    }
    //endregion
}
