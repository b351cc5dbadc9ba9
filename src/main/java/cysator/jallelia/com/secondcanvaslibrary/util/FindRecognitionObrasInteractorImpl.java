/*
 * Loads every recognition obra from the local database in the background and delivers them as a
 * list to a listener. Unlike the framework-based interactors, it uses the androidx LoaderManager
 * taken from a FragmentActivity. The background step opens the database and runs the query; a
 * missing database or a failing query leaves the cursor null. onLoadFinished converts the cursor
 * into a list, closes the database, destroys the loader and only then notifies the listener.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.RecognitionObra;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.RecognitionDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnRecognitionObrasLoadingFinishedListener;

public class FindRecognitionObrasInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {
    private final int IDX_LOADER = 200010;

    private OnRecognitionObrasLoadingFinishedListener mlistener;
    private FragmentActivity mContext;
    private SQLiteDatabase mDataBase;

    public FindRecognitionObrasInteractorImpl(FragmentActivity context, OnRecognitionObrasLoadingFinishedListener
            onModelosLoadingFinishedListener){
        if(onModelosLoadingFinishedListener == null){
            throw new RuntimeException(" It must implement OnRecognitionObrasLoadingFinishedListener");
        }
        this.mlistener = onModelosLoadingFinishedListener;
        this.mContext = context;
        // Comes after the fields are set because initLoader may call onCreateLoader straight away.
        LoaderManager.getInstance(context).initLoader(IDX_LOADER,null,this);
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
                    // A failing query is caught so the background load ends with a null cursor
                    // instead of throwing on the loader thread.
                    try {
                        cursorFinded = mDataBase.rawQuery(RecognitionDBHelper.getQuery(),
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
        // The list conversion, cleanup and listener call all happen only when the context is
        // non-null.
        if (mContext != null) {
            // The cursor is passed on as is, so the conversion gets null whenever the database
            // could not be opened or the query failed.
            List<RecognitionObra> recognitionObraList = DBHelper.getRecognitionObrasList(cursor);
            if (mDataBase != null) {
                mDataBase.close();
            }
            LoaderManager.getInstance(mContext).destroyLoader(loader.getId());
            // Notifying last means the database is closed and the loader ID is free, so the
            // listener can start a new load with this same ID.
            mlistener.onRecognitionObrasDBLoadingFinished(recognitionObraList);
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
