/*
 * Downloads a list of image URLs to local files one after another, shows the percentage done, and
 * then tells the host activity whether loading succeeded. The URL list comes from the saved state
 * when it holds the key, otherwise from the arguments. onStart launches a DownloaderBundle
 * AsyncTask that holds a partial wake lock for its whole run. The task stops at the first failed
 * file. A task cancelled from onDestroy reports nothing; otherwise the host's
 * OnLoaderModeloFragmentListener gets onLoadedImagesInteraction, or a toast followed by
 * onErrorLoadImagesModeloInteraction.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaLoaderModeloFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the URL list and onCreateView reads it back.
     */
    public final static String PARAM_EXTRA_URLS_TO_DOWNLOAD = "urlsToDownload";

    /**
     * Set in onAttach, which throws a RuntimeException when the host does not implement the
     * interface.
     */
    private MainInterfaces.OnLoaderModeloFragmentListener mListener;
    private ProgressBar mPbProcess;
    private TextView mTxtProgreso;
    /**
     * URLs to fetch, downloaded in list order; read in onCreateView and handed to the task in
     * onStart.
     */
    private ArrayList<String> mUrlsToDownload;

    // Control de descargas
    private DownloaderBundle mDownloaderBundle = null;
    // Mantener la CPU activa mientras dura la descarga
    private PowerManager.WakeLock mWakeLock = null;
    // Es tablet
    private boolean mIsTablet;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static FichaLoaderModeloFragment newInstance(ArrayList<String> urlsToDownload) {
        FichaLoaderModeloFragment fragment = new FichaLoaderModeloFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD, urlsToDownload);
        fragment.setArguments(args);
        return fragment;
    }

    public FichaLoaderModeloFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();

        // Saved state takes priority over the arguments. Without it, getArguments() must be
        // non-null, which holds when the fragment was built through newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey(PARAM_EXTRA_URLS_TO_DOWNLOAD)) {
            mUrlsToDownload = savedInstanceState.getStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD);
        } else {
            mUrlsToDownload = getArguments().getStringArrayList(PARAM_EXTRA_URLS_TO_DOWNLOAD);
        }

        View view = inflater.inflate(R.layout.fragment_loader_modelo_ficha, container, false);
        mPbProcess = (ProgressBar) view.findViewById(R.id.pbProcess);
        // The bar works in whole percent from 0 to 100, matching the clamped values sent by
        // setProgress.
        mPbProcess.setMax(100);
        mTxtProgreso = (TextView) view.findViewById(R.id.txtProgreso);
        // Read here, before onStart, so the background task can use it to choose each destination
        // file name.
        mIsTablet = ctx.getResources().getBoolean(R.bool.isTablet);

        // Resetear progreso
        setProgress(0);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar descarga
        mDownloaderBundle = new DownloaderBundle();
        // A new task is built on every start because an AsyncTask instance can be executed only
        // once.
        mDownloaderBundle.execute(mUrlsToDownload);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) interrupts the worker and makes isCancelled() true, which both download
        // loops poll. onCancelled then runs in place of the normal result delivery.
        if (mDownloaderBundle != null)
            mDownloaderBundle.cancel(true);
    }

    /**
     * Toast first, then the failure callback; the listener is null-checked here.
     */
    private void showError(Context ctx) {
        Toast.makeText(ctx, ctx.getResources().getString(R.string.ErrorConexion), Toast.LENGTH_SHORT).show();

        if (mListener != null) {
            mListener.onErrorLoadImagesModeloInteraction();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity overload enforces the same listener contract as the Context overload below.
        if (activity instanceof MainInterfaces.OnLoaderModeloFragmentListener) {
            mListener = (MainInterfaces.OnLoaderModeloFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnLoaderModeloFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnLoaderModeloFragmentListener) {
            mListener = (MainInterfaces.OnLoaderModeloFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLoaderModeloFragmentListener");
        }
    }

    /**
     * Only the upper bound is clamped. A value of 99.7 from the task arrives already truncated to
     * 99 and is shown as "99 %", since "%%" prints a literal percent sign.
     */
    private void setProgress(int progress) {
        // Limitar a 100%
        progress = Math.min(progress, 100);
        String progressText = String.format(Locale.getDefault(), "%d %%", progress);

        mPbProcess.setProgress(progress);
        mTxtProgreso.setText(progressText);
    }

    // Clases
    class DownloaderBundle extends AsyncTask<ArrayList<String>, Float, Boolean> {
        @Override
        protected Boolean doInBackground(ArrayList<String>... params) {
            boolean result = true;
            Context ctx = getActivity();

            // Without an activity nothing is downloaded and result stays true.
            if (ctx != null) {
                ArrayList<String> urlsToDownload = params[0];
                // Actualizar progreso
                publishProgress(0f);

                // Counts finished files; it is the numerator of the percentage.
                int cCurrImageDownloaded = 0;
                File destinoFile;
                for (String imageURL : urlsToDownload) {
                    String destinoImagePath = GestorRecursos.getPathFile(ctx, Helper.getFileNameFromURL(ctx, mIsTablet, imageURL, true), false);
                    destinoFile = new File(destinoImagePath);
                    // Obtener imagen de internet
                    result = downloadFile(ctx, imageURL, destinoFile);
                    // Controlar si ha habido errores
                    if (!result) {
                        // The first failure ends the loop, so later URLs are never tried and false
                        // reaches onPostExecute.
                        break;
                    }

                    cCurrImageDownloaded++;
                    // Example with 3 URLs: after the 2nd file, 2 * 100 / 3 = 66.67, which is
                    // displayed as 66 %.
                    float progress = (cCurrImageDownloaded * 100f) / (float) urlsToDownload.size();

                    // Actualizar progreso
                    publishProgress(progress);
                    // Controlar se se ha cancelado la descarga
                    if (isCancelled()) {
                        // Cancellation is checked after each whole file, as well as inside
                        // downloadFile's copy loop.
                        break;
                    }
                }

                // Actualizar progreso
                publishProgress(100f);
            }

            // An empty URL list publishes 0 and then 100 and returns true.
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Liberar wakeLock
            if (mWakeLock != null) {
                // After cancel(), onCancelled runs on the main thread instead of onPostExecute, so
                // the wake lock must be released here too. Nulling the field stops a second
                // release.
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context ctx = getActivity();
            if (ctx != null) {
                // Mantener la CPU activa mientras dura la descarga
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                // A partial lock keeps the CPU running while the screen may sleep. If there is no
                // activity, no lock is taken, and both release paths null-check the field.
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Liberar wakeLock
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }

            // Control de cancelación
            if (isCancelled()) {
                // A cancelled task calls neither listener method.
                return;
            }

            // Drops the reference so a later onDestroy has no finished task to cancel.
            mDownloaderBundle = null;

            // Controlar si todo ha ido bien
            if (result) {
                mListener.onLoadedImagesInteraction();
            } else {
                FragmentActivity ctx = getActivity();
                showError(ctx);
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            // Truncates the float to an int, e.g. 33.33 becomes 33.
            setProgress((int) values[0].floatValue());
        }

        /**
         * Performs a blocking GET and copies the body to fileToCreate in 1 KB chunks. It returns
         * true only for an HTTP 200 response that is copied fully without cancellation. Any other
         * status creates no file and returns false.
         */
        private boolean downloadFile(Context ctx, String urlFile, File fileToCreate) {
            boolean resultado = false;
            OkHttpClient urlConnection = GestorRecursos.getUnsafeOkHttpClient(urlFile, ctx);
            Response response;
            InputStream is = null;
            OutputStream output = null;

            try {
                // Iniciar respuesta a la url

                Request request = new Request.Builder()
                        .url(urlFile)
                        .build();

                // execute() blocks until the response headers arrive, which is why this runs
                // inside doInBackground.
                response = urlConnection.newCall(request).execute();

                // Comprobar si la respuesta es dentro de lo esperado
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // Comenzar contenido de respuesta
                    is = response.body().byteStream();
                    // Escribir imagen en disco
                    output = new FileOutputStream(fileToCreate);
                    int cBytesRead;
                    // read returns -1 at end of stream. Each write copies only the bytes just
                    // read, so a short final read writes no leftover buffer contents.
                    byte data[] = new byte[1024];
                    // Iniciar copia en disco
                    while ((cBytesRead = is.read(data)) != -1) {
                        output.write(data, 0, cBytesRead);
                        // Controlar si se ha cancelado la descarga
                        if (isCancelled()) {
                            // On cancellation the partly written file is deleted; the stream stays
                            // open until the finally block closes it.
                            fileToCreate.delete();
                            break;
                        }
                    }

                    // Checked again after the loop, so a cancellation that arrives after the last
                    // chunk still counts as failure.
                    resultado = !isCancelled();
                }
            } catch (Exception e) {
                // Any exception, including a connection or write error, yields false; the partial
                // file is not deleted on this path.
                resultado = false;
            } finally {
                // Flush and each close run in separate try blocks, so one failing does not skip
                // the others. Errors here do not change resultado.
                try {
                    if (output != null) {
                        output.flush();
                    }

                } catch (IOException ignored) { }

                try {
                    if (output != null) {
                        output.close();
                    }

                } catch (IOException ignored) { }

                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) { }
            }

            return resultado;
        }
    }
}
