/*
 * Loads the InfoFicha for one work and delivers it to a listener. A CursorLoader runs the main
 * query on a worker thread. onLoadFinished builds the InfoFicha from the first row, then a
 * separate thread fills its four lists (relacionados, videos, signoGuias, links) with further
 * database calls. The result, or null when there is no row or no cursor, is posted through a
 * Handler so the listener runs on the thread that created this object.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.InfoFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.OnInfoFichaFinishedListener;

public class FindInfoFichaInteractorImpl implements LoaderManager.LoaderCallbacks<Cursor> {

    public FindInfoFichaInteractorImpl(final Activity context, int idObra,
                                       OnInfoFichaFinishedListener listener) {
        if (listener == null) {
            throw new RuntimeException(" It must implement " +
                    "OnInfoFichaFinishedListener");
        }
        this.mlistener = listener;
        this.mContext = context;
        this.mIdObra = idObra;
        // Read once here and reused by the row conversion and the relacionados query.
        this.mIsTablet = this.mContext.getResources().getBoolean(R.bool.isTablet);
        // mHandler is a field initializer, so it already exists when this call may start
        // delivering results.
        this.mContext.getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    private final int IDX_LOADER = 200003;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, null, null, null, null, null) {

            @Override
            public Cursor loadInBackground() {
                DBHelper dbh = null;
                try {
                    dbh = new DBHelper(mContext, DBHelper.getDBName(mContext));
                } catch (IOException e) {


                }
                Cursor cr = null;
                if (dbh != null) {

                    mDataBase = dbh.getReadableDatabase();
                    String sql = InfoFichaDBHelper.getQuery(mIdObra);
                    cr = mDataBase.rawQuery(sql, null);
                }
                return cr;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (mContext != null) {

            if (data != null) {
                if (!data.isClosed() && data.moveToFirst()) {

                    // Only the first row is read; the lists this object returns must be non-null,
                    // because the thread below adds to them.
                    final InfoFicha infoFicha = DBHelper.getInfoFichaObj(data, mContext, mIsTablet);
                    // The extra lookups run off the main thread; findInfoFicha is called only
                    // after all four lists are filled, so the listener sees a complete object.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addRelacionados(infoFicha.getRelacionados(), mContext, mIdObra);
                            addVideos(infoFicha.getVideos(), mContext, mIdObra);
                            addSignoGuias(infoFicha.getSignoGuias(), mContext, mIdObra);
                            addLinks(infoFicha.getLinks(), mContext, mIdObra);
                            findInfoFicha(infoFicha);
                        }
                    }
                    ).start();
                    data.close();

                } else {
                    // No row and a null cursor both end in findInfoFicha(null), which is still
                    // posted through the handler.
                    findInfoFicha(null);
                }
            } else {
                findInfoFicha(null);
            }
        }
        if (mDataBase != null) {
            mDataBase.close();
        }
        // The loader with id 200003 is destroyed so a later instance runs the query again instead
        // of reusing this cursor.
        mContext.getLoaderManager().destroyLoader(loader.getId());
    }

    private void addRelacionados(List<Relacionado> relacionados, Context context, int idObra) {
        // Appends to the InfoFicha's own list, so the object passed to the listener carries these
        // entries.
        relacionados.addAll(DBHelper.getRelacionados(context, idObra, mIsTablet));
    }

    private void addVideos(List<EnlaceFicha> videos, Context context, int idObra) {
        // Each of these three methods reuses getEnlaceFicha with a different resource type.
        videos.addAll(DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Videos));

    }

    private void addSignoGuias(List<EnlaceFicha> signoGuias, Context context, int idObra) {
        signoGuias.addAll(DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Signoguías));
    }

    private void addLinks(List<EnlaceFicha> links, Context context, int idObra) {
        links.addAll(DBHelper.getEnlaceFicha(context, idObra, Enumeraciones.TipoRecursoFicha.Enlace));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private SQLiteDatabase mDataBase;
    private Activity mContext;
    private OnInfoFichaFinishedListener mlistener;
    private int mIdObra;
    private boolean mIsTablet;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this interactor, which must have one.
     */
    private Handler mHandler = new Handler();

    private void findInfoFicha(final InfoFicha infoFicha) {
        if (mContext != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mlistener.onInfoFichaFinished(infoFicha);
                }
            });
        }
    }
}
