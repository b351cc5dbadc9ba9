/*
 * Shows a museum map picked from a spinner, with icons laid over a zoomable image board and a
 * popup for artwork icons. onCreateView starts the maps loader. Its result fills the spinner in
 * loadMapa, and each selection starts the icons loader for that map. The icons result is stored
 * and showMap reloads the board image, whose callbacks then place the icons once (onEndCentering)
 * and move them on later pans and zooms. Tapping an artwork icon starts the popup loader, whose
 * result fills and animates in the popup. All three loaders share one lazily opened
 * SQLiteDatabase, which is closed once each has finished at least once.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MapasSpinAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUp;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoIconosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MapaMuseoPopUpDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

public class MapaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IImageBoardActionListener {

    /**
     * Argument keys for newInstance; a missing key is read back as -1 and treated as "no default".
     */
    private static final String PARAM_EXTRA_MAPA_DEFAULT = "idMapa_param";
    private static final String PARAM_EXTRA_MAPA_DEFAULT_IDOBRA = "idObra_param";
    private static final String TAG = MapaFragment.class.getName();
    /**
     * Bundle keys passed to the icons and popup loaders through initLoader.
     */
    private static final String ARG_PARAM_BUNDLE_CODMAPA = "COD_MAPA";
    private static final String ARG_PARAM_BUNDLE_CODOBRA = "COD_OBRA";
    /**
     * Loader ids; onCreateLoader and onLoadFinished branch on these, and each id maps to one
     * query.
     */
    private static final int IDX_LOADER_MAPA = 0;
    private static final int IDX_LOADER_ICONS = 1;
    private static final int IDX_LOADER_MAPA_POPUP = 2;

    private ImageBoardView mCtrlImageBoardView;
    private ImageView mImgCuadro;

    private TextView mTxtObra;
    private TextView mTxtAutor;
    private TextView mTxtLocalizacion;
    private Spinner mSpnMapas;

    private RelativeLayout mRlDatosMapa;
    private ImageView mIvCerrar;
    private Mapa _map;
    /**
     * Opened on a loader's background thread by whichever loader runs first, reused by the others,
     * and closed in onLoadFinished once all three loaded flags are set.
     */
    private SQLiteDatabase mDataBase = null;
    private RelativeLayout mRlIcons;
    private FrameLayout mIncludeMapaPopup;

    /**
     * Icons of the currently selected map, filled by the icons loader and placed on the board by
     * onEndCentering.
     */
    private MapIcon[] mMapIcons;
    private boolean _isTablet;
    /**
     * Reset to false by showMap so that the first onEndCentering after a new image places the
     * icons, and onCentering moves icons only after that.
     */
    private boolean mIsInitIconsLoaded = false;
    private Handler mHandler = new Handler();

    private FrameLayout mPanelVelo;
    private FrameLayout mFlMainDatosMapa;
    private MainInterfaces.OnMapaFragmentListener mListener;
    /**
     * Each flag is set the first time its loader finishes; together they decide when mDataBase is
     * closed.
     */
    private boolean mMapaLoaded;
    private boolean mIconsMapaLoaded;
    private boolean mMapaPopupLoaded;
    /**
     * Null means no default; onCreate sets these only when the argument was present.
     */
    private Integer mIdMapaDefault = null;
    private Integer mIdObraDefault = null;


    public MapaFragment() {
        // Required empty public constructor
    }

    /**
     * Null ids are left out of the bundle rather than stored, and onCreate reads a missing key as
     * -1, so an id of -1 cannot be passed as a real default. The bundle is always set, even when
     * empty, which onCreate needs because it calls getArguments() without a null check.
     */
    public static MapaFragment newInstance(Integer idMapaDefault, Integer idObra) {
        MapaFragment fragment = new MapaFragment();
        Bundle args = new Bundle();

        if (idMapaDefault != null) {
            args.putInt(PARAM_EXTRA_MAPA_DEFAULT, idMapaDefault);
        }

        if (idObra != null) {
            args.putInt(PARAM_EXTRA_MAPA_DEFAULT_IDOBRA, idObra);
        }

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The board view may never have been created if onCreateView did not run.
        if (mCtrlImageBoardView != null) {
            mCtrlImageBoardView.dispose();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException, so mListener is non-null after attach.
        if (!(activity instanceof MainInterfaces.OnMapaFragmentListener)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnMapaFragmentListener");
        }

        mListener = (MainInterfaces.OnMapaFragmentListener) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same rule as the Activity overload, for the Context form of the callback.
        if (!(context instanceof MainInterfaces.OnMapaFragmentListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnMapaFragmentListener");
        }

        mListener = (MainInterfaces.OnMapaFragmentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet flag is passed to the DB mappers, the file-name helper and the thumbnail
        // download, so it must be set before any loader finishes.
        _isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        // -1 is the sentinel for an absent key, as written by newInstance when an id is null.
        int idMapaDefault = getArguments().getInt(PARAM_EXTRA_MAPA_DEFAULT, -1);
        if (idMapaDefault != -1) {
            this.mIdMapaDefault = idMapaDefault;
        }

        int idObraDefault = getArguments().getInt(PARAM_EXTRA_MAPA_DEFAULT_IDOBRA, -1);
        if (idObraDefault != -1) {
            this.mIdObraDefault = idObraDefault;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mapa, container, false);


        mSpnMapas = (Spinner) v.findViewById(R.id.spnMapas);
        mCtrlImageBoardView = (ImageBoardView) v.findViewById(R.id.ctrlImageBoardView);
        mRlIcons = (RelativeLayout) v.findViewById(R.id.rlIcons);
        mIncludeMapaPopup = (FrameLayout) v.findViewById(R.id.includeMapaPopup);
        // The popup starts hidden and is shown only by startShowAnimationPopup.
        mIncludeMapaPopup.setVisibility(View.GONE);
        mRlDatosMapa = (RelativeLayout) v.findViewById(R.id.rlDatosMapa);
        mIvCerrar = (ImageView) v.findViewById(R.id.ivCerrar);
        // Tints the close icon's drawable black.
        mIvCerrar.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);


        mTxtObra = (TextView) v.findViewById(R.id.txtObra);
        mTxtAutor = (TextView) v.findViewById(R.id.txtAutor);
        // Must run after mTxtAutor is bound, as it sets that view's text colour.
        setAutorColor();
        mImgCuadro = (ImageView) v.findViewById(R.id.imgCuadro);
        mTxtLocalizacion = (TextView) v.findViewById(R.id.txtLocalizacion);


        mPanelVelo = (FrameLayout) v.findViewById(R.id.panelVelo);
        // Looked up inside the popup include, not the root view.
        mFlMainDatosMapa = (FrameLayout) mIncludeMapaPopup.findViewById(R.id.flMainDatosMapa);

        // Only the maps loader starts here; the icons and popup loaders start later from spinner
        // selection and icon taps.
        getLoaderManager().initLoader(IDX_LOADER_MAPA, null, this);
        return v;
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        final Context _context = getActivity();
        if (id == IDX_LOADER_MAPA) {

            // A CursorLoader with no URI, used only to run loadInBackground off the main thread;
            // each branch overrides it with a raw query.
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {

                    DBHelper dbhelper = null;
                    Cursor _cursor = null;
                    // If building the helper throws IOException, the error is swallowed and the
                    // loader returns a null cursor.
                    try {
                        String databaseName = DBHelper.getDBName(_context);
                        dbhelper = new DBHelper(_context, databaseName);
                    } catch (IOException ex) {
                    }

                    if (dbhelper != null) {

                        // The database is opened only once and shared with the other two loaders
                        // until onLoadFinished closes it.
                        if (mDataBase == null)
                            mDataBase = dbhelper.getReadableDatabase();

                        _cursor = mDataBase.rawQuery(MapaMuseoDBHelper.getQuery(), null);
                    }


                    return _cursor;

                }
            };
        } else if (id == IDX_LOADER_ICONS) {
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    DBHelper dbhelper = null;
                    Cursor _cursor = null;
                    try {
                        String databaseName = DBHelper.getDBName(_context);
                        dbhelper = new DBHelper(_context, databaseName);
                    } catch (IOException ex) {
                    }

                    if (dbhelper != null) {

                        if (mDataBase == null)
                            mDataBase = dbhelper.getReadableDatabase();

                        // args comes from the bundle built in the spinner listener, so this loader
                        // must be started with a bundle holding the map code.
                        int codMapa = args.getInt(ARG_PARAM_BUNDLE_CODMAPA);
                        // Purchased products are passed to the icon query along with the map code,
                        // so the icons returned can depend on purchases.
                        String[] productosConsumidos = ComprasHelperDB.getProductosComprados(_context);

                        _cursor = mDataBase.rawQuery(MapaMuseoIconosDBHelper.getQuery(codMapa, productosConsumidos), null);
                    }


                    return _cursor;
                }
            };
        } else if (id == IDX_LOADER_MAPA_POPUP) {
            return new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    DBHelper dbhelper = null;
                    Cursor _cursor = null;
                    try {
                        String databaseName = DBHelper.getDBName(_context);
                        dbhelper = new DBHelper(_context, databaseName);
                    } catch (IOException ex) {
                    }

                    if (dbhelper != null) {

                        if (mDataBase == null)
                            mDataBase = dbhelper.getReadableDatabase();

                        // The artwork code comes from the bundle built in the icon's click
                        // listener.
                        int codObra = args.getInt(ARG_PARAM_BUNDLE_CODOBRA);
                        _cursor = mDataBase.rawQuery(MapaMuseoPopUpDBHelper.getQuery(codObra), null);
                    }


                    return _cursor;
                }
            };
        }

        // Unknown ids get no loader.
        return null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        FragmentActivity context = getActivity();
        // If the fragment is detached, the results are dropped, but the cursor is still closed and
        // the loader destroyed below.
        if (context != null) {
            if (loader.getId() == IDX_LOADER_MAPA) {
                // loadMapa posts the spinner set-up; selecting a map there starts the icons
                // loader.
                Mapa[] arrMapas = DBHelper.getMapObj(cursor, context, _isTablet);
                loadMapa(context, arrMapas, this.mIdMapaDefault);
                mMapaLoaded = true;
            } else if (loader.getId() == IDX_LOADER_ICONS) {
                mMapIcons = DBHelper.getMapIconObj(cursor);
                // _map was set by the spinner listener just before it started this loader, so it
                // is the selected map.
                showMap(context, this._map.getcUrlImagen());
                mIconsMapaLoaded = true;
            } else if (loader.getId() == IDX_LOADER_MAPA_POPUP) {
                MapaPopUp _mapaPopUp = DBHelper.getMapPopUpObj(cursor, context, _isTablet);

                // A null popup object leaves the popup as it was.
                if (_mapaPopUp != null) {
                    fillPopUp(context, _mapaPopUp);
                    startShowAnimationPopup(context);
                }

                mMapaPopupLoaded = true;

            }
        }
        cursor.close();
        // Destroying the loader lets the next initLoader with the same id build a new loader with
        // the new bundle; otherwise initLoader would reuse the finished loader and ignore the new
        // map or artwork code.
        getLoaderManager().destroyLoader(loader.getId());

        // The flags are never reset, so once all three loaders have finished, the database is
        // closed after every later load and reopened by the next one.
        if (mMapaLoaded && mIconsMapaLoaded && mMapaPopupLoaded) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Fades in the veil panel over the map while a new map image and its icons load; hideVelo
     * removes it.
     */
    private void showVelo(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.enterplano_velo_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //solamente modificamos el contenedor y lo mostramos
                mPanelVelo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Fill-after keeps the panel at the animation's final alpha instead of snapping back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        mPanelVelo.startAnimation(animation);
    }

    private void hideVelo(Context context) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.exitplano_velo_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is made GONE only after the fade-out ends, so it stays visible during
                // the fade.
                mPanelVelo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        mPanelVelo.startAnimation(animation);
    }


    /**
     * Empty or null map arrays leave the spinner untouched, so no icons load and the veil is never
     * shown.
     */
    private void loadMapa(final Context context, final Mapa[] maps, final Integer idMapaDefault) {
        if (maps != null && maps.length > 0) {
            MapasSpinAdapter _spinnerArrayAdapter = new MapasSpinAdapter(context, R.layout.listitem_spin_mapas, maps);
            final MapasSpinAdapter _dataAdapter = _spinnerArrayAdapter;


            // The spinner work is posted to the handler, which was created with the fragment on
            // the main thread, rather than run inside onLoadFinished.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSpnMapas.setAdapter(_dataAdapter);
                    // With only one map, the spinner is shown but cannot be changed.
                    mSpnMapas.setEnabled(_dataAdapter.getCount() > 1);
                    mSpnMapas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                   long id) {
                            // Each selection veils the map, hides any open popup, removes the old
                            // icons, then loads icons for the newly selected map.
                            if (context != null) {
                                showVelo(context);
                                startHideAnimationPopup(context);
                                if(mRlIcons.getChildCount() > 0)
                                    mRlIcons.removeAllViews();

                                _map = maps[position];
                                Bundle bundleParams = new Bundle();
                                bundleParams.putInt(ARG_PARAM_BUNDLE_CODMAPA, _map.getnCodMapa());
                                // Works for repeated selections because onLoadFinished destroys
                                // this loader id after each load.
                                getLoaderManager().initLoader(IDX_LOADER_ICONS, bundleParams, MapaFragment.this);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // The listener is attached before the selection, so the selection below leads
                    // to the first icons load. If the default map code is not found, the first map
                    // is used; for example, codes [3, 7, 9] with default 7 select index 1.
                    if (idMapaDefault != null) {
                        int selectedItem = 0;
                        for (int i = 0; i < maps.length; i++) {
                            if (maps[i].getnCodMapa() == idMapaDefault) {
                                selectedItem = i;
                                break;
                            }
                        }
                        mSpnMapas.setSelection(selectedItem);
                    } else {
                        mSpnMapas.setSelection(0);
                    }
                }
            });

        }
    }

    /**
     * Clears the icons-placed flag, then reloads the board with the map image; icons are placed
     * later, when the board reports the end of centering.
     */
    private void showMap(final Context context, final String urlImage) {

        if (context != null) {
            mIsInitIconsLoaded = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Releases the previous image before the new one is set.
                    mCtrlImageBoardView.dispose();

                    String localFile = Helper.getFileNameFromURL(context, _isTablet, urlImage, false);
                    // A fresh identity matrix so the new image does not inherit the old map's zoom
                    // and pan.
                    mCtrlImageBoardView.setImageMatrix(new Matrix());
                    mCtrlImageBoardView.setActionListener(MapaFragment.this);
                    mCtrlImageBoardView.initialize(new ImageData(new FileToDownload(urlImage, localFile), 0));
                }
            });
        }
    }

    /**
     * Places one ImageView per icon inside mRlIcons, positioned from the board's current matrix.
     * Icons whose type has no drawable are skipped.
     */
    private void loadInitIcons(Context context, MapIcon[] icons) {


        if(mRlIcons.getChildCount() > 0)
            mRlIcons.removeAllViews();

        if (icons != null) {
            // A copy of the board's matrix, so reading scale and origin from it cannot alter the
            // board.
            Matrix _matrix = new Matrix(mCtrlImageBoardView.getCurrentMatrix1());
            float _scale = com.jallelia.visorlibrary.util.Helper.getScaleFactor(_matrix);
            Drawable drawableActive = Helper.getDrawable(R.drawable.ubicacion_active, context);

            for (final MapIcon mapIcon : icons) {
                Drawable mDrawableTipo = this.getDrawableTipo(context, mapIcon.getnTipo());
                if (mDrawableTipo != null) {


                    //Dibujamos el drawable
                    mDrawableTipo.setBounds(0, 0, mDrawableTipo.getIntrinsicWidth(), mDrawableTipo.getIntrinsicHeight());
                    //añadir la imagen al listado de rl
                    ImageView iv = new ImageView(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    iv.setLayoutParams(params);


                    //establecemos el punto de inserción del layoput
                    PointF originPoint = com.jallelia.visorlibrary.util.Helper.getOriginPoint(_matrix);
                    // Icon coordinates are percentages of the picture size, scaled by the current
                    // zoom; for example, a 1000 px wide picture at scale 0.5 with coordX 40 adds
                    // 1000 × 0.5 × 40 / 100 = 200 to the origin's x.
                    originPoint.x += (mCtrlImageBoardView.getWidthPicture() * _scale * mapIcon.getnCoordX()) / 100.0f;
                    originPoint.y += (mCtrlImageBoardView.getHeightPicture() * _scale * mapIcon.getnCoordY()) / 100.0f;
                    // The top margin is the point's y minus the drawable's full height, so the
                    // icon's bottom edge sits on the point; the left margin is the point's x minus
                    // half the intrinsic height. For a 48 px drawable at point (300, 500) the
                    // margins are (276, 452).
                    params.setMargins((int) originPoint.x - (mDrawableTipo.getIntrinsicHeight() / 2), (int) originPoint.y - mDrawableTipo.getIntrinsicHeight(), 0, 0);
                    iv.setLayoutParams(params);
                    // The MapIcon is stored as the tag so moveIcons can recompute the position
                    // later without the icons array.
                    iv.setTag(mapIcon);
                    if (mapIcon.getnTipo() == Enumeraciones.TipoIconoPlano.Artwork) {

                        // Only artwork icons matching the default artwork code get the active
                        // drawable; every other artwork icon gets its type drawable.
                        if (this.mIdObraDefault != null && mapIcon.getnCodigo().equals(this.mIdObraDefault)) {
                            iv.setImageDrawable(drawableActive);
                        } else {
                            iv.setImageDrawable(mDrawableTipo);
                        }
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundleParams = new Bundle();
                                bundleParams.putInt(ARG_PARAM_BUNDLE_CODOBRA, mapIcon.getnCodigo());
                                // The popup loader is started with this artwork's code;
                                // onLoadFinished destroys it afterwards, so each tap runs a new
                                // query.
                                getLoaderManager().initLoader(IDX_LOADER_MAPA_POPUP, bundleParams, MapaFragment.this);
                            }
                        });

                    } else {
                        iv.setImageDrawable(mDrawableTipo);
                    }


                    mRlIcons.addView(iv);
                }


            }


        }

    }

    /**
     * Recomputes each icon's margins for a new scale and origin, using the same formula as
     * loadInitIcons. It relies on every child of mRlIcons being an ImageView tagged with a
     * MapIcon, as loadInitIcons adds them.
     */
    private void moveIcons(final float scaleFactor, final PointF originPoint) {
        for (int i = 0; i < this.mRlIcons.getChildCount(); i++) {
            ImageView imgIcon = ((ImageView) this.mRlIcons.getChildAt(i));
            RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) imgIcon.getLayoutParams());
            MapIcon mapIcon = ((MapIcon) imgIcon.getTag());

            // A new point per icon, so offsets are not added onto the shared originPoint.
            PointF _originTmp = new PointF(originPoint.x, originPoint.y);
            _originTmp.x += (mCtrlImageBoardView.getWidthPicture() * scaleFactor * mapIcon.getnCoordX()) / 100.0f;
            _originTmp.y += (mCtrlImageBoardView.getHeightPicture() * scaleFactor * mapIcon.getnCoordY()) / 100.0f;
            Log.d(TAG, "_originTmp ESCALA:" + String.valueOf(scaleFactor) + "-- Punto:" + String.valueOf(_originTmp.x) + "/" + String.valueOf(_originTmp.y));
            // Uses the drawable the view already shows, so the active artwork icon keeps its own
            // size in the offset.
            Drawable mDrawableTipo = imgIcon.getDrawable();
            params.setMargins((int) _originTmp.x - (mDrawableTipo.getIntrinsicHeight() / 2), (int) _originTmp.y - mDrawableTipo.getIntrinsicHeight(), 0, 0);
            Log.d(TAG, "Margins:" + String.valueOf((int) _originTmp.x - (mDrawableTipo.getIntrinsicHeight() / 2)) + "//" + String.valueOf((int) _originTmp.y - mDrawableTipo.getIntrinsicHeight()));
            imgIcon.setLayoutParams(params);

        }
    }


    /**
     * Maps an icon type to its drawable; any type not listed returns null, and loadInitIcons then
     * skips that icon.
     */
    private Drawable getDrawableTipo(Context context, Enumeraciones.TipoIconoPlano tipo) {
        Drawable mDrawableTipo = null;


        switch (tipo) {
            case Artwork:
                mDrawableTipo = Helper.getDrawable(R.drawable.ubicacion, context);
                break;
            case CoffeeShop:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_cafe, context);
                break;
            case Entrance:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_entrada, context);
                break;
            case Info:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_info, context);
                break;
            case Shop:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_shop, context);
                break;
            case Toilets:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_wc, context);
                break;
            case WifiZone:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_wifi, context);
                break;
            case Tickets:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_tickets, context);
                break;
            case Audioguide:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_audioguide, context);
                break;
            case Elevator:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_elevator, context);
                break;
            case DisabledEntrance:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_entrada_minusv, context);
                break;
            case Restaurant:
                mDrawableTipo = Helper.getDrawable(R.drawable.maps_ico_rest, context);
                break;
        }
        return mDrawableTipo;
    }

    @Override
    public void onStartCentering() {

    }

    @Override
    public void onCentering(final float scaleFactor, final PointF originPoint) {
        // Before the first onEndCentering after showMap, there are no icons to move.
        if (this.mIsInitIconsLoaded) {
            // Posted to the board's message queue, so the icons move after the board's own pending
            // work.
            mCtrlImageBoardView.post(new Runnable() {
                @Override
                public void run() {
                    moveIcons(scaleFactor, originPoint);
                }
            });

        }
    }

    @Override
    public void onEndCentering() {

        // Only the first end of centering after showMap places the icons and lifts the veil; later
        // ends do nothing here.
        if (!this.mIsInitIconsLoaded) {
            this.mIsInitIconsLoaded = true;
            final Context _context = getActivity();
            if (_context != null) {
                this.mCtrlImageBoardView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mMapIcons was set by the icons loader before showMap started the board,
                        // so the icons of the current map are used.
                        loadInitIcons(_context, mMapIcons);
                        hideVelo(_context);
                    }
                });
            }
        }


    }

    @Override
    public void onStartImagesInternetDownload() {

    }

    @Override
    public void onEndImagesInternetDownload() {

    }

    @Override
    public Bitmap getScreenShot() {
        // No screenshot is provided to the board.
        return null;
    }

    @Override
    public void onDragEndEvent(final float scaleFactor, final PointF originPoint) {

        // Unlike onCentering, this moves icons even before the first placement; with no children,
        // moveIcons does nothing.
        Log.d(TAG, "ESCALA:" + String.valueOf(scaleFactor) + "-- Punto:" + String.valueOf(originPoint.x) + "/" + String.valueOf(originPoint.y));
        mCtrlImageBoardView.post(new Runnable() {
            @Override
            public void run() {
                moveIcons(scaleFactor, originPoint);
            }
        });
    }


    /**
     * Shows the popup with a fade-in. Its clickable parts are enabled only when the animation
     * ends, and startHideAnimationPopup disables them again.
     */
    private void startShowAnimationPopup(final Context context) {
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.enterplano_popup_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //solamente modificamos el contenedor y lo mostramos
                mIncludeMapaPopup.setVisibility(View.VISIBLE);
                mFlMainDatosMapa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRlDatosMapa.setClickable(true);
                mIvCerrar.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        // Made visible before starting, since an animation on a GONE view would not be seen.
        mIncludeMapaPopup.setVisibility(View.VISIBLE);
        mIncludeMapaPopup.startAnimation(animation);
    }

    /**
     * Empties the title, author and thumbnail so that old content is not shown when the popup next
     * opens.
     */
    private void clearPopup() {
        mTxtObra.setText(null);
        mTxtAutor.setText(null);
        mImgCuadro.setImageBitmap(null);
    }

    /**
     * Fades out the popup, then hides it, makes it unclickable and clears its content. It runs on
     * each map change even if the popup was never shown.
     */
    private void startHideAnimationPopup(Context context) {

        if(context == null)
            return;

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.exitplano_popup_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIncludeMapaPopup.setVisibility(View.GONE);
                mRlDatosMapa.setClickable(false);
                mIvCerrar.setClickable(false);
                mFlMainDatosMapa.setVisibility(View.GONE);
                clearPopup();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        mIncludeMapaPopup.startAnimation(animation);
    }

    private void fillPopUp(Context context, final MapaPopUp _mapaPopUp) {

        if (_mapaPopUp != null) {
            final Context _context = getActivity();
            String mAutor = _mapaPopUp.getcNomAutor();
            String mApellido = _mapaPopUp.getcApellidoAutor();
            // The author line is the surname alone when the first name is empty; otherwise it is
            // first name, a space, then surname, e.g. "A" and "B" give "A B".
            String mNombreAutor = mApellido;
            if (!TextUtils.isEmpty(mAutor)) {
                mNombreAutor = mAutor.concat(" ").concat(mApellido);
            }

            mTxtLocalizacion.setText(_mapaPopUp.getcLocalizacion());
            // Location and title are hidden when empty; the author line is always shown.
            mTxtLocalizacion.setVisibility(!TextUtils.isEmpty(_mapaPopUp.getcLocalizacion()) ? View.VISIBLE : View.GONE);

            mTxtObra.setText(_mapaPopUp.getcNomObra());
            mTxtObra.setVisibility(TextUtils.isEmpty(_mapaPopUp.getcNomObra()) ? View.GONE : View.VISIBLE);
            mTxtAutor.setText(mNombreAutor);

            // The thumbnail loads into mImgCuadro through ThumbnailDownloadTask; clearPopup
            // removes it when the popup is hidden.
            ThumbnailDownloadTask.download(context, _mapaPopUp.getURLThumbnail(), mImgCuadro, null, null, _isTablet, false, null);


            // Tapping the data row closes the popup and passes the artwork code to the host
            // listener.
            mRlDatosMapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startHideAnimationPopup(_context);

                    if (mListener != null) {
                        mListener.onMapaHotSpotClick(_mapaPopUp.getnCodObra());
                    }

                }
            });

            mIvCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startHideAnimationPopup(_context);

                }
            });

            // Any touch-down inside the popup's container starts the hide animation. Returning
            // false leaves the event unconsumed, so child views such as the data row still get it.
            mFlMainDatosMapa.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startHideAnimationPopup(_context);
                    }
                    return false;
                }
            });

        }

    }

    /**
     * Colours the author text with the "menucolor" parameter from the database, when set. A value
     * that Color.parseColor cannot read throws IllegalArgumentException.
     */
    private void setAutorColor() {
        FragmentActivity context = getActivity();
        if (context != null) {
            String colorParam = DBHelper.getParamValue(context, "menucolor");
            if (!TextUtils.isEmpty(colorParam)) {
                mTxtAutor.setTextColor(Color.parseColor(colorParam));
            }
        }
    }
}
