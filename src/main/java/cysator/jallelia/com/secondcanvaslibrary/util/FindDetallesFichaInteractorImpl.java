/*
 * Loads the Detalle rows for one object through the Activity's LoaderManager and hands them to a
 * listener. The constructor stores its parameters and starts the loader. loadInBackground runs a
 * raw SQL query on a worker thread. onLoadFinished, on the main thread, turns each row into a
 * Detalle, calls the listener once with the list, closes the cursor and database, and destroys the
 * loader. The database handle is a field shared between those two steps.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.DetallesDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnDetallesFichaFinishedListener;

public class FindDetallesFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id unique among these interactors; destroying it after each load makes the next
     * instance with the same id run a fresh query instead of reusing the old result.
     */
    private final int IDX_LOADER = 200001;

    public FindDetallesFichaInteractorImpl(final Activity context, Enumeraciones.TipoObjeto tipoObjeto, Integer idObra,
                                           Integer idStoryTelling,boolean includeFieldStoryTelling, Enumeraciones.TipoTravelling[] tipoTravellings,
                                           OnDetallesFichaFinishedListener listener) {
        if (listener == null) {
            throw new RuntimeException(" It must implement " +
                    "OnDetallesFichaFinishedListener");
        }

        this.mlistener = listener;
        this.mContext = context;
        this.mTipoObjeto = tipoObjeto;
        // idObra is unboxed into an int field here, so it must not be null.
        this.mIdObjeto = idObra;
        this.mTiposTravellings=tipoTravellings;
        this.mIdStoryTelling=idStoryTelling;
        this.mIncludeFieldStoryTelling=includeFieldStoryTelling;
        this.mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        // Called last because initLoader can call onCreateLoader at once and use the fields set
        // above.
        this.mContext.getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {
                DBHelper dbh=null;
                try {
                    // If the helper cannot be created, the cursor stays null and the listener
                    // later receives an empty list.
                    dbh = new DBHelper(mContext,DBHelper.getDBName(mContext));
                } catch (IOException e) {

                }
                Cursor cr = null;
                if(dbh!=null){

                    mDataBase = dbh.getReadableDatabase();
                    String sql="";
                    // Gigapixel objects use their own query; every other type uses the generic
                    // object query with the same filters.
                    if(mTipoObjeto== Enumeraciones.TipoObjeto.Gigapixel) {
                        sql = DetallesDBHelper.getQueryGigapixel(mIdObjeto, mTiposTravellings,mIdStoryTelling,mIncludeFieldStoryTelling);
                    }else{
                        sql = DetallesDBHelper.getQueryObjeto(mIdObjeto, mTiposTravellings,mIdStoryTelling,mIncludeFieldStoryTelling);
                    }
                    cr = mDataBase.rawQuery(sql,null);
                }
                return cr;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mContext != null) {
            ArrayList<Detalle> detallesObj = new ArrayList<>();
            if (data != null) {
                // An empty cursor skips the loop, so the listener still gets a list, just an empty
                // one.
                if (!data.isClosed() && data.moveToFirst()) {
                    do {
                        Detalle rec = DBHelper.getDetalleObj(data, mContext,mIsTablet);
                        detallesObj.add(rec);
                    } while (data.moveToNext());
                }
                data.close();
            }
            findDetalles(detallesObj);
            if (mDataBase != null) {
                mDataBase.close();
            }
            mContext.getLoaderManager().destroyLoader(loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Set on the loader's worker thread and closed in onLoadFinished on the main thread.
     */
    private SQLiteDatabase mDataBase;
    private Activity mContext;
    private OnDetallesFichaFinishedListener mlistener;
    private boolean mIsTablet;
    private int mIdObjeto;
    private Enumeraciones.TipoTravelling[] mTiposTravellings;
    private final boolean mIncludeFieldStoryTelling;
    private Enumeraciones.TipoObjeto mTipoObjeto;
    private final Integer mIdStoryTelling;

    private void findDetalles(ArrayList<Detalle> detallesObj) {
        if (mContext != null) {
            mlistener.onDetallesFichaFinished(detallesObj);
        }
    }
}
