/*
 * Finds the obra whose stored hash equals a given string and passes it, or null, to a listener.
 * The constructor registers a framework loader, and the overridden background load opens the
 * database and runs a parameterised select on the obras table. onLoadFinished maps the first row
 * into an Obra, closes the cursor and then the database, and destroys the loader. The database
 * handle opened on the background thread is kept in a field so the main-thread callback can close
 * it.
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Obra;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnFindObraPorHashFinishedListener;

public class FindObraPorHashInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor>{

    private final int IDX_LOADER = 200009;
    /**
     * Column positions in the select list of getQuery: code is 0, name 1, hash 2; reordering that
     * select list changes which column each index names.
     */
    public static final int IDX_COLUMN_COD_OBRA = 0;
    public static final int IDX_COLUMN_NOMBRE_OBRA = 1;
    public static final int IDX_COLUMN_HASH_OBRA = 2;

    private OnFindObraPorHashFinishedListener mlistener;
    private String mHash;
    private Activity mContext;
    private SQLiteDatabase mDataBase;

    public FindObraPorHashInteractorImpl(Activity context, String hash, OnFindObraPorHashFinishedListener
            onFindObraPorHashFinishedListener){
        if(onFindObraPorHashFinishedListener == null){
            throw new RuntimeException(" It must implement OnFindObraPorHashFinishedListener");
        }
        this.mlistener = onFindObraPorHashFinishedListener;
        this.mContext = context;
        this.mHash = hash;
        // initLoader may create the loader at once, so the listener, context and hash are assigned
        // before it.
        context.getLoaderManager().initLoader(IDX_LOADER,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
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
                    // The hash is bound to the ? placeholder rather than pasted into the SQL;
                    // String.valueOf turns a null hash into the text "null", which is then
                    // compared as a plain string.
                    cursorFinded = mDataBase.rawQuery(getQuery(), new String[]{String.valueOf(mHash)});
                }

                return cursorFinded;
            }
        };
    }

    private String getQuery(){
        return "SELECT nCodObra,cNomObra,cHash FROM tbobras WHERE cHash=?";
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if(mContext!=null) {
            Obra obra = null;
            if (cursor != null) {
                // If several rows share the hash, only the first one returned becomes the result.
                if (!cursor.isClosed() && cursor.moveToFirst()) {

                    obra = DBHelper.getObraObj(cursor);
                }
                cursor.close();
            }
            onObraFinded(obra);

        }
        // Closed only after the cursor has been read and closed, since the cursor draws its rows
        // from this database.
        if (mDataBase != null) {
            mDataBase.close();
        }
        // Removing the finished loader lets a later lookup with this ID run a new query rather
        // than getting this result again.
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    private void onObraFinded(Obra obra){
        if(mContext!=null){
            mlistener.onFindObraPorHashFinished(obra);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
