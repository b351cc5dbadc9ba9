/*
 * Lists the Compra entries for either one obra id or one compra id, read from the local SQLite
 * database, in a RecyclerView with spaced rows, and passes clicks and close requests to the host
 * listener. The ids arrive through the newInstance arguments. onCreateView starts the loader, and
 * its background query uses the obra query when that id is set and the compra query otherwise.
 * onLoadFinished turns the cursor into an ordered map of Compra objects, posts the adapter setup
 * to the handler, hands the map to the host and closes the database. Later price and purchase
 * updates find rows by their index in the map's iteration order. That order matches the adapter
 * positions because the adapter list is built from the same map's values.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.ComprasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link MainInterfaces.OnComprasFragmentListener}
 * interface.
 */
public class ComprasFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, MainInterfaces.OnComprasAdapterListener {

    /**
     * Argument keys. newInstance omits a key when its id is null.
     */
    public final static String PARAM_EXTRA_IDOBRA = "idObra";
    public final static String PARAM_EXTRA_IDCOMPRA = "idCompra";

    private static final String TAG = "cysator.jallelia.com.secondcanvaslibrary.fragments.ComprasFragment";
    private final static int IDX_LOADER_COMPRA = 0;

    private ImageView mIvClose;

    private RecyclerView mRvDetalles;

    private MainInterfaces.OnComprasFragmentListener mListener;

    private LinkedHashMap<String, Compra> mCompras;
    private SQLiteDatabase mDataBase;

    /**
     * A null id means the argument was absent; both fields are filled in onCreate.
     */
    private Integer mIdObra;
    private Integer mIdCompra;

    private boolean mIsTablet;
    /**
     * Created with the looper of the thread that constructs the fragment. Runnables posted to it
     * run on that thread after the current callback returns.
     */
    private Handler mhandler = new Handler();


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ComprasFragment() {
    }

    /**
     * Only non-null ids are stored. If both ids are passed, the loader uses idObra.
     */
    public static ComprasFragment newInstance(Integer idObra, Integer idCompra) {
        ComprasFragment fragment = new ComprasFragment();
        Bundle args = new Bundle();

        if (idObra != null)
            args.putInt(PARAM_EXTRA_IDOBRA, idObra);

        if (idCompra != null)
            args.putInt(PARAM_EXTRA_IDCOMPRA, idCompra);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        if (getArguments() != null) {
            // -1 is the default for a missing key, so an id of -1 is treated like no id and its
            // field stays null. For example, newInstance(null, 7) gives mIdObra null and mIdCompra
            // 7.
            int idObra = getArguments().getInt(PARAM_EXTRA_IDOBRA, -1);
            int mIdCompra = getArguments().getInt(PARAM_EXTRA_IDCOMPRA, -1);
            if (idObra != -1)
                this.mIdObra = idObra;

            if (mIdCompra != -1)
                this.mIdCompra = mIdCompra;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compras, container, false);

        mIvClose = (ImageView) view.findViewById(R.id.ivClose);
        mIvClose.getDrawable().setColorFilter(0xffffff, PorterDuff.Mode.SRC_ATOP);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        mRvDetalles = (RecyclerView) view.findViewById(R.id.rvDetalles);

        // Started after mRvDetalles is assigned, so the view exists when onLoadFinished posts
        // loadCompras.
        getLoaderManager().initLoader(IDX_LOADER_COMPRA, null, this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Context overload below does the same check at every API level; this one repeats it
        // only below API level M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof MainInterfaces.OnComprasFragmentListener) {
                mListener = (MainInterfaces.OnComprasFragmentListener) activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement OnComprasFragmentListener");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
        if (context instanceof MainInterfaces.OnComprasFragmentListener) {
            mListener = (MainInterfaces.OnComprasFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnComprasFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Attaches the adapter, a vertical layout manager and the spacing decoration. It then reports
     * a visit through the statistics executor, when one exists, using the subtitle of the first
     * Compra in the list.
     */
    private void loadCompras(Context context, ArrayList<Compra> comprasArray) {
        mRvDetalles.setAdapter(new ComprasAdapter(context, comprasArray, this));

        RecyclerView.LayoutManager lmManager = new LinearLayoutManager(mRvDetalles.getContext(), LinearLayoutManager.VERTICAL, false);
        mRvDetalles.addItemDecoration(new SpacesItemDecoration(Helper.dpToPx(context, 20)));
        mRvDetalles.setLayoutManager(lmManager);

        EstadisticasExecutorFirebase executor = EstadisticasExecutorFirebase.getEstadisticasExecutor();
        if (executor != null) {
            Compra compra = comprasArray.get(0);
            executor.sendEstadisticaArtWorkPurchaseDetailVisit(context, compra.getcSubtitulo());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int idLoader, Bundle args) {
        final Context context = getActivity();
        switch (idLoader) {
            case IDX_LOADER_COMPRA:
                return new CursorLoader(context, null, null, null, null, null) {
                    @Override
                    public Cursor loadInBackground() {
                        DBHelper dbHelper = null;
                        try {
                            dbHelper = new DBHelper(context, DBHelper.getDBName(context));
                        } catch (IOException e) {
                        }

                        if (dbHelper != null) {
                            // Reuses a handle left by a previous load. onLoadFinished closes it
                            // and resets the field to null, so the next load opens a fresh one.
                            if (mDataBase == null) {
                                mDataBase = dbHelper.getReadableDatabase();
                            }
                            // The obra id wins when both ids are set. With neither id, or when
                            // building DBHelper throws the swallowed IOException, the load returns
                            // null.
                            if (mIdObra != null) {
                                return mDataBase.rawQuery(ComprasDBHelper.getQueryByIdObra(mIdObra), null);
                            } else if (mIdCompra != null) {
                                return mDataBase.rawQuery(ComprasDBHelper.getQueryByIdCompra(mIdCompra), null);
                            }
                        }

                        return null;
                    }
                };
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final Context context = getActivity();
        if (context != null) {
            switch (loader.getId()) {
                case IDX_LOADER_COMPRA:
                    // getCompraObj builds the map from the cursor. Its iteration order fixes the
                    // adapter positions that the update methods depend on.
                    mCompras = DBHelper.getCompraObj(data, context, mIsTablet);

                    // The adapter setup is posted rather than run inline, so the listener call
                    // below runs before the list is filled.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadCompras(context, new ArrayList<>(mCompras.values()));
                        }
                    });

                    if (mListener != null) {
                        mListener.updatePreciosProducts(mCompras);
                    }
                    break;
            }
        }

        // Runs even when there is no activity, so the loader and database are released whenever a
        // load finishes. Nulling mDataBase keeps a later load from reusing the closed handle.
        getLoaderManager().destroyLoader(loader.getId());
        if (mDataBase != null) {
            mDataBase.close();
        }
        mDataBase = null;

    }

    /**
     * Walks the given map in iteration order on the handler's thread and treats the i-th value as
     * adapter position i. The caller's map must follow the same order as mCompras; for example,
     * the third value updates the row at position 2.
     */
    public void UpdatePreciosRecyclerView(final LinkedHashMap<String, Compra> cCompras) {
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (Compra compra : cCompras.values()) {
                    UpdateCompraPrecio(i, compra);
                    i++;
                }
            }
        });
    }

    private void UpdateCompraPrecio(int index, final Compra compra) {
        // findViewByPosition returns null for rows that are not currently laid out, so only
        // on-screen rows get their button refreshed here.
        View viewHolder = mRvDetalles.getLayoutManager().findViewByPosition(index);
        if (viewHolder != null) {
            ComprasAdapter.ViewHolder holder = (ComprasAdapter.ViewHolder) mRvDetalles.getChildViewHolder(viewHolder);
            ComprasAdapter adapter = (ComprasAdapter) mRvDetalles.getAdapter();
            adapter.updatePrecioBoton(compra, holder.mBtComprar);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Forwards the adapter's click to the host, if one is attached.
     */
    @Override
    public void onCompraClick(String codCompra) {
        if (mListener != null) {
            mListener.onCompraClick(codCompra);
        }
    }

    /**
     * Scrolls the list down by 50 dp, converted to pixels with Helper.dpToPx, when a row's details
     * expand.
     */
    @Override
    public void onDetalleExpand() {
        mRvDetalles.smoothScrollBy(0, Helper.dpToPx(getActivity(), 50));
    }

    /**
     * Records the purchase code in the database once, without a duplicate row. It then marks the
     * first Compra with that code as bought and refreshes the row at the matching index. A code
     * that is not in mCompras only touches the database.
     */
    public void updateCompraOk(Context context, String codCompraProducto) {

        if (!ComprasHelperDB.isProductoComprado(context, codCompraProducto)) {
            ComprasHelperDB.addProductoComprado(context, codCompraProducto);
        }

        int i = 0;
        for (Compra compra : mCompras.values()) {
            if (compra.getcCodCompraProducto().equals(codCompraProducto)) {
                compra.setbComprado(true);
                UpdateCompraPrecio(i, compra);
                break;
            }
            i++;
        }

    }


    /**
     * Adds a top offset of space pixels, converted from dp by the caller, above each row after the
     * first.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Add top margin to every item except the first
            if (parent.getChildLayoutPosition(view) != 0)
                outRect.top = space;

        }
    }

}
