/*
 * Loads all storytellings for one obra id from the local database off the main thread and delivers
 * them to a listener as an array. The constructor registers a framework loader; the overridden
 * background load opens the database and runs the query built from the id, leaving the cursor null
 * if either step fails. onLoadFinished builds the array, closes the database that the background
 * step stored in a field, destroys the loader and then calls the listener.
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

import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.StoryTellingDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnStorytellingsFichaFinishedListener;

public class FindStoryTellingsFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    private final int IDX_LOADER = 200005;
    /**
     * Final and set first in the constructor, so the background query always sees the id given
     * here.
     */
    private final int mIdObra;

    private OnStorytellingsFichaFinishedListener mlistener;

    private Activity mContext;
    private SQLiteDatabase mDataBase;

    public FindStoryTellingsFichaInteractorImpl(Activity context, int idObra, OnStorytellingsFichaFinishedListener
            onFichaFinishedListener){
        mIdObra = idObra;
        if(onFichaFinishedListener == null){
            throw new RuntimeException(" It must implement StoryTellingsFichaFinishedListener");
        }
        this.mlistener = onFichaFinishedListener;
        this.mContext = context;

        // Registered only after the listener and context are set, since initLoader may call
        // onCreateLoader at once.
        context.getLoaderManager().initLoader(IDX_LOADER,null,this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(mContext,null,null,null,
                null,null){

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
                    try {
                        // A RuntimeException from the query is swallowed, so the load finishes
                        // with a null cursor instead of failing.
                        cursorFinded = mDataBase.rawQuery(StoryTellingDBHelper.getQuery(mIdObra),
                                null);
                    }
                    catch (RuntimeException ex){
                        // query failed; the cursor stays null
                    }
                }

                return cursorFinded;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if(mContext!=null) {
            // The cursor may be null here when the database was unavailable or the query failed.
            Storytelling[] storytellings =
                    DBHelper.getMultiStorytellingObj(cursor);
            if (mDataBase != null) {
                mDataBase.close();
            }
            mContext.getLoaderManager().destroyLoader(loader.getId());
            // Called after the database is closed and the loader destroyed, so a new lookup
            // started from the listener gets a fresh loader.
            mlistener.onStorytellingsFichaFinished(storytellings);
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
