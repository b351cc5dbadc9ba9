/*
 * Loads one Gigapixel record by id through the Activity's LoaderManager and passes it to a
 * listener. loadInBackground runs the query on a worker thread. onLoadFinished converts only the
 * first row and delivers it, then closes the database and destroys the loader so that a new
 * instance queries again.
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.GigapixelDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnGigapixelFichaFinishedListener;

public class FindGigapixelFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    public FindGigapixelFichaInteractorImpl(final Activity context, int idObra,
                                            OnGigapixelFichaFinishedListener listener) {
        if (listener == null) {
            throw new RuntimeException(" It must implement " +
                    "OnGigapixelFichaFinishedListener");
        }

        this.mlistener = listener;
        this.mContext = context;
        this.idObra = idObra;
        // Must stay after the field assignments, since initLoader may call back into this object
        // immediately.
        this.mContext.getLoaderManager().initLoader(IDX_LOADER, null, this);
    }
    /**
     * A compile-time constant, so it already holds its value when the constructor above passes it
     * to initLoader.
     */
    private final int IDX_LOADER = 200002;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {
                DBHelper dbh = null;
                try {
                    // A failure here leaves the cursor null, and the listener then receives null.
                    dbh = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException e) {


                }
                Cursor cr = null;
                if (dbh != null) {

                    mDataBase = dbh.getReadableDatabase();
                    String sql = GigapixelDBHelper.getQuery(idObra);
                    cr = mDataBase.rawQuery(sql, null);
                }
                return cr;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mContext != null) {
            Gigapixel gigapixel=null;
            if (data != null) {
                if (!data.isClosed() && data.moveToFirst()) {
                    // Any further rows are ignored; no rows or a null cursor both deliver null.
                    gigapixel = DBHelper.getGigapixelObj(data);
                }
                data.close();
            }
            findDetalles(gigapixel);
        }
        if (mDataBase != null) {
            mDataBase.close();
        }
        // Destroying the loader with id 200002 lets a later instance run its query again rather
        // than being handed the cached cursor.
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private SQLiteDatabase mDataBase;
    private Activity mContext;
    private OnGigapixelFichaFinishedListener mlistener;
    private int idObra;

    private void findDetalles(Gigapixel gigapixel) {
        if (mContext != null) {
            mlistener.onGigapixelFichaFinished(gigapixel);
        }
    }
}
