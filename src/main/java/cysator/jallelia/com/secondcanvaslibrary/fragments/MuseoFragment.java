/*
 * Shows one museum's address, contact links, expandable info sections, a static map image and
 * social-link icons, all read from the local SQLite database by two cursor loaders. onCreateView
 * hides the data area behind a covering panel and starts both loaders. Their results can arrive in
 * either order: onLoadFinished sends each cursor to loadMuseo or loadItemsSocial, and each of
 * these sets its own flag. After the museum row is applied, the data area and separators are
 * revealed and the panel hidden. The shared database handle is closed in the callback where both
 * flags are true. Map sizing waits until the map frame has been laid out, then builds a sized
 * static-map URL from the museum's map link.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.Museo;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoDestacado;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoHorario;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailMuseoPrecio;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuEnlacesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MuseoDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

public class MuseoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = MuseoFragment.class.getName();

    /**
     * Loader ids. onLoadFinished uses them to tell which cursor arrived, and it destroys each
     * loader after its first delivery.
     */
    private static final int IDX_LOADER_MUSEO = 1;
    private static final int IDX_LOADER_SOCIAL = 2;

    /**
     * Read once in onCreate. It chooses between side-by-side map sizing (measureFLMapa) and a
     * full-width map with a fixed 640:250 aspect.
     */
    private boolean mIsTablet;
    private ObservableScrollView mSvMain;
    private FrameLayout mFlMapa;
    private ImageView mIvMapa;
    private TextView mTxtDireccion, mTxtCPCiudad;
    private TextView mTxtTelefono, mTxtMail, mTxtWebSite;
    private TextView mTvEstamosEn;
    private LinearLayout mLlSocial, mLlTelefono, mLlMail, mLlWebSite;
    /**
     * Shared by the hours, price and highlighted sections; after any of them finishes expanding,
     * the scroll view moves down so more of it is visible.
     */
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;
    private DetailMuseoHorario mCtrlHorario;
    private DetailMuseoPrecio mCtrlPrecio;
    private DetailMuseoDestacado mCtrlDestacado;
    private View mVwSep1, mVwSep2;
    private View mSepInf;
    private LinearLayout mLlDatos;
    /**
     * Covering panel shown while loading; hidden only after the museum result has been applied.
     */
    private FrameLayout mPanelVelo;


    /**
     * Shared by both loaders' background work. The first loader to find it null opens it, the
     * second reuses that handle, and it is closed once both results are handled.
     */
    private SQLiteDatabase mDataBase;



    private boolean mLogoLoaded = false;
    /**
     * These two flags decide when the data area is revealed and when mDataBase is closed.
     */
    private boolean mMuseoLoaded = false;
    private boolean mSocialLoaded = false;

    public static MuseoFragment newInstance() {
        return new MuseoFragment();
    }

    public MuseoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_museo, container, false);

        this.mSvMain = (ObservableScrollView) view.findViewById(R.id.svMain);

        this.mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() {
            @Override
            public void onEndExpand() {
                // Helper.dpToPx turns 50 dp into pixels for the current screen density.
                mSvMain.smoothScrollBy(0, Helper.dpToPx(getActivity(), 50));
            }

            @Override
            public void onEndCollapse() {

            }
        };

        this.mFlMapa = (FrameLayout) view.findViewById(R.id.flMapa);
        this.mIvMapa = (ImageView) view.findViewById(R.id.ivMapa);
        this.mTxtDireccion = (TextView) view.findViewById(R.id.txtDireccion);
        this.mTxtCPCiudad = (TextView) view.findViewById(R.id.txtCPCiudad);
        this.mTxtTelefono = (TextView) view.findViewById(R.id.txtTelefono);
        this.mTxtMail = (TextView) view.findViewById(R.id.txtMail);
        this.mTxtWebSite = (TextView) view.findViewById(R.id.txtWebSite);
        this.mLlSocial = (LinearLayout) view.findViewById(R.id.llSocial);
        this.mLlTelefono = (LinearLayout) view.findViewById(R.id.llTelefono);
        this.mLlMail = (LinearLayout) view.findViewById(R.id.llMail);
        this.mLlWebSite = (LinearLayout) view.findViewById(R.id.llWebSite);
        this.mTvEstamosEn = (TextView) view.findViewById(R.id.tvEstamosEn);

    	// Shown again by configItemsSocial only when at least one social link exists.
    	this.mTvEstamosEn.setVisibility(View.GONE);

        this.mCtrlHorario = (DetailMuseoHorario) view.findViewById(R.id.ctrlHorario);
        this.mCtrlPrecio = (DetailMuseoPrecio) view.findViewById(R.id.ctrlPrecio);
        this.mCtrlDestacado = (DetailMuseoDestacado) view.findViewById(R.id.ctrlDestacado);

        this.mVwSep1 = view.findViewById(R.id.vwSep1);
        this.mVwSep2 = view.findViewById(R.id.vwSep2);
        this.mSepInf = view.findViewById(R.id.sepInf);

        // Shown again by loadMuseo only when at least one of the hours, price or highlighted
        // sections has content.
        this.mSepInf.setVisibility(View.GONE);

        this.mLlDatos = (LinearLayout) view.findViewById(R.id.llDatos);
        mPanelVelo = (FrameLayout) view.findViewById(R.id.panelVelo);

        // The thread only posts to the panel's message queue, so the visibility change itself
        // still runs on the UI thread.
        new Thread(new Runnable() {
            public void run () {
                mPanelVelo.post(new Runnable() {
                    public void run () {
                        mPanelVelo.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();

        // The data area stays hidden until the museum result reaches onLoadFinished.
        this.mLlDatos.setVisibility(View.GONE);

        // The null checks let layouts that omit these separators still work.
        if (this.mVwSep1 != null) {
            this.mVwSep1.setVisibility(View.GONE);
        }

        if (this.mVwSep2 != null) {
            this.mVwSep2.setVisibility(View.GONE);
        }

        // Both loaders start together, so either can finish first. This is why onLoadFinished
        // tracks separate flags.
        getLoaderManager().initLoader(IDX_LOADER_MUSEO, null, this);
        getLoaderManager().initLoader(IDX_LOADER_SOCIAL, null, this);

        return view;
    }

    /**
     * Both loaders are CursorLoaders built without a content URI. They override loadInBackground
     * to run a raw query on the app database instead. Any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = getActivity();

        if (id == IDX_LOADER_MUSEO) {
            return new CursorLoader(context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    DBHelper dbHelper = null;
                    Cursor cursor = null;

                    // An IOException while resolving or opening the database is swallowed, and the
                    // loader then returns a null cursor.
                    try {
                        String pathDB =  DBHelper.getDBName(context);
                        dbHelper = new DBHelper(context, pathDB);
                    } catch (IOException e) {
                    }

                    if (dbHelper != null) {
                        // Opened only if neither loader has opened it yet; both queries run on
                        // this same readable handle.
                        if (mDataBase == null)
                            mDataBase = dbHelper.getReadableDatabase();

                        String query = MuseoDBHelper.getQuery();
                        cursor = mDataBase.rawQuery(query, null);
                    }

                    return cursor;
                }
            };
        } else if (id == IDX_LOADER_SOCIAL) {
            return new CursorLoader(context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    DBHelper dbHelper = null;
                    Cursor cursor = null;

                    try {
                        String pathDB =  DBHelper.getDBName(context);
                        dbHelper = new DBHelper(context, pathDB);
                    } catch (IOException e) {
                    }

                    if (dbHelper != null) {
                        if (mDataBase == null)
                            mDataBase = dbHelper.getReadableDatabase();

                        // Same steps as the museum loader, but this runs the link-menu query.
                        String query = MenuEnlacesDBHelper.getQuery();
                        cursor = mDataBase.rawQuery(query, null);
                    }

                    return cursor;
                }
            };
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // getActivity returns null once the fragment is detached. In that case results are not
        // applied, but the cursor is still closed and the loader destroyed.
        final Context context = getActivity();

        if (context != null) {
            if (loader.getId() == IDX_LOADER_MUSEO) {
                // DBHelper.getMuseoObj maps the cursor row into a Museo.
                final Museo museo = DBHelper.getMuseoObj(data);

                loadMuseo(context, museo);
            } else if (loader.getId() == IDX_LOADER_SOCIAL) {
                loadItemsSocial(data);
            }
        }

        // Closing the cursor and destroying the loader here means each loader delivers only once
        // for this view.
        data.close();
        getLoaderManager().destroyLoader(loader.getId());

        // This block runs on every callback after the museum result has arrived. Posting to
        // mFlMapa defers the reveal to the UI queue, after work already pending there.
        if (this.mMuseoLoaded) {
            this.mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        mLlDatos.setVisibility(View.VISIBLE);

                        if (mVwSep1 != null) {
                            mVwSep1.setVisibility(View.VISIBLE);
                        }

                        if (mVwSep2 != null) {
                            mVwSep2.setVisibility(View.VISIBLE);
                        }

                        mPanelVelo.setVisibility(View.GONE);
                    }
                }
            });


            // If the social result came first, the database is closed in the museum callback;
            // otherwise it is closed in the social one.
            if(this.mSocialLoaded){
                mDataBase.close();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Sets mMuseoLoaded first, then fills the address, the three contact rows, the three
     * expandable sections and the map from a single Museo.
     */
    private void loadMuseo(Context context, final Museo museo) {
        this.mMuseoLoaded = true;

        this.mTxtDireccion.setText(museo.getcDireccion());
        // Example: postcode "28014" and city "Sevilla" give "28014 Sevilla"; an empty postcode
        // leaves only the city.
        String semiCPCiudad = museo.getcCP();

        if (!TextUtils.isEmpty(semiCPCiudad))
            semiCPCiudad = semiCPCiudad.concat(" ");

        this.mTxtCPCiudad.setText(semiCPCiudad.concat(museo.getcCiudad()));

        // Each contact row is hidden when its value is empty. Otherwise Helper.setTextToLink shows
        // text linked to a tel:, mailto: or web URI.
        if (TextUtils.isEmpty(museo.getcTelefono())) {
            this.mLlTelefono.setVisibility(View.GONE);
        } else {
            Helper.setTextToLink(this.mTxtTelefono, museo.getcTelefono(), Uri.parse("tel:" + museo.getcTelefono()));
        }

        if (TextUtils.isEmpty(museo.getcEmail())) {
            this.mLlMail.setVisibility(View.GONE);
        } else {
            // The mail and website rows show a fixed label string, not the address itself.
            Helper.setTextToLink(this.mTxtMail, getResources().getString(R.string.email), Uri.parse("mailto:" + museo.getcEmail()));
        }

        if (TextUtils.isEmpty(museo.getcWebsite())) {
            this.mLlWebSite.setVisibility(View.GONE);
        } else {
            Helper.setTextToLink(this.mTxtWebSite, getResources().getString(R.string.WebsiteKey), Uri.parse(museo.getcWebsite()));
        }

        String cHorario = museo.getcHorario();
        String cPrecio = museo.getcPrecio();
        String cDestacado = museo.getcDestacado();

        // All three config calls run before the check, so every empty section gets hidden. Putting
        // the calls inside the || would skip the later ones after the first true.
        boolean horario = this.configHorario(cHorario);
        boolean precio = this.configPrecio(cPrecio);
        boolean destacado = this.configDestacado(cDestacado);

        this.configMapa(context, museo);

        if (horario || precio || destacado) {
            this.mSepInf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The map tap handler is set only when both coordinates are non-empty. Sizing is posted so
     * mFlMapa has been laid out and reports its real width and height.
     */
    private void configMapa(final Context context, final Museo museo) {
        if (!TextUtils.isEmpty(museo.getnLatitud()) && !TextUtils.isEmpty(museo.getnLongitud())) {
            if (this.mIvMapa != null) {
                this.mIvMapa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.openGoogleMap(context, museo.getnLatitud(), museo.getnLongitud());
                    }
                });
            }
        }

        if (this.mIsTablet) {
            this.mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    int width = measureFLMapa(context);

                    loadImagenMapa(mFlMapa.getHeight(), width, museo, context);
                }
            });
        } else {
            this.mFlMapa.post(new Runnable() {
                @Override
                public void run() {
                    int width = mFlMapa.getWidth();
                    // On phones the height follows a 640:250 ratio of the frame width. For
                    // example, width 1080 gives round(1080*250/640) = round(421.875) = 422.
                    int height = Math.round(width * 250 / 640f);

                    loadImagenMapa(height, width, museo, context);
                }
            });
        }
    }

    /**
     * Tablet sizing. It keeps the frame's current height and sets its width from the ratio of the
     * two map dimension resources; the scroll view gets the remaining screen width. For example,
     * dimensions 400x300 and height 600 give ratio 1.333 and width 800, so on a 1920-pixel-wide
     * screen the scroll view gets 1120. Both views' layout params must be
     * RelativeLayout.LayoutParams for the casts to succeed.
     */
    private int measureFLMapa(Context context) {
        Point screenSize = Helper.getScreenSize(context);
        float tamNormalH = getResources().getDimension(R.dimen.img_imagen_mapa_height);
        float tamNormalW = getResources().getDimension(R.dimen.img_imagen_mapa_width);
        float currentTamH = mFlMapa.getHeight();
        float ratio = tamNormalW / tamNormalH;
        int newWidth = Math.round(currentTamH * ratio);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mFlMapa.getLayoutParams();
        params.width = newWidth;
        this.mFlMapa.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) this.mSvMain.getLayoutParams();
        params.width = screenSize.x - newWidth;
        this.mSvMain.setLayoutParams(params);

        // forceLayout marks both views so the new widths apply on the next layout pass.
        this.mFlMapa.forceLayout();
        this.mSvMain.forceLayout();

        return newWidth;
    }


    /**
     * Returns whether the section has content. With text, it attaches the shared expand listener,
     * sets an upper-case title and the text, and starts collapsed. Without text, it hides the
     * control. configPrecio and configHorario follow the same pattern.
     */
    private boolean configDestacado(String cDestacado) {
        if (!TextUtils.isEmpty(cDestacado)) {
            this.mCtrlDestacado.setOnDetailInfoBaseListener(this.mOnDetailInfoBaseListener);

            this.mCtrlDestacado.setTitle(getResources().getString(R.string.MasInformacion).toUpperCase());
            this.mCtrlDestacado.setDestacado(cDestacado);
            this.mCtrlDestacado.collapse();

            return true;
        } else {
            this.mCtrlDestacado.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Same pattern as configDestacado, for the price text.
     */
    private boolean configPrecio(String cPrecio) {
        if (!TextUtils.isEmpty(cPrecio)) {
            this.mCtrlPrecio.setOnDetailInfoBaseListener(this.mOnDetailInfoBaseListener);

            this.mCtrlPrecio.setTitle(getResources().getString(R.string.Precios).toUpperCase());
            this.mCtrlPrecio.setPrecio(cPrecio);
            this.mCtrlPrecio.collapse();

            return true;
        } else {
            this.mCtrlPrecio.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Same pattern as configDestacado, for the opening-hours text.
     */
    private boolean configHorario(String cHorario) {
        if (!TextUtils.isEmpty(cHorario)) {
            this.mCtrlHorario.setOnDetailInfoBaseListener(this.mOnDetailInfoBaseListener);

            this.mCtrlHorario.setTitle(getResources().getString(R.string.Horario).toUpperCase());
            this.mCtrlHorario.setHorario(cHorario);
            this.mCtrlHorario.collapse();

            return true;
        } else {
            this.mCtrlHorario.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * On low and medium density the URL asks for the full pixel size. On higher densities it asks
     * for half the size, and getUrlImagen then adds scale=2. For example, 1080x422 on a
     * high-density screen requests 540x211 at scale 2. The download task still receives the full
     * width and height for the ImageView.
     */
    private void loadImagenMapa(int height, int width, Museo museo, Context context) {
        String urlMapa;

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                || metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
            urlMapa = this.getUrlImagen(museo, width, height);
        } else {
            urlMapa = this.getUrlImagen(museo, width / 2, height / 2);
        }

        // On phones the frame is resized to the computed height before the image is fetched.
        if (!this.mIsTablet)
            this.sizeFLMapa(height);

        // The context captured by the caller may be null; if so, nothing is downloaded.
        if (context != null)
            ThumbnailDownloadTask.download(context, urlMapa,
                    this.mIvMapa, width, height, this.mIsTablet, true, null);
    }

    /**
     * Rebuilds the museum's map link. It keeps everything up to and including the first '?', then
     * re-appends each name=value pair with the value URL-encoded as UTF-8, ending each pair with
     * '&', and finally appends size and scale. For example, "base?center=a b&zoom=15" becomes
     * "base?center=a+b&zoom=15&size=...". If there is no '?', indexOf gives -1, so the prefix is
     * empty and the whole link is treated as parameters.
     */
    private String getUrlImagen(Museo museo, int width, int height) {
        String url = museo.getcMapa().substring(0, museo.getcMapa().indexOf("?") + 1);
        String params = museo.getcMapa().substring(museo.getcMapa().indexOf("?") + 1);
        String[] arrParams = params.split("&");

        try {
            for (String param : arrParams) {
                String[] arrValues = param.split("=");

                url = url.concat(arrValues[0]);

                if (arrValues.length > 1) {
                    url = url.concat("=");
                    url = url.concat(URLEncoder.encode(arrValues[1], "UTF-8"));
                }

                url = url.concat("&");
            }

            int realWidth = width;
            int realHeight = height;

            // Caps the longer side at 640 and keeps the aspect ratio using integer division. For
            // example, 1080x422 becomes 640 x (422*640/1080 = 250), so 640x250.
            if (width > 640 || height > 640) {
                if (width > height) {
                    realWidth = 640;
                    realHeight = height * 640 / width;
                } else {
                    realWidth = width * 640 / height;
                    realHeight = 640;
                }
            }

            url = url.concat("size=").concat(String.valueOf(realWidth)).concat("x").concat(String.valueOf(realHeight));

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Matches the halving in loadImagenMapa: low and medium densities get scale 1, all
            // others scale 2.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                url = url.concat("&scale=1");
            } else {
                url = url.concat("&scale=2");
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the method returns null, and it logs the exception only when
            // there is a message.
            url = null;

            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return url;
    }

    /**
     * Phone layout: the map frame spans the full width at the height derived from the 640:250
     * ratio.
     */
    private void sizeFLMapa(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.mFlMapa.getLayoutParams();

        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = height;

        this.mFlMapa.setLayoutParams(params);
        this.mFlMapa.forceLayout();
    }

    /**
     * Adds one icon per link, in cursor order. The first flag leaves the leading icon without a
     * left margin. The label is shown when the list is non-empty and hidden otherwise.
     */
    private void configItemsSocial(List<MenuEnlace> listEnlaces) {
        boolean first = true;

        for (MenuEnlace enlace : listEnlaces) {
            ImageView iv = this.getImageViewItemSocial((Activity) this.mLlSocial.getContext(), enlace, first);

            this.mLlSocial.addView(iv);

            first = false;
        }

        int visibility;

        if (listEnlaces.size() > 0)
            visibility = View.VISIBLE;
        else
            visibility = View.GONE;

        this.mTvEstamosEn.setVisibility(visibility);
    }

    /**
     * Returns null when the link type is not one of the eight listed, since idSocial then stays 0.
     * Taps go through the GestureDetector, and only onSingleTapUp opens the link, through
     * Helper.openIntentEnlace.
     */
    private ImageView getImageViewItemSocial(final Activity context, final MenuEnlace enlace, boolean first) {
        ImageView iv = null;
        int idSocial = 0;
        final GestureDetector gestureDetector;

        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Helper.openIntentEnlace(context, enlace.getcEnlace(), null);
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {}

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {}

            @Override
            public boolean onDown(MotionEvent e) {return false;}
        });


        switch (enlace.getnCodTipo()) {
            case Facebook:
                idSocial = R.drawable.icn_facebook_blue;
                break;
            case Linkedin:
                idSocial = R.drawable.icn_linkedin_blue;
                break;
            case Pinterest:
                idSocial = R.drawable.icn_pinterest_blue;
                break;
            case GooglePlus:
                idSocial = R.drawable.icn_google_blue;
                break;
            case Instagram:
                idSocial = R.drawable.icn_instagram_blue;
                break;
            case Twitter:
                idSocial = R.drawable.icn_twitter_blue;
                break;
            case Snapchat:
                idSocial = R.drawable.icn_snapchat_blue;
                break;
            case Periscope:
                idSocial = R.drawable.icn_periscope_blue;
                break;
        }

        if (idSocial != 0) {
            iv = new ImageView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Every icon after the first gets a 10 dp left margin, which spaces the icons along
            // the row.
            if (!first)
                params.setMargins(Helper.dpToPx(context, 10), 0, 0, 0);
            iv.setLayoutParams(params);

            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(idSocial);
            iv.setBackground(Helper.getDrawable(R.drawable.bkg_menu_item_social_blue_selector, context));
            // The listener returns true, so it consumes every event. It sets the selected state on
            // down and clears it on up or cancel, which drives the background selector; the
            // gesture detector decides whether the touch was a tap.
            iv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setSelected(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setSelected(false);
                            break;
                    }

                    return true;
                }
            });
        }

        return iv;
    }

    /**
     * Sets mSocialLoaded first, then reads every row into a MenuEnlace. A null, closed or empty
     * cursor gives an empty list, which hides the label.
     */
    private void loadItemsSocial(Cursor data) {
        this.mSocialLoaded = true;

        List<MenuEnlace> listEnlaces = new ArrayList<>();

        if (data != null && !data.isClosed() && data.moveToFirst()) {

            do {
                MenuEnlace enlace = DBHelper.getMenuEnlaceObj(data);
                listEnlaces.add(enlace);
            } while (data.moveToNext());
        }

        this.configItemsSocial(listEnlaces);
    }
}
