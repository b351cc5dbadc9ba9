/*
 * Builds the home screen's category list and a separate favourites list from the app's SQLite
 * database, using a CursorLoader that is destroyed after each load. The loader opens a DBHelper
 * database and runs the categories query built from the purchased product IDs and the upper-cased
 * favourites title. onLoadFinished turns each row into an Item with its sub-items and keeps the
 * favourites category row aside. It then posts the adapters to the main handler, closes the
 * database and destroys the loader. updateFavoritos needs mCategoriaFavoritos from a finished
 * load, updateCategorias reruns the query, and updateComprasCategorias refreshes purchase icons on
 * the works on screen.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeCategoriasObrasAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Categoria;
import cysator.jallelia.com.secondcanvaslibrary.beans.Item;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.CategoriasDBHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeCategoriasFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The single loader id used to init, restart and destroy the loader.
     */
    private static final int IDX_LOADER = 0;

    private RecyclerView mRvCategorias;
    private RecyclerView mRvFavoritos;
    private FrameLayout mFlLogo;
    // Controla si la app está en tablet o en móvil
    private boolean mIsTablet;
    // Categoría de favoritos
    private Categoria mCategoriaFavoritos = null;
    // Handler principal
    private Handler mHandler = new Handler();
    // Base de datos de la app
    SQLiteDatabase mDataBase;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeCategoriasFragment.
     */
    public static HomeCategoriasFragment newInstance() {
        HomeCategoriasFragment fragment = new HomeCategoriasFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeCategoriasFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
        // Because each load destroys the loader when it finishes, updateCategorias uses
        // restartLoader to run the query again.
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Keeps a pending load from delivering to a detached fragment.
        getLoaderManager().destroyLoader(IDX_LOADER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_categorias, container, false);
        mRvCategorias = (RecyclerView) view.findViewById(R.id.rvCategorias);
        mRvFavoritos = (RecyclerView) view.findViewById(R.id.rvFavoritos);
        // Both lists refuse to scroll vertically on their own.
        mRvCategorias.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRvFavoritos.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mFlLogo = (FrameLayout) view.findViewById(R.id.flLogo);

        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context ctx = getActivity();
        // No URI or projection is used: loadInBackground is overridden to query SQLite directly.
        return new CursorLoader(ctx, null, null, null, null, null) {
            // Contexto
            Context context = ctx;

            @Override
            public Cursor loadInBackground() {
                // Returns null when the fragment is not added or the database cannot be opened,
                // since the IOException is swallowed. onLoadFinished treats null as an empty
                // category list.
                if (isAdded()) {
                    DBHelper dataBase = null;

                    try {
                        String databaseName = DBHelper.getDBName(context);
                        dataBase = new DBHelper(context, databaseName);
                    } catch (IOException e) {
                        // Nothing
                    }

                    if (dataBase != null) {
                        String[] obrasCompradasID = ComprasHelperDB.getProductosComprados(context);
                        mDataBase = dataBase.getReadableDatabase();
                        // The returned cursor reads from mDataBase, which must stay open until
                        // onLoadFinished has walked it.
                        return mDataBase.rawQuery(CategoriasDBHelper.getQuery(getResources().getString(R.string.MisFavoritos).toUpperCase(), obrasCompradasID), null);
                    }
                }
                // Si llega aquí es que ha habido algún error
                return null;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Contexto
        final Context context = getActivity();
        // List de items
        final List<Item> categoriasItem = new ArrayList<>();

        // A null, closed or empty cursor all produce an empty categoriasItem list and an empty
        // adapter.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    // Categorías
                    Categoria categoria;

                    do {
                        // Obtener las categorías y cada uno de sus rows
                        categoria = DBHelper.getCategoriaObj(cursor);
                        // The favourites row is kept out of the category list and stored as the
                        // template for the favourites list.
                        if (categoria.getCodigoCategoria() != Constantes.CATEGORIA_ITEM_MISFAVORITOS) {
                            // Setear categoría recibida por parámetro
                            categoriasItem.add(setObrasCategoria(context, categoria));
                        } else {
                            // Setear categoría de favoritos
                            mCategoriaFavoritos = categoria;
                        }
                    } while (cursor.moveToNext());
                }
            }

            // The cursor is closed before the database that backs it.
            cursor.close();
        }

        final HomeCategoriasAdapter adapterCategorias = new HomeCategoriasAdapter(context, categoriasItem);
        // The adapter swap, the favourites query and the logo reveal run in a later main-thread
        // message, after this callback has returned.
        mHandler.post(new Runnable() {
            public void run() {
                mRvCategorias.setAdapter(adapterCategorias);
                updateFavoritos(context);
                if (mFlLogo != null) {
                    mFlLogo.setVisibility(View.VISIBLE);
                }
            }
        });

        // Closed only after the cursor has been fully read and closed above.
        if (mDataBase != null) {
            mDataBase.close();
        }

        // Each load is single-use; restartLoader builds the loader again when needed.
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Reads the stored favourite IDs and filters them through DBHelper.getFavoritosObj together
     * with the purchased IDs. The surviving works go into one Item built from mCategoriaFavoritos.
     * With no stored favourites, or none surviving, the adapter is empty and the list is GONE.
     */
    public void updateFavoritos(Context context) {
        List<Item> favoritosItem = new ArrayList<>();
        // Obtener los favoritos del usuario para mostrar
        String[] favoritosID = FavoritosHelperDB.getFavoritos(context);
        // Controlar si hay imágenes guardadas en favoritos
        if (favoritosID != null && favoritosID.length > 0) {
            // Obtener los id de las categorías compradas por el usuario
            String[] obrasCompradasID = ComprasHelperDB.getProductosComprados(context);
            // Obtener los id de las categorías que el usuario ha guardado como favoritos
            String[] favoritosObrasID = DBHelper.getFavoritosObj(context,favoritosID, obrasCompradasID);

            // Controlar si hay imágenes guardadas en favoritos
            if (favoritosObrasID != null && favoritosObrasID.length > 0) {
                favoritosItem.add(setObrasFavoritos(context, mCategoriaFavoritos, favoritosObrasID));
            }
        }

        HomeCategoriasAdapter adapterFavoritos = new HomeCategoriasAdapter(context, favoritosItem);
        mRvFavoritos.setAdapter(adapterFavoritos);
        int visibilidadRvFavoritos = favoritosItem.size() > 0 ? View.VISIBLE : View.GONE;
        mRvFavoritos.setVisibility(visibilidadRvFavoritos);
    }

    public void updateCategorias() {
        getLoaderManager().restartLoader(IDX_LOADER, null, this);
    }

    /**
     * getChildCount counts only rows currently laid out, so only those rows are refreshed, each
     * through its inner list of works.
     */
    public void updateComprasCategorias() {
        int cCategorias = mRvCategorias.getChildCount();

        for (int i=0; i < cCategorias; i++) {
            HomeCategoriasAdapter.ViewHolder categoriaViewHolder = (HomeCategoriasAdapter.ViewHolder) (mRvCategorias.getChildViewHolder(mRvCategorias.getChildAt(i)));
            if (categoriaViewHolder != null) {
                updateCompraObra(categoriaViewHolder.mRvObras);
            }
        }
    }

    private void updateCompraObra(RecyclerView rvObras) {
        HomeCategoriasObrasAdapter adapter = (HomeCategoriasObrasAdapter) rvObras.getAdapter();
        int cObras = rvObras.getChildCount();

        for (int i=0; i < cObras; i++) {
            HomeCategoriasObrasAdapter.ViewHolder obraViewHolder = (HomeCategoriasObrasAdapter.ViewHolder) (rvObras.getChildViewHolder(rvObras.getChildAt(i)));
            // Skips holders whose adapter position is NO_POSITION (-1), because get(-1) on the
            // item list would throw.
            if (obraViewHolder != null && obraViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.showIconObraComprable(obraViewHolder, adapter.getItems().get(obraViewHolder.getAdapterPosition()));
            }
        }
    }

    private Item setObrasCategoria(Context ctx, Categoria categoria) {
        // Control de si la app está en tablet
        Integer cNColumnasPadre = mIsTablet ? null : categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas()*2;
        // The builder's last argument below follows the same phone rule, but on tablet it takes
        // getnFilasTotales from this result.
        ReturnSubItems returnSubItems = DBHelper.getSubItemsCategorias(ctx, categoria.getCodigoCategoria(), categoria.getEsquema(), mIsTablet, cNColumnasPadre);

        // Crear item por categoría
        Item item = new Item.ItemBuilder(categoria.getCodigoCategoria(), categoria.getTitulo(), categoria.getEsquema(), returnSubItems.getnFilasTotales(), mIsTablet ? returnSubItems.getnFilasTotales() : categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas()*2).setDescripcion(categoria.getcDescripcion()).createItem();

        // Sub-items are added after the Item is built.
        item.addAll(returnSubItems.getSubitems());

        return item;
    }

    private Item setObrasFavoritos(Context ctx, Categoria categoria, String[] idObras) {
        // Columnas según el esquema de la categoría
        int cNColumnasPadre = categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas()*2;

        ReturnSubItems returnSubItems = DBHelper.getSubItemsObras(ctx,idObras, categoria.getEsquema(), mIsTablet, cNColumnasPadre);

        // Crear item por categoria
        Item item = new Item.ItemBuilder(categoria.getCodigoCategoria(), categoria.getTitulo(), categoria.getEsquema(), returnSubItems.getnFilasTotales(), categoria.getEsquema() == Enumeraciones.EsquemaCategoria.Fila ? categoria.getFilas() : categoria.getFilas()*2).setDescripcion(categoria.getcDescripcion()).createItem();

        item.addAll(returnSubItems.getSubitems());

        return item;
    }
}
