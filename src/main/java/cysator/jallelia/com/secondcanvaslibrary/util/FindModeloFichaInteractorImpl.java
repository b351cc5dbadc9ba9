/*
 * Looks up one Modelo for an obra id in the local SQLite database off the main thread and hands it
 * to a listener. The constructor registers a framework loader whose overridden background load
 * opens the database and runs the query. onLoadFinished then turns the first row into a Modelo,
 * closes the cursor and the database, destroys the loader and notifies the listener. The database
 * is held in a field so the main-thread callback can close what the background step opened.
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ModeloDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnModeloFichaFinishedListener;

public class FindModeloFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ID in the Activity's LoaderManager; it differs from the IDs of the other interactors
     * here so their loaders do not replace one another.
     */
    private final int IDX_LOADER = 200004;

    private OnModeloFichaFinishedListener mlistener;
    private int idObra;
    private Activity mContext;
    private SQLiteDatabase mDataBase;

    public FindModeloFichaInteractorImpl(Activity context, int idObra, OnModeloFichaFinishedListener
            onFichaFinishedListener){
        if(onFichaFinishedListener == null){
            throw new RuntimeException(" It must implement OnModeloFichaFinishedListener");
        }
        this.mlistener = onFichaFinishedListener;
        this.mContext = context;
        this.idObra = idObra;
        // Kept last because initLoader can call onCreateLoader right away, which needs the context
        // and obra id already set.
        context.getLoaderManager().initLoader(IDX_LOADER,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The null URI and query arguments are never used, because loadInBackground is replaced
        // below instead of querying a content provider.
        return new CursorLoader(mContext,null,null,null,null,null){

            @Override
            public Cursor loadInBackground() {
                Cursor cursorFinded = null;
                DBHelper mDbHelper = null;
                try {
                    mDbHelper = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException e) {
                    // no database available; the cursor stays null
                }
                if (mDbHelper != null) {

                    mDataBase = mDbHelper.getReadableDatabase();
                    cursorFinded = mDataBase.rawQuery(ModeloDBHelper.getQuery(idObra), null);
                }

                return cursorFinded;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if(mContext!=null) {
            Modelo modelo = null;
            if (cursor != null) {
                // Only the first row is read; with no cursor, a closed one or no rows, modelo
                // stays null and the listener is still called with null.
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    modelo = DBHelper.getModeloObj(cursor);
                }
                cursor.close();
            }
            findDetalles(modelo);
        }
        if (mDataBase != null) {
            mDataBase.close();
        }
        // Destroying the loader makes a later initLoader with this ID start a fresh load instead
        // of redelivering this finished one.
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    private void findDetalles(Modelo modelo){
        if(mContext!=null){
            mlistener.onModeloFichaFinished(modelo);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
