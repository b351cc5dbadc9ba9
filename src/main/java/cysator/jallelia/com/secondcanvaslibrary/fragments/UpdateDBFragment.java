/*
 * Checks whether a newer copy of the app's local SQLite database is available and, if so,
 * downloads it and swaps it in. A loader reads the settings row from the current database on a
 * background thread, and onLoadFinished turns the cursor into a SettingsBD. A non-null SettingsBD
 * starts the DownloaderSQLite task. That task fetches a JSON update descriptor and compares its
 * version with the local one. If the remote version is newer, it streams the new file into a
 * temporary file beside the database, deletes the old database and renames the temporary file into
 * its place. A partial wake lock is held while the task runs, and the outcome reaches the host
 * activity through OnUpdateDBFragmentListener.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBD;
import cysator.jallelia.com.secondcanvaslibrary.beans.UpdateFile;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

/**
 * Must be attached to a host that implements OnUpdateDBFragmentListener; both onAttach overloads
 * throw a RuntimeException otherwise.
 */
public class UpdateDBFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = UpdateDBFragment.class.getName();

    /**
     * Set in onAttach and used for every outcome report: from onLoadFinished, from onPostExecute,
     * and from the close and progress-bar click handlers.
     */
    private MainInterfaces.OnUpdateDBFragmentListener mListener;
    /**
     * The only loader id handled: onCreateLoader returns null and onLoadFinished skips the
     * settings check for any other id.
     */
    private static final int IDX_LOADER_CONFIG = 1;

    /**
     * Opened lazily inside the loader's background thread and reused if already set. It is closed
     * in onLoadFinished after the cursor has been read.
     */
    private SQLiteDatabase mDataBase;
    private ProgressBar mPbProcess;
    /**
     * Acquired in onPreExecute and released in onPostExecute, so the CPU keeps running for the
     * length of the download.
     */
    private android.os.PowerManager.WakeLock mWakeLock = null;
    private TextView mTxtProgreso;
    /**
     * Holds the percentage bar and its text; it stays hidden until the first onProgressUpdate.
     */
    private RelativeLayout mRlProgreso;
    /**
     * Hidden until the task ends; its click listener, set by setOnClickCerrar, reports the outcome
     * to the host.
     */
    private ImageView mIvCerrar;
    private TextView mTxtTexto;

    public static UpdateDBFragment newInstance() {
        return new UpdateDBFragment();
    }

    public UpdateDBFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_updatedb, container, false);

        mPbProcess = (ProgressBar) res.findViewById(R.id.pbProcess);
        mPbProcess.setProgress(0);
        // The range is 0..100 because updateSQLite publishes whole percentages.
        mPbProcess.setMax(100);
        // Must run after mPbProcess is assigned, since it recolours that bar's progress layer.
        setColorProgressBar();

        mTxtTexto = (TextView) res.findViewById(R.id.txtTexto);

        mRlProgreso = (RelativeLayout) res.findViewById(R.id.rlProgreso);
        mRlProgreso.setVisibility(View.GONE);

        mTxtProgreso = (TextView) res.findViewById(R.id.txtProgreso);

        mIvCerrar = (ImageView) res.findViewById(R.id.ivCerrar);
        mIvCerrar.getDrawable().setColorFilter(null);
        mIvCerrar.setVisibility(View.GONE);

        // Starts the settings query; the result arrives in onLoadFinished, which drives the rest
        // of the update flow.
        getLoaderManager().initLoader(IDX_LOADER_CONFIG, null, this);

        return res;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, final Bundle args) {
        final Context context = getActivity();
        final Loader res;
        switch (id) {
            case IDX_LOADER_CONFIG:
                // The CursorLoader gets a null URI and overrides loadInBackground, so it queries
                // SQLite directly instead of going through a ContentResolver.
                res = new CursorLoader(context, null, null, null, null, null) {
                    @Override
                    public Cursor loadInBackground() {
                        Cursor cursorRes = null;
                        DBHelper dbHelper = null;
                        try {
                            String dbName = DBHelper.getDBName(context);
                            dbHelper = new DBHelper(context, dbName);
                        } catch (IOException ex) {}

                        if (dbHelper != null) {
                            if (mDataBase == null)
                                mDataBase = dbHelper.getReadableDatabase();

                            cursorRes = mDataBase.rawQuery(ConfigHelperDB.getQuery(), null);
                        }

                        return cursorRes;
                    }
                };
                break;
            default:
                res = null;
                break;
        }

        return res;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
        Context context = getActivity();
        if (context != null && loader.getId() == IDX_LOADER_CONFIG) {
            // A non-null result means the remote descriptor should be checked; a null result goes
            // straight to onNoNeedUpdateDB.
            SettingsBD settingsBDObj = DBHelper.getSettingsBDObj(context, cursor);
            if (settingsBDObj != null) {
                DownloaderSQLite taskDownloader = new DownloaderSQLite();
                taskDownloader.execute(settingsBDObj);
            } else if (mListener != null)
                mListener.onNoNeedUpdateDB();
        }

        // Removes the loader once its single result has been used.
        getLoaderManager().destroyLoader(loader.getId());

        // Closes the connection opened in loadInBackground, only after getSettingsBDObj has
        // consumed the cursor.
        if (mDataBase != null)
            mDataBase.close();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

//region INTERFACE LISTENER
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnUpdateDBFragmentListener)
            mListener = (MainInterfaces.OnUpdateDBFragmentListener) activity;
        else
            throw new RuntimeException(activity.toString() + " must implement OnUpdateDBFragmentListener");
    }

    /**
     * Newer-platform overload with the same listener check as the Activity overload above.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnUpdateDBFragmentListener)
            mListener = (MainInterfaces.OnUpdateDBFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnUpdateDBFragmentListener");
    }
//endregion

    //region DOWNLOADER ASYNCTASK
    class DownloaderSQLite extends AsyncTask<SettingsBD, Integer, Boolean> {

        /**
         * Set to true once a newer version with a non-empty download path is found. onPostExecute
         * uses it to choose between showing the close control or error dialog and reporting "no
         * update" directly.
         */
        private boolean mCanShowClose = false;

        @Override
        protected Boolean doInBackground(SettingsBD... args) {
            // Only the first argument is used; execute is called with exactly one SettingsBD.
            SettingsBD settingsBD = args[0];
            boolean res = false;

            Context context = getActivity();
            if (context != null) {

                // Returns null unless the remote descriptor parses and its currentVersion is
                // greater than the local versionData.
                UpdateFile updateFile = getUpdateFileObj(context, settingsBD.getUrlSqlLite(), settingsBD.getVersionData());
                String sqlPath = updateFile != null ? updateFile.sqlPath : null;
                if (TextUtils.isEmpty(sqlPath) == false) {
                    // setText posts to the UI thread, so it can be called from this background
                    // thread.
                    setText(updateFile.message);
                    mCanShowClose = true;

                    if (context != null) {
                        String dbn = DBHelper.getDBName(context);
                        final File dbFile = context.getDatabasePath(dbn);
                        // The temporary file sits in the database's own directory and is named
                        // with the current time in milliseconds, so a later rename stays within
                        // that directory.
                        File dbFileTemp = new File(dbFile.getParent(), String.valueOf(System.currentTimeMillis()));
                        try {
                            // A failure is only logged; the exists() check below then skips the
                            // download.
                            dbFileTemp.createNewFile();
                        } catch (IOException ex) {
                            String message = ex.getMessage() != null && ex.getMessage().equals("") == false ? ex.getMessage() : "";
                            Log.e(TAG, message, ex);
                        }

                        if (dbFileTemp.exists()) {
                            // The download writes only into the temporary file, so the current
                            // database is untouched unless the download completes.
                            boolean isUpdated = updateSQLite(context, sqlPath, dbFileTemp);
                            if (isUpdated) {
                                if (dbFile.exists()) {
                                    // res becomes true only after the old file has been deleted
                                    // and the temporary file renamed over its path.
                                    boolean deleteDB = dbFile.delete();
                                    if (deleteDB) {
                                        dbFileTemp.renameTo(dbFile);
                                        res = true;
                                    }
                                }
                            } else if (dbFileTemp.exists())
                                dbFileTemp.delete();
                        }
                    }
                }
            } else
                mCanShowClose = false;

            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context context = getActivity();
            if (context != null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // Uses PARTIAL_WAKE_LOCK with the task class name as tag; this requires the host
                // context to be available.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            }
        }

        @Override
        protected void onPostExecute(Boolean isUpdated) {
            super.onPostExecute(isUpdated);
            if (mWakeLock != null)
                mWakeLock.release();

            // There are three outcomes. Success shows the close icon, which reports onUpdateDBOK.
            // A failed download resets the bar to 0 and shows the error dialog. If no newer
            // version was found, the host is told immediately.
            if (mCanShowClose) {

                if (isUpdated.booleanValue()) {
                    mIvCerrar.setVisibility(View.VISIBLE);
                    setOnClickCerrar(true);
                }
                else {
                    Context context = getActivity();
                    if (context != null) {
                        int progreso = 0;
                        publishProgress(progreso);
                        showAlertError(context);
                    }
                }
            }
            else if (mListener != null) {
                mListener.onNoNeedUpdateDB();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread; the first call reveals the bar container, which starts out
            // gone.
            mRlProgreso.setVisibility(View.VISIBLE);
            mPbProcess.setProgress(progress[0]);
            // For example, 42 is shown as "42%".
            mTxtProgreso.setText(String.valueOf(progress[0]).concat("%"));
        }

        /**
         * The dialog's OK button reveals the close icon, wired to report onNoNeedUpdateDB.
         */
        private void showAlertError(Context context) {
            if (context != null) {
                new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.ErrorConexion))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mIvCerrar.setVisibility(View.VISIBLE);
                                setOnClickCerrar(false);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        /**
         * Downloads sqlPath into dbFile. It returns true only for an HTTP 200 response whose body
         * was read to the end without an IOException.
         */
        private boolean updateSQLite(Context context, String sqlPath, File dbFile) {
            boolean res = false;

            OkHttpClient client = GestorRecursos.getUnsafeOkHttpClient(sqlPath, context);
            // Timeouts come from Constantes; a timeout surfaces as an IOException and leaves res
            // false.
            client.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);

            OutputStream output = null;
            InputStream is = null;
            try {
                Request request = new Request.Builder()
                        .url(sqlPath)
                        .build();
                Response response = client.newCall(request).execute();

                int HTTP_CODE_OK = 200;
                // Any other status code leaves res false and nothing is written.
                if (response.code() == HTTP_CODE_OK) {

                    long lengthFile = response.body().contentLength();
                    int progreso = 0;
                    publishProgress(progreso);

                    is = response.body().byteStream();
                    output = new FileOutputStream(dbFile);

                    byte data[] = new byte[1024];

                    long total = 0L;
                    int count = 0;
                    while ((count = is.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);

                        // The float arithmetic avoids integer truncation before the divide. For
                        // example, 512000 bytes of 1024000 gives 51200000/1024000 = 50.
                        int currentProgreso = (int) ((total * 100.0F) / lengthFile);
                        // A publish happens only when the whole percentage rises, so at most one
                        // UI update per percentage point, whatever the chunk count.
                        if (currentProgreso > progreso) {
                            publishProgress(progreso);
                            progreso = currentProgreso;
                        }
                    }

                    res = true;
                }
            }
            catch (IOException ex) {
                String message = ex.getMessage() != null && ex.getMessage().equals("") == false ? ex.getMessage() : "";
                Log.e(TAG, message, ex);
            }
            finally {
                if (output != null) try {
                    // Flush and close are nested so that close still runs when flush throws.
                    output.flush();
                } catch (IOException ignored) {} finally {
                    try {
                        output.close();
                    } catch (IOException ignored) {}
                }

                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ignored) {}

                // Always publishes 100, even after a failure; onPostExecute then sets the bar back
                // to 0 for a failed download.
                int progreso = 100;
                publishProgress(progreso);
            }

            return res;
        }

        /**
         * count is the local version. For example, local 3 with remote currentVersion 4 returns
         * the descriptor, while remote 3 returns null. Parse errors are swallowed and also give
         * null.
         */
        private UpdateFile getUpdateFileObj(Context context, String sqlPathJson, int count) {
            String json = GestorRecursos.getJSON(context, sqlPathJson);
            UpdateFile res = null;

            if (TextUtils.isEmpty(json) == false) {
                try {
                    UpdateFile updateFile = parseJson(json);
                    if (updateFile != null && updateFile.currentVersion > count)
                        res = updateFile;
                } catch (Exception ignored) {}
            }
            return res;
        }

        private UpdateFile parseJson(String json) {
            Gson gson = new Gson();
            // Maps JSON fields straight onto UpdateFile; the fields used are sqlPath, message and
            // currentVersion.
            return gson.fromJson(json, UpdateFile.class);
        }
    }
    //endregion

    //region CHECKSUM
    public static long checksumInputStream(String filePath) throws IOException {
        // Computes the file's CRC32 by feeding it one byte per read() call.
        InputStream is = new FileInputStream(filePath);
        CRC32 crc = new CRC32();
        int cnt;
        while ((cnt = is.read() ) != -1)
            crc.update(cnt);
        return crc.getValue();
    }

    public static long checksumBufferedInputStream(String filePath) throws IOException {
        // Gives the same CRC32 as checksumInputStream, but reads through a buffer, so there are
        // fewer reads from the file.
        InputStream is = new BufferedInputStream(new FileInputStream(filePath));
        CRC32 crc = new CRC32();
        int cnt;
        while ((cnt = is.read() ) != -1)
            crc.update(cnt);
        return crc.getValue();
    }
    //endregion

//region PRIVATE
    private void setText(final String message) {
        // Posting to the view's queue runs the update on the UI thread, which lets doInBackground
        // call this.
        mTxtTexto.post(new Runnable() {
            @Override
            public void run() {
                mTxtTexto.setText(message);
            }
        });
    }

    /**
     * Wires both the close icon and the progress bar: true reports onUpdateDBOK, false reports
     * onNoNeedUpdateDB.
     */
    private void setOnClickCerrar(final boolean isUpdated) {
        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (isUpdated)
                        mListener.onUpdateDBOK();
                    else
                        mListener.onNoNeedUpdateDB();
                }
            }
        });

        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (isUpdated)
                        mListener.onUpdateDBOK();
                    else
                        mListener.onNoNeedUpdateDB();
                }
            }
        });
    }

    /**
     * Tints the bar with the "menucolor" parameter. The casts require a LayerDrawable whose
     * progress layer is a RotateDrawable wrapping a GradientDrawable. An empty value keeps the
     * default colour, and Color.parseColor throws for text it cannot parse.
     */
    private void setColorProgressBar() {
        Context context = getActivity();
        if (context != null) {
            String menucolor = DBHelper.getParamValue(context, "menucolor");
            if (TextUtils.isEmpty(menucolor) == false) {
                LayerDrawable layers = (LayerDrawable) mPbProcess.getProgressDrawable();
                Drawable drawable = layers.findDrawableByLayerId(android.R.id.progress);
                RotateDrawable clip = (RotateDrawable) drawable;
                GradientDrawable draw = (GradientDrawable) clip.getDrawable();
                draw.setColor(Color.parseColor(menucolor));
            }
        }
    }
//endregion
}
