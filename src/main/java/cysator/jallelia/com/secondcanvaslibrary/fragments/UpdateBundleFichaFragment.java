/*
 * Shows a download panel for one item's resources: a progress bar, a percentage, a status text and
 * a close icon. onCreateView reads the item id, gigapixel, model and storytelling flag from saved
 * state or arguments, then starts a one-shot cursor loader that queries the item's attachments.
 * onLoadFinished turns the cursor into AdjuntoObra objects and calls configProcess. configProcess
 * passes the shared mURLsToDownload list to the Helper size methods, builds the status strings and
 * makes the progress area start or cancel a DownloaderBundle task. That task fetches each URL in
 * that list in turn with OkHttp and holds a partial wake lock while it runs. If any file fails, an
 * error dialog appears; if none fail, the bar becomes a close button.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.AdjuntosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleFichaFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IDisposable {

    /**
     * Host activity callback, set in onAttach; used by the close icon and, after a full download,
     * by the progress bar.
     */
    private MainInterfaces.OnUpdateBundleFragmentListener mListener;

    /**
     * The three status strings stay null until configProcess runs after the attachment query
     * finishes.
     */
    private String INSTALLED_STRING;
    private String CANCEL_STRING;
    private String DOWNLOAD_STRING;

    private ProgressBar mPbProcess;
    /**
     * Attachments from the loader; configProcess uses them again after a cancel or an error to
     * rebuild the panel.
     */
    ArrayList<AdjuntoObra> mAdjuntosObraObj;

    private TextView mTxtProgreso;
    private TextView mTxtDescarga;
    private RelativeLayout mRlProgresoImagen;
    private ImageView mIvCerrar;

    /**
     * Read from the isTablet resource and passed to the DB and Helper calls that build file names
     * and sizes.
     */
    private boolean mIsTablet;

    private static final String TAG = UpdateBundleFichaFragment.class.getName();

    private static final String PARAM_EXTRA_ADD_STORYTELLING = "add_storytelling_param";
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";

    private int mIdObra;
    private boolean mAddStoryTelling;
    private Gigapixel mGigapixel;
    private Modelo mModelo;

    /**
     * Holds a task only while a download is active; the progress-area listener starts a new task
     * when this is null and cancels the current one otherwise.
     */
    private DownloaderBundle mDownloaderBundle = null;
    /**
     * Opened lazily inside the loader's background query and closed and nulled in onLoadFinished.
     */
    private SQLiteDatabase mDataBase;
    /**
     * Acquired in onPreExecute; released in onPostExecute or onCancelled, whichever runs.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Passed to the Helper size methods in configProcess; DownloaderBundle iterates this same
     * list, so both must see one instance.
     */
    private ArrayList<String> mURLsToDownload = new ArrayList<>();
    private static final int IDX_LOADER_ADJUNTOS_OBRA = 1;

    /**
     * Arguments go into the fragment's Bundle, which onCreateView reads when there is no saved
     * state.
     */
    public static UpdateBundleFichaFragment newInstance(int idObra, Gigapixel gigapixel, Modelo modelo, boolean addStoryTelling) {
        UpdateBundleFichaFragment fragment = new UpdateBundleFichaFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_EXTRA_IDOBRA, idObra);
        args.putParcelable(PARAM_EXTRA_GIGAPIXEL, gigapixel);
        args.putParcelable(PARAM_EXTRA_MODELO, modelo);
        args.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, addStoryTelling);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the same keys as the arguments, so onCreateView restores the same item after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putParcelable(PARAM_EXTRA_GIGAPIXEL, mGigapixel);
        outState.putParcelable(PARAM_EXTRA_MODELO, mModelo);
        outState.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, mAddStoryTelling);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = getActivity();
        // Saved state wins over the original arguments when both exist.
        if (savedInstanceState != null) {
            mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
            mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
            mAddStoryTelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
        }
        else {
            mIdObra = getArguments().getInt(PARAM_EXTRA_IDOBRA);
            mGigapixel = getArguments().getParcelable(PARAM_EXTRA_GIGAPIXEL);
            mModelo = getArguments().getParcelable(PARAM_EXTRA_MODELO);
            mAddStoryTelling = getArguments().getBoolean(PARAM_EXTRA_ADD_STORYTELLING);
        }

        View rootView = inflater.inflate(R.layout.fragment_update_bundle_ficha,container, false);

        mIvCerrar = (ImageView) rootView.findViewById(R.id.ivCerrar);
        // Clears any color filter on the close icon's drawable.
        mIvCerrar.getDrawable().setColorFilter(null);
        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        // Asignamos el valor al progreso
        mPbProcess = (ProgressBar) rootView.findViewById(R.id.pbProcess);
        // The bar's range is 0 to 100 so that values published by the task are used directly as
        // percentages.
        mPbProcess.setProgress(0);
        mPbProcess.setMax(100);
        setColorProgressBar();

        mRlProgresoImagen = (RelativeLayout) rootView.findViewById(R.id.rlProgresoImagen);
        mTxtProgreso = (TextView) rootView.findViewById(R.id.txtProgreso);
        mTxtDescarga = (TextView) rootView.findViewById(R.id.txtDescarga);

        // Detectamos si es una tablet o un teléfono
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);

        // Only queues the query; the panel gets its URLs, texts and click handling later, in
        // onLoadFinished.
        getLoaderManager().initLoader(IDX_LOADER_ADJUNTOS_OBRA, null, this);
        return rootView;
    }

    /**
     * Obtenemos los adjuntos de la obra en BBDD
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = getActivity();
        // The URI and selection are null because loadInBackground is overridden to run a raw SQL
        // query instead of asking a content provider.
        CursorLoader loaderImage = new CursorLoader(context, null, null, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                DBHelper dbHelper = null;
                // An IOException is swallowed, so dbHelper stays null and the loader returns a
                // null cursor.
                try {
                    String dbPath = DBHelper.getDBName(context);
                    dbHelper = new DBHelper(context, dbPath);
                } catch (IOException e) {
                }
                Cursor cursor = null;
                if (dbHelper != null) {
                    // Reuses a database that is already open; onLoadFinished closes it and nulls
                    // the field.
                    if (mDataBase == null) {
                        mDataBase = dbHelper.getReadableDatabase();
                    }

                    cursor = mDataBase.rawQuery(AdjuntosDBHelper.getQuery(mIdObra, mAddStoryTelling), null);
                }
                return cursor;
            }
        };
        return loaderImage;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Attachments are read and the panel configured only while an activity is attached; the
        // cleanup below runs either way.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (loader.getId() == IDX_LOADER_ADJUNTOS_OBRA) {
                // Obtenemos todos los resultados de los adjuntos
                mAdjuntosObraObj = DBHelper.getAdjuntosObj(cursor, activity, mIsTablet);
                configProcess(activity, mAdjuntosObraObj);
            }
        }
        // Closes the cursor and the database and destroys the loader right away, so the query runs
        // once per view creation.
        cursor.close();
        getLoaderManager().destroyLoader(loader.getId());
        mDataBase.close();
        mDataBase = null;
    }


    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    /**
     * Cancels with interruption; onCancelled then releases the wake lock and resets the panel.
     */
    @Override
    public void dispose() {
        if (mDownloaderBundle != null) {
            mDownloaderBundle.cancel(true);
        }
    }

    /**
     * Resets the bar and percentage to zero and shows the download prompt set by configProcess.
     */
    private void setTextStart() {
        mPbProcess.setProgress(0);
        mTxtProgreso.setText(String.valueOf(0)+"%");
        mTxtDescarga.setText(DOWNLOAD_STRING);
    }

    /**
     * Background download of every URL in mURLsToDownload; started with no parameters, so the
     * SettingsBundle varargs are unused, and the result lists the URLs that failed.
     */
    class DownloaderBundle extends AsyncTask<SettingsBundle, Integer, ArrayList<String>> {

        /**
         * Status text shown on each progress update: the cancel prompt while downloading and the
         * installed text once every file has succeeded.
         */
        String mEstadoActual;

        @Override
        protected ArrayList<String> doInBackground(SettingsBundle... newSetting) {
            ArrayList<String> urls = new ArrayList<>();

            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Actualiza el texto en el progresso
                mEstadoActual = CANCEL_STRING;

                int progreso = 0, total = 0;
                // Mostramos la barra de progreso a cero;
                publishProgress(0);
                int progresoGuardado = 0;

                // Iteramos por la url obtenemos el archivo y lo guardamos
                for (String url : mURLsToDownload) {

                    // The local path comes from the URL-derived file name, so each URL maps to one
                    // file that is overwritten on a later download.
                    String fileName = Helper.getFileNameFromURL(activity, mIsTablet, url, true);

                    String filePath = GestorRecursos.getPathFile(activity,
                            fileName, false);
                    File file = new File(filePath);
                    // Failures are collected rather than stopping the loop, so the remaining files
                    // are still tried.
                    boolean isDownload = downloadFile(activity, url, file);
                    if (!isDownload) {
                        //Obtenemos las url que no han actualizado
                        urls.add(url);
                    }

                    // Aumentamos el progreso
                    total = (int) (++progreso * 100 / (float) mURLsToDownload.size());

                    // Integer percentage of files done; with 3 URLs, total goes 33, 66, 100. Each
                    // time it rises, the previously stored value is published and then replaced,
                    // so the bar shows 0, 33, 66 before the final 100.
                    if (total>progresoGuardado) {
                        // Actualizamos la barra de progreso
                        publishProgress(progresoGuardado);
                        progresoGuardado = total;
                    }

                    // Finalizamos la descarga general
                    if (isCancelled()) {
                        // Checked after each file; downloadFile also checks between chunks, so a
                        // cancel stops a long file partway.
                        break;
                    }
                }

                // Actualiza el texto en el progresso
                if (urls.size() == 0) {
                    // Stays at the cancel text if any URL failed; an empty URL list skips the loop
                    // and counts as installed.
                    mEstadoActual = INSTALLED_STRING;
                }

                // Final update so the bar reaches 100 regardless of rounding in the loop.
                publishProgress(100);
            }
            return urls;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context context = getActivity();
            if (context != null) {
                // take CPU lock to prevent CPU from going off if the user
                // presses the power button during download
                PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen is off, so the
                // download continues.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                mWakeLock.acquire();
            }

            // The close icon is hidden until the task finishes, is cancelled or the error dialog
            // is dismissed.
            mIvCerrar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so the views can be updated here directly.
            mPbProcess.setProgress(values[0]);
            mTxtDescarga.setText(mEstadoActual);
            mTxtProgreso.setText(String.valueOf(values[0]) + "%");
        }

        @Override
        protected void onPostExecute(ArrayList<String> urls) {
            super.onPostExecute(urls);

            // Released before the cancel check so the lock is freed on every path through this
            // method.
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            // For a cancelled task, the reset is left to onCancelled.
            if (isCancelled()) {
                return;
            }

            // Cleared so the next tap on the progress area starts a fresh task.
            mDownloaderBundle = null;
            // When every file succeeded, the progress area stops toggling downloads and the bar
            // itself closes the fragment.
            if (urls.size() == 0) {
                mRlProgresoImagen.setOnClickListener(null);
                mIvCerrar.setVisibility(View.VISIBLE);
                setOnClickPbProcessCerrar();
            } else {
                Context context = getActivity();
                if (context != null) {
                    // Mostramos la barra de progreso a cero;
                    publishProgress(0);
                    showAlertError(context, urls);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            // Rebuilds the strings, URLs and toggle listener so the user can start again from the
            // download prompt.
            Context context = getActivity();
            if (context != null) {
                // Actualiza el texto en el progresso
                configProcess(context, mAdjuntosObraObj);
            }

            mDownloaderBundle = null;
            mIvCerrar.setVisibility(View.VISIBLE);
        }

        /**
         * Returns true only for an HTTP 200 response read to the end without cancellation; any
         * other status, any exception or a cancel returns false. A new client with the configured
         * connect and read timeouts is built for each file.
         */
        private boolean downloadFile(Context context, String URL, File file) {
            boolean isDownload = true;

            InputStream input = null;
            OutputStream output = null;
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);

                // Leemos el stream
                Response response = client.newCall(new Request.Builder().url(URL).build()).execute();

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // download the file
                    input = response.body().byteStream();
                    output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    int count;
                    // Copies in 1 KB chunks and checks for cancellation after each write.
                    while ((count = input.read(data)) != -1) {
                        // operacion para ir relleando el archivo
                        output.write(data, 0, count);
                        // permite cancelar la descarga
                        if (isCancelled()) {
                            break;
                        }
                    }

                    // A cancel during the copy counts as a failure even though part of the file
                    // was written.
                    if (isCancelled()) {
                        isDownload = false;
                    }
                }
                else {
                    isDownload = false;
                }
            } catch (Exception e) {
                isDownload = false;
                // Logs the exception's message, or an empty string when the message is null or
                // empty, with the stack trace.
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "", e);
            }finally {
                // Each stream step has its own try so a failure in flush or close does not skip
                // closing the other stream.
                try {
                    if (output != null) {
                        output.flush();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return isDownload;
        }

        /**
         * Pressing OK shows the close icon again and calls configProcess, which resets the panel
         * to its start state.
         */
        private void showAlertError(Context context, ArrayList<String> urls) {
            if (context != null) {
                String message = context.getResources().getString(
                        R.string.ErrorConexion);
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Restauramos el estado inicial de la ficha
                                        mIvCerrar.setVisibility(View.VISIBLE);
                                        configProcess(context, mAdjuntosObraObj);

                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

            }
        }
    }

    /**
     * Converts KB to MB by dividing by 1000 and formats with pattern "#", which rounds half-even
     * to a whole number: 2500 KB gives 2.5, which becomes "2". The download string is uppercased
     * first, and "2MB" is then passed as its format argument.
     */
    private String getTextSizeToDownload(Context context, double sizeToDownloadKB) {
        DecimalFormat df = new DecimalFormat("#");
        String size = df.format(sizeToDownloadKB / 1000);

        String textToRelieve = String.format(context.getString(R.string.Descargar)
                .toUpperCase(Locale.getDefault()), String.valueOf(size) + "MB");
        return textToRelieve;
    }

    /**
     * Both onAttach overloads enforce the same contract: a host that does not implement the
     * listener throws immediately.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnUpdateBundleFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnUpdateBundleFragmentListener) {
            mListener = (MainInterfaces.OnUpdateBundleFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUpdateBundleFragmentListener");
        }
    }

    /**
     * Adds the sizes of attachments, gigapixel levels and model images, passing mURLsToDownload to
     * each Helper call, then sets the status strings and the tap handler.
     */
    private void configProcess(final Context context, ArrayList<AdjuntoObra> adjuntoObras) {
        double sizeToDownloadKB = 0;

        sizeToDownloadKB += Helper.getSizeObra(context, adjuntoObras,
                mURLsToDownload, mIsTablet);

        sizeToDownloadKB += Helper.getSizeNivelesGigapixel(context,
                mGigapixel, mURLsToDownload, mIsTablet);

        sizeToDownloadKB += Helper.getSizeImagenesModelo(context,
                mModelo,
                mURLsToDownload, mIsTablet);

        CANCEL_STRING = context.getString(R.string.Cancelar);
        DOWNLOAD_STRING = getTextSizeToDownload(context, sizeToDownloadKB);
        INSTALLED_STRING = context.getString(R.string.Instalado);

        // Each tap toggles: a running task is cancelled and the field cleared; otherwise a new
        // task starts.
        mRlProgresoImagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDownloaderBundle != null) {
                    // Cancelamos si pulsamos y esta activa la descarga
                    if (mDownloaderBundle.getStatus() == AsyncTask.Status.RUNNING) {
                        mDownloaderBundle.cancel(true);
                    }
                    mDownloaderBundle = null;
                } else {
                    mDownloaderBundle = new DownloaderBundle();
                    mDownloaderBundle.execute();
                }
            }
        });
        // Shows the zero state with the size-based download prompt.
        setTextStart();
    }

    /**
     * Tints the progress layer with the stored menu color. The casts require a layer drawable
     * whose progress layer is a RotateDrawable wrapping a GradientDrawable, and Color.parseColor
     * throws on an unparseable value.
     */
    private void setColorProgressBar() {
        Activity activity = getActivity();
        if (activity != null) {
            String colorOriginal = DBHelper.getParamValue(activity, "menucolor");

            if (!TextUtils.isEmpty(colorOriginal)) {
                LayerDrawable ld = (LayerDrawable) mPbProcess.getProgressDrawable();
                RotateDrawable rd = (RotateDrawable) ld.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable gd = (GradientDrawable) rd.getDrawable();
                gd.setColor(Color.parseColor(colorOriginal));
            }
        }
    }

    /**
     * Used only after a complete download; from then on, tapping the bar closes the fragment
     * through the listener.
     */
    private void setOnClickPbProcessCerrar() {
        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });
    }
}
