/*
 * Builds the app's home menu panel. The panel has a database-driven list of menu entries, a
 * language picker popup, a logo, a row of social-network icons and a restore-purchases button. The
 * logo, social links and purchasable products come from three cursor loaders. These loaders share
 * one lazily opened readable database. Their results arrive in onLoadFinished, which dispatches by
 * loader id, closes the cursor and destroys the loader. Restoring purchases sets up a
 * HelperCompras, reads the store inventory on a worker thread and rewrites the stored purchases.
 * It then posts messages and the listener callback back through mhandler, and every click is
 * forwarded to the hosting activity.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MenuIdiomasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.MenuItemsAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItemBuilder;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.LogosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuEnlacesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ICompras;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.BillingSamsungHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.HelperCompras;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventoryGoogle;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.InventorySamsung;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

/**
 * Implements the cursor loader callbacks so that all three loaders started in onCreateView report
 * back to this same fragment.
 */
public class MenuFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids, used both to start the loaders and to pick the query and the result handling;
     * onCreateLoader treats any id other than LOGO and COMPRA as the links loader.
     */
    private static final int IDX_LOADER_LOGO = 0;
    private static final int IDX_LOADER_MENUENLACES = 1;
    private static final int IDX_LOADER_COMPRA = 2;

    /**
     * Hosting activity, assigned in onAttach, which receives menu item, social, language and
     * restore callbacks.
     */
    private MainInterfaces.OnHomeMenuFragment mListener;
    /**
     * Shared readable database, opened by whichever loader runs first and reused by the others;
     * onLoadFinished closes it only when all three loaded flags are true.
     */
    private SQLiteDatabase mDataBase;


    /**
     * View references found once in onCreateView and used by the loaders and click handlers
     * afterwards.
     */
    private RecyclerView mRvItemsMenu;
    private Button mIbIdiomas;
    private HorizontalScrollView mHsvSocial;
    private LinearLayout mLlSocial;
    private ImageView mIvLogo;
    private FrameLayout mFlItemProgress;
    private Button mIbRestaurarCompras;

    /**
     * Read from a resource boolean and passed to the logo URL builder and the image download.
     */
    private boolean mIsTablet;
    /**
     * Set by loadLogo, loadItemsSocial and loadCompras respectively; together they decide when
     * mDataBase may be closed.
     */
    private boolean mLogoLoaded = false;
    private boolean mMenuEnlacesLoaded = false;
    private boolean mComprasLoaded = false;

    /**
     * Created with the fragment, so posted runnables run on the thread that constructed it; worker
     * threads use it to reach the views.
     */
    private Handler mhandler = new Handler();

    /**
     * Billing helper, replaced on every restore click and disposed before replacement and in
     * onDestroy.
     */
    private HelperCompras mHelperCompras;
    /**
     * Product ids from the purchase loader; null until that loader finishes, and loadCompras reads
     * it from a worker thread.
     */
    private ArrayList<String> mProductosComprables;
    private TextView mTvEstamosEn;

    /**
     * nCodMenu values given to the extra Reset and Update entries appended in
     * configRvItemsMenuAdapter.
     */
    private final int CODE_RESET_MENU = -1000;
    private final int CODE_UPDATE_MENU = -1001;

    public MenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is available here, so the tablet flag is ready before any loader result
        // needs it.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View _view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Applies the optional stored menu colour to the root layout before any child view is
        // configured.
        setColorBackgroundMenu(_view);

        mTvEstamosEn = (TextView) _view.findViewById(R.id.tvEstamosEn);
        // Stays hidden until configItemsSocial knows whether at least one social link exists.
        mTvEstamosEn.setVisibility(View.GONE);

        mFlItemProgress = (FrameLayout) _view.findViewById(R.id.flItemProgress);
        // Progress overlay, shown only while a purchase restore is running.
        mFlItemProgress.setVisibility(View.GONE);

        mIbRestaurarCompras = (Button) _view.findViewById(R.id.ibRestaurarCompras);
        // INVISIBLE keeps the button's layout space; it becomes visible only if the purchase
        // loader returns at least one product.
        mIbRestaurarCompras.setVisibility(View.INVISIBLE);

        mIvLogo = (ImageView) _view.findViewById(R.id.ivLogo);

        mLlSocial = (LinearLayout) _view.findViewById(R.id.llSocial);
        mHsvSocial = (HorizontalScrollView) _view.findViewById(R.id.hsvSocial);


        mRvItemsMenu = (RecyclerView) _view.findViewById(R.id.rvItemsMenu);
        // The menu entries are read from the database synchronously here, unlike the logo and
        // links, which come from loaders.
        configRecyclerViewItemsMenu(mRvItemsMenu.getContext());

        mIbIdiomas = (Button) _view.findViewById(R.id.ibIdiomas);
        // When no language is stored the button keeps its layout text and gets no click listener,
        // so the picker cannot be opened.
        String language = SettingsHelperDB.getLanguage(_view.getContext());
        TextView _tvEstamosEn = (TextView)_view.findViewById(R.id.tvEstamosEn);
        // Same view as mTvEstamosEn; its label is shown in upper case.
        _tvEstamosEn.setText(getText(R.string.EstamosEn).toString().toUpperCase());
        if (language != null) {
            mIbIdiomas.setText(language.toUpperCase());
            mIbIdiomas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null only when the button has no context, in which case the click does
                    // nothing.
                    Dialog _dialog = getIdiomasDialog(v);
                    if (_dialog != null) {
                        // Registered before show(), so it also fires when the dialog closes by an
                        // outside tap or after a language is picked.
                        _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mIbIdiomas.setSelected(false);
                                EstadisticasExecutorFirebase _executor = EstadisticasExecutorFirebase.getEstadisticasExecutor();
                                if (_executor != null) {
                                    // Reads the stored language again at dismissal, so the button
                                    // shows the setting current at that moment, in lower case,
                                    // unlike the upper-case text set at creation.
                                    String _lang = SettingsHelperDB.getLanguage(_view.getContext()).toLowerCase();
                                    mIbIdiomas.setText(_lang);
                                    _executor.sendEstadisticaLanguageChoosen(_view.getContext(), _lang);
                                }
                                // Runs whether or not the statistics executor exists, so push
                                // registration is refreshed on every dismissal.
                                registerPushNewLanguage();
                            }
                        });
                        _dialog.show();
                        // Pressed look for the button while the popup is open; onDismiss clears
                        // it.
                        mIbIdiomas.setSelected(true);
                    }
                }
            });

        }
        // Each loader runs once per view creation, because onLoadFinished destroys it after its
        // first result.
        getLoaderManager().initLoader(IDX_LOADER_LOGO, null, this);
        getLoaderManager().initLoader(IDX_LOADER_MENUENLACES, null, this);
        getLoaderManager().initLoader(IDX_LOADER_COMPRA, null, this);
        return _view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelperCompras != null) {
            // Releases the billing helper if a restore was ever started.
            mHelperCompras.dispose();
        }
    }

    /**
     * Adds one icon per link to the social row; i is the 1-based position used to drop outer
     * margins, e.g. with 3 links, i=1 has no left margin, i=3 no right margin, and i=2 has 10dp on
     * both sides.
     */
    private void configItemsSocial(List<MenuEnlace> menuEnlaces) {
        int i = 1;
        for (MenuEnlace _menuEnlace: menuEnlaces) {
            Context _context = mLlSocial.getContext();
            boolean _isLastItem = i == menuEnlaces.size();
            boolean _isFirst = i == 1;
            ImageView _imageViewItemSocial = getImageViewItemSocial(_context, _menuEnlace, _isLastItem, _isFirst);
            mLlSocial.addView(_imageViewItemSocial);
            i++;
        }
        // The label shows whenever the list is non-empty, counted before icons for unknown types
        // are skipped.
        mTvEstamosEn.setVisibility(menuEnlaces.size() > 0 ? View.VISIBLE : View.GONE);
        // Posted so the row has been laid out before configOnTouchSocialScroll compares child and
        // parent edges.
        mHsvSocial.post(new Runnable() {
            public void run() {
                configOnTouchSocialScroll();
            }
        });

    }

    /**
     * Returns an icon view for one link, or null when its type has no drawable in the switch
     * below.
     */
    private ImageView getImageViewItemSocial(Context context, final MenuEnlace enlace, boolean last, boolean first) {
        ImageView _ret = null;
        // Only a single tap does anything: it reports the link through onMenuSocialClick; all
        // other gestures are ignored.
        final GestureDetector _gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mListener.onMenuSocialClick(enlace);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Stays 0 for types not listed, which the check below uses to skip building a view.
        int _idResDrawable = 0;
        switch (enlace.getnCodTipo()) {
            case Facebook:
                _idResDrawable = R.drawable.icn_facebook;
                break;
            case Twitter:
                _idResDrawable = R.drawable.icn_twitter;
                break;
            case Instagram:
                _idResDrawable = R.drawable.icn_instagram;
                break;
            case GooglePlus:
                _idResDrawable = R.drawable.icn_google;
                break;
            case Pinterest:
                _idResDrawable = R.drawable.icn_pinterest;
                break;
            case Snapchat:
                _idResDrawable = R.drawable.icn_snapchat;
                break;
            case Linkedin:
                _idResDrawable = R.drawable.icn_linkedin;
                break;
            case Periscope:
                _idResDrawable = R.drawable.icn_periscope;
                break;
            default:

                break;
        }

        // Only links with a known type get a view.
        if (_idResDrawable != 0) {
            _ret = new ImageView(context);
            LinearLayout.LayoutParams _layoutParamns = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10dp converted to pixels for the device density; first and last flags zero the outer
            // margin on the row's ends.
            int _margin = Helper.dpToPx(context, 10);
            _layoutParamns.setMargins(first ? 0 : _margin, 0, last ? 0 : _margin, 0);
            _ret.setLayoutParams(_layoutParamns);
            _ret.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            _ret.setImageResource(_idResDrawable);
            _ret.setBackground(Helper.getDrawable(R.drawable.bkg_menu_item_social_selector, context));
            // Feeds every event to the gesture detector for tap detection, and brackets the touch
            // with start/end scroll callbacks and a selected state for the pressed background.
            // Returning true consumes the event here.
            _ret.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    _gestureDetector.onTouchEvent(event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mListener.onMenuStartSocialScroll();
                            v.setSelected(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mListener.onMenuEndSocialScroll();
                            v.setSelected(false);
                            break;
                    }
                    return true;
                }
            });
        }
        return _ret;
    }

    /**
     * Adds the scroll-notifying touch listener only when the row is wider than the scroll view.
     * For example, last-child right edge 900 against scroll view right 720 gives diff 180, so it
     * scrolls and the listener is added. A diff of 0 or less means every icon fits and nothing is
     * added.
     */
    private void configOnTouchSocialScroll() {
        int diff = (mHsvSocial.getChildAt(mHsvSocial.getChildCount() - 1).getRight() - (mHsvSocial.getRight()));
        boolean showsAll = diff <= 0;
        if (mListener != null && !showsAll) {
            mHsvSocial.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mListener.onMenuStartSocialScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mListener.onMenuEndSocialScroll();
                            break;
                    }
                    // Returns false so the scroll view still handles the gesture itself after the
                    // listener is notified.
                    return false;
                }
            });
        }

    }
    /**
     * Installs the menu entries adapter and a vertical, non-reversed list layout.
     */
    private void configRecyclerViewItemsMenu(Context context) {

        configRvItemsMenuAdapter(context);
        mRvItemsMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void configRvItemsMenuAdapter(Context context) {
        // When SHOW_RESET_MENU is set, a Reset entry is appended, and an Update entry follows only
        // when the stored parameter testdb equals "1".
        List<MenuItem> _listItemsMenu = DBHelper.getMenuItems(context);
        if (Constantes.SHOW_RESET_MENU) {
            _listItemsMenu.add(new MenuItemBuilder().setnCodMenu(CODE_RESET_MENU).setnCodTipo(Enumeraciones.MenuItems.Reset).setcTitulo(getResources().getString(R.string.ResetApp)).createMenuItem());
            String _testsDB = DBHelper.getParamValue(context, "testdb");
            if (_testsDB.equals("1")) {
                _listItemsMenu.add(new MenuItemBuilder().setnCodMenu(CODE_UPDATE_MENU).setnCodTipo(Enumeraciones.MenuItems.Update).setcTitulo(getResources().getString(R.string.Update)).createMenuItem());
            }
        }
        // Item clicks are forwarded unchanged to the activity with the item type and its table
        // name.
        mRvItemsMenu.setAdapter(new MenuItemsAdapter(context, _listItemsMenu,
                new MainInterfaces.OnMenuItemAdapterListener() {
                    @Override
                    public void onMenuItemAdapterClick(Enumeraciones.MenuItems item, String cNombreTabla) {
                        mListener.onMenuItemClick(item, cNombreTabla);
                    }
                }
        ));
    }

    /**
     * Both attach overloads enforce the same contract: a host that does not implement
     * OnHomeMenuFragment fails attach with a RuntimeException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof MainInterfaces.OnHomeMenuFragment)) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnHomeMenuFragment");
        }
        mListener = (MainInterfaces.OnHomeMenuFragment) activity;

    }

    /**
     * Context variant of the same check; it assigns the same listener when the host is the
     * activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof MainInterfaces.OnHomeMenuFragment)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnHomeMenuFragment");
        }
        mListener = (MainInterfaces.OnHomeMenuFragment) context;


    }



    /**
     * Builds the language popup: no title, cancelable by an outside tap, transparent window
     * background so only the list shows, and positioned below the tapped button.
     */
    private Dialog getIdiomasDialog(final View v) {
        Dialog _ret = null;
        Context _context = v.getContext();
        if (_context != null) {
            final Dialog _dialog = new Dialog(_context);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _dialog.setCanceledOnTouchOutside(true);
            // The dialog is handed to the list so a language pick can dismiss it.
            _dialog.setContentView(configRVIdiomasAdapter(_context, _dialog));
            Window window = _dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            positionDialog(v, _context, _dialog, window);
            _ret = _dialog;

        }
        return _ret;
    }






    /**
     * Picking a language dismisses the popup first and then reports the choice; the dismiss
     * listener set in onCreateView refreshes the button and push registration.
     */
    private RecyclerView configRVIdiomasAdapter(Context context, final Dialog dialog) {
        RecyclerView _ret = null;
        List<MenuIdiomasAdapter.ExtendedDataBaseVersion> _idiomasDB = getExtendedDataBaseVersions(context);
        _ret = new RecyclerView(context);
        _ret.setAdapter(new MenuIdiomasAdapter(context, _idiomasDB, new MainInterfaces.OnMenuIdiomasAdapterListener() {
            @Override
            public void onMenuIdiomasAdapterIdiomaClick(Enumeraciones.Idiomas idioma) {
                dialog.dismiss();
                mListener.onMenuLanguageClick(idioma);
            }
        }));
        _ret.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        return _ret;
    }


    /**
     * One entry per bundled database version, in the map's value order. An entry is marked
     * selected when its language value equals the stored language, so none is marked if the
     * setting is null.
     */
    private List<MenuIdiomasAdapter.ExtendedDataBaseVersion> getExtendedDataBaseVersions(Context context) {
        List<MenuIdiomasAdapter.ExtendedDataBaseVersion> _ret = new ArrayList<>();
        String _currentLanguage = SettingsHelperDB.getLanguage(context);
        for (DataBaseVersion _dataBaseVersion : Constantes.ASSET_DATABASE_VERSIONS.values()) {
            MenuIdiomasAdapter.ExtendedDataBaseVersion _extended = new MenuIdiomasAdapter.ExtendedDataBaseVersion();
            _extended.dataBaseVersion = _dataBaseVersion;
            _extended.selected = _dataBaseVersion.getIdioma().Value().equals(_currentLanguage);
            _ret.add(_extended);
        }
        return _ret;
    }

    /**
     * Measures the popup unconstrained to get its natural width, then centres it under the button.
     * For example, a button at x=100 and width 80 with a 200px popup gives x = 100 + 40 - 100 =
     * 40. The y offset is the button's bottom, e.g. 300 + 60, minus the status bar height.
     */
    private void positionDialog(View v, Context context, Dialog dialog, Window window) {
        int[] coord = new int[2];
        v.getLocationInWindow(coord);
        window.getDecorView()
                .measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int dialogW = dialog.getWindow().getDecorView().getMeasuredWidth();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // START|TOP gravity makes x and y offsets from the window's top-left corner instead of
        // from the centre.
        wl.gravity = Gravity.START | Gravity.TOP;
        wl.x = coord[0] + ((v.getWidth() / 2) - (dialogW / 2));
        wl.y = coord[1] + (v.getHeight() - Helper.getStatusBarHeight(context));
        dialog.getWindow().setAttributes(wl);
    }

    /**
     * Each loader is a CursorLoader with no content URI whose loadInBackground runs a raw query on
     * mDataBase. The three differ only in the query. If the DBHelper constructor throws
     * IOException, the loader returns a null cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context _context = getActivity();
        Loader<Cursor> _ret = null;
        if (id == IDX_LOADER_LOGO) {

            _ret = new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _dbHelper = null;
                    try {
                        _dbHelper = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_dbHelper != null) {
                        // The first loader to reach this opens the database; later loaders reuse
                        // the same handle.
                        if (mDataBase == null) {
                            mDataBase = _dbHelper.getReadableDatabase();
                        }
                        // Logo rows of the LogoHome type; loadLogo uses only the first row.
                        _cursor = mDataBase.rawQuery(LogosDBHelper.getQuery(Enumeraciones.TipoLogo.LogoHome), null);
                    }

                    return _cursor;
                }
            };
        } else if (id == IDX_LOADER_COMPRA) {
            _ret = new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _dbHelper = null;
                    try {
                        _dbHelper = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_dbHelper != null) {
                        if (mDataBase == null) {
                            mDataBase = _dbHelper.getReadableDatabase();
                        }
                        // Purchasable product rows, turned into ids by
                        // DBHelper.getProductosComprables.
                        _cursor = mDataBase.rawQuery(ComprasDBHelper.getQueryProductosComprables(), null);
                    }

                    return _cursor;
                }
            };
        } else {
            // Fallback branch for every other id, which in practice is the social links loader.
            _ret = new CursorLoader(_context, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    Cursor _cursor = null;
                    DBHelper _dbHelper = null;

                    try {
                        _dbHelper = new DBHelper(_context, DBHelper.getDBName(_context));
                    } catch (IOException e) {
                    }
                    if (_dbHelper != null) {
                        if (mDataBase == null) {
                            mDataBase = _dbHelper.getReadableDatabase();
                        }
                        _cursor = mDataBase.rawQuery(MenuEnlacesDBHelper.getQuery(), null);
                    }

                    return _cursor;
                }
            };
        }
        return _ret;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        FragmentActivity _activity = getActivity();
        if (_activity != null) {
            if (loader.getId() == IDX_LOADER_LOGO) {
                loadLogo(data, _activity);
            } else if (loader.getId() == IDX_LOADER_COMPRA) {
                // The restore button is shown and wired only for a non-empty product list; with no
                // products it stays invisible.
                mProductosComprables = DBHelper.getProductosComprables(data);
                if (mProductosComprables != null && mProductosComprables.size() > 0) {
                    mIbRestaurarCompras.setVisibility(View.VISIBLE);
                    mIbRestaurarCompras.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click starts a fresh restore and replaces any earlier billing
                            // helper.
                            configCompras();
                        }
                    });

                }
            } else {
                loadItemsSocial(data);
            }
        }
        // The cursor is closed as soon as the handler returns, so loadLogo and loadItemsSocial
        // read all rows synchronously; loadItemsSocial copies them into a list before posting.
        data.close();
        // mComprasLoaded is set only by loadCompras, so this close happens on a later loader
        // result only after a restore has completed.
        if (mLogoLoaded && mMenuEnlacesLoaded && mComprasLoaded) {
            mDataBase.close();
        }
        // Destroying the loader stops it from delivering again; the next onCreateView starts new
        // ones with the same ids.
        getLoaderManager().destroyLoader(loader.getId());
    }

    /**
     * Copies every row into link objects right away and posts the view building to mhandler; the
     * flag is set even when the cursor is null or empty.
     */
    private void loadItemsSocial(Cursor data) {
        mMenuEnlacesLoaded = true;
        final List<MenuEnlace> _enlaces = new ArrayList<>();
        if (data != null && !data.isClosed()) {
            if (data.moveToFirst()) {
                do {
                    _enlaces.add(DBHelper.getMenuEnlaceObj(data));
                } while (data.moveToNext());
            }
        }
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                configItemsSocial(_enlaces);
            }
        });
    }

    /**
     * Uses the first row only; its second column is turned into an image URL for the current
     * device size and downloaded into mIvLogo.
     */
    private void loadLogo(Cursor data, Context context) {
        mLogoLoaded = true;
        if (data != null && !data.isClosed() && data.moveToFirst()) {
            ThumbnailDownloadTask.download(context, Helper.makeURLImagen(context, data.getString(1), mIsTablet), mIvLogo, null, null, mIsTablet, false, null);
        }
    }


    /**
     * Runs on the worker thread started in configCompras. For the active store it fetches the
     * inventory for the given product ids. When an inventory is returned, the stored purchases are
     * cleared and rebuilt; a null inventory counts as an error. Stores other than Google Play or
     * Samsung produce no message but still reach the listener callback.
     */
    private void loadCompras(ArrayList<String> productosComprables, final Context context) {
        boolean _hayErrores = false;
        boolean _seRestauraronCompras = false;
        if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.GooglePlay) {
            InventoryGoogle _inventoryGoogle = mHelperCompras.getInventoryGoogle(productosComprables);
            if (_inventoryGoogle != null) {
                _seRestauraronCompras = true;
                // Clearing before re-adding means a product no longer found as purchased is
                // dropped from the stored list.
                ComprasHelperDB.clearProductosComprados(context);
                UpdatePreciosGoogle(context, productosComprables, _inventoryGoogle);
            } else {
                _hayErrores = true;
            }
        } else if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {
            InventorySamsung _inventorySamsung = mHelperCompras.getInventorySamsung(productosComprables);
            if (_inventorySamsung != null) {
                _seRestauraronCompras = true;
                ComprasHelperDB.clearProductosComprados(context);
                UpdatePreciosSamsung(context, productosComprables, _inventorySamsung);
            } else {
                _hayErrores = true;
            }
        }
        // At most one message is shown, and the error takes precedence.
        if (_hayErrores) {
            errorCompraNoDisponible();
        } else if (_seRestauraronCompras) {
            avisoComprasRestauradas();
        }
        mComprasLoaded = true;
        if (mListener != null) {
            // Posted because this method runs off the handler's thread; the activity is notified
            // after every restore attempt, successful or not.
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onMenuRestaurarCompraClick();
                }
            });

        }
        // Called from all paths through this method, so the progress overlay always closes after
        // an attempt.
        hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Starts a purchase restore: shows progress, replaces any previous billing helper, then
     * initialises it. Setup success continues in loadCompras on a new thread; setup failure hides
     * progress and shows the error dialog.
     */
    private void configCompras() {
        showProgress();
        final Activity _context = getActivity();
        if (mHelperCompras != null) {
            mHelperCompras.dispose();
        }
        mHelperCompras = new HelperCompras(_context) {
            @Override
            public void libraryIsNotInstalled() {
                // For Samsung stores a missing billing library also triggers a toast and a
                // download of that library; for other stores only the progress is hidden.
                hideProgress();
                if (Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung || Constantes.MARKETACTUAL == Enumeraciones.Tienda.Samsung2) {
                    Toast toast = Toast.makeText(_context, getResources().getString(R.string.LibreriaSamsungNoInstalada), Toast.LENGTH_LONG);
                    toast.show();
                    BillingSamsungHelper.downloadSamsungLibrary(_context);
                }
            }
        };
        mHelperCompras.initHelpers(new ICompras() {
            @Override
            public void dealWithIabSetupSuccess() {
                // loadCompras does its UI work through mhandler, so it can run on this plain
                // thread.
                new Thread(new Runnable() {
                    public void run() {
                        loadCompras(mProductosComprables, _context);
                    }
                }).start();
            }

            @Override
            public void dealWithIabSetupFailure() {
                hideProgress();
                errorCompraNoDisponible();
            }
        });

    }

    /**
     * The visibility change itself runs through mhandler, on the handler's thread, not on the
     * started thread.
     */
    private void showProgress() {
        new Thread(new Runnable() {
            public void run() {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlItemProgress.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    private void hideProgress() {
        new Thread(new Runnable() {
            public void run() {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFlItemProgress.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * Posted so it can be called from the worker thread. The OK button dismisses the dialog and
     * re-enables the restore button.
     */
    private void errorCompraNoDisponible() {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog _dialog = new AlertDialog.Builder(getActivity()).create();
                _dialog.setTitle(getResources().getString(R.string.app_name));
                _dialog.setMessage(getResources().getString(R.string.ErrorCompraNoDisponible));
                _dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mIbRestaurarCompras.setEnabled(true);
                    }
                });
                _dialog.show();
            }
        });
    }

    private void avisoComprasRestauradas() {
        // The activity is captured at call time; if the fragment was already detached the toast is
        // skipped.
        final Context _context = getActivity();
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                if (_context != null) {
                    Toast.makeText(_context, getResources().getString(R.string.ComprasRestauradas), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void UpdatePreciosSamsung(Context context, ArrayList<String> productosComprables, InventorySamsung inventory) {
        // Marks as bought every product that has details and a purchase in the inventory.
        for (String s : productosComprables) {
            // A product counts only when the inventory has both its details and a purchase; ids
            // missing from productosComprables are never looked at.
            if (inventory.getSkuDetails(s) != null) {
                // Comprobamos si hemos pagado por el item.
                if (inventory.getPurchase(s) != null) {
                    ComprasHelperDB.addProductoComprado(context, s);
                }
            }
        }
    }

    private void UpdatePreciosGoogle(Context context, ArrayList<String> productosComprables, InventoryGoogle inventory) {
        // Marks as bought every product that has details and a purchase in the inventory.
        for (String s : productosComprables) {
            // Same rule as for Samsung: details and a purchase are both required before the id is
            // stored.
            if (inventory.getSkuDetails(s) != null) {
                // Comprobamos si hemos pagado por el item.
                if (inventory.getPurchase(s) != null) {
                    ComprasHelperDB.addProductoComprado(context, s);
                }
            }
        }
    }


    /**
     * Re-registers the device for push with the language now in settings. Inputs are read on the
     * calling thread and the network work runs in an AsyncTask. Nothing happens when the stored
     * idproyecto parameter is empty. An existing registration id is re-sent with the new language;
     * without one a full registration with the Google project id starts.
     */
    private void registerPushNewLanguage() {
        final Context _context = getActivity();
        final String _regid = UtilPush.getRegistrationId(_context);
        final String _hashProyecto = DBHelper.getParamValue(_context, "idproyecto");
        final String _currentLang = SettingsHelperDB.getLanguage(_context);
        final String _currentRegId = UtilPush.getRegistrationId(_context);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (!TextUtils.isEmpty(_hashProyecto)) {
                    if (!TextUtils.isEmpty(_regid)) {
                        UtilPush.registerDeviceIDTask(_context, _hashProyecto, _currentRegId, "", _currentLang);
                    } else {
                        NotificationManager _notificationManager = new NotificationManager(_context, Constantes.GOOGLE_PROJECT_ID, _hashProyecto);
                        _notificationManager.startRegistration();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Colours the root layout from the stored menucolor parameter; a missing or empty value keeps
     * the layout's own background. Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB
     * and throws IllegalArgumentException on an unknown colour.
     */
    private void setColorBackgroundMenu(View view) {
        FragmentActivity _activity = getActivity();
        if(_activity != null) {
            String _colorMenu = DBHelper.getParamValue(_activity, "menucolor");
            if(!TextUtils.isEmpty(_colorMenu)){
                int _color = Color.parseColor(_colorMenu);
                RelativeLayout _rlMainMenu = (RelativeLayout) view.findViewById(R.id.rlMainMenu);
                _rlMainMenu.setBackgroundColor(_color);
            }
        }
    }
}
