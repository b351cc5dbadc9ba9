/*
 * Downloads a resource bundle as a ZIP and installs it into the app's resource directory, with
 * progress, cancel and close controls. On view creation a loader reads the bundle settings from
 * the local SQLite database. Once they arrive, the labels are built, and a tap on the progress
 * area starts or cancels a DownloaderBundle task. That task downloads to a temporary file,
 * extracts into a sibling "_tmp" folder, then swaps that folder in for the destination, reporting
 * progress through the shared bar and labels. A partial wake lock is held while the task runs, and
 * the host activity must implement the listener that receives close requests.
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

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperBundle;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class UpdateBundleGeneralFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, IDisposable {

    private static final String TAG = UpdateBundleGeneralFragment.class.getName();
    /**
     * Loader id for the settings query; onCreateLoader and onLoadFinished both check against it,
     * and onLoadFinished destroys the loader after one delivery.
     */
    private static final int IDX_LOADER_CONFIG= 1;

    private MainInterfaces.OnUpdateBundleFragmentListener mListener;
    private ProgressBar mPbProcess;
    private TextView mTxtProgreso;
    private RelativeLayout mRlProgresoImagen;
    private TextView mTxtDescarga;

    private ImageView mIvCerrar;

    /**
     * These labels are filled in onLoadFinished and stay null until the settings load; the
     * download task reads them as its status text.
     */
    private String CANCEL_STRING;
    private String DOWNLOAD_STRING;
    private String INSTALLING_STRING;
    private String INSTALLED_STRING;

    /**
     * The running download task, or null when idle. The tap handler uses its null-ness to choose
     * between starting and cancelling, and onPostExecute and onCancelled both set it back to null.
     */
    private DownloaderBundle mDownloaderBundle= null;
    private boolean mIsTablet;
    /**
     * Held only while a download task runs: acquired in onPreExecute and released in onPostExecute
     * or onCancelled.
     */
    private PowerManager.WakeLock mWakeLock= null;
    /**
     * Shared between the background query and onLoadFinished. It is opened lazily on the loader
     * thread and closed only after the settings have been read from the cursor.
     */
    private SQLiteDatabase mDataBase;


    public UpdateBundleGeneralFragment() {}


    public static UpdateBundleGeneralFragment newInstance() {
        return new UpdateBundleGeneralFragment();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context= getActivity();

        View vista =  inflater.inflate(R.layout.fragment_update_bundle_general, container, false);

        mIvCerrar = (ImageView)vista.findViewById(R.id.ivCerrar);
        mIvCerrar.getDrawable().setColorFilter(null);
        mIvCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

        mPbProcess = (ProgressBar) vista.findViewById(R.id.pbProcess);
        mPbProcess.setProgress(0);
        mPbProcess.setMax(100);
        // Must run after mPbProcess is assigned, since it recolours that bar's progress layer.
        setColorProgressBar();

        mRlProgresoImagen = (RelativeLayout) vista.findViewById(R.id.rlProgresoImagen);
        mTxtProgreso = (TextView)vista.findViewById(R.id.txtProgreso);
        mTxtDescarga = (TextView)vista.findViewById(R.id.txtDescarga);

        mIsTablet= context.getResources().getBoolean(R.bool.isTablet);

        // cargar datos
        getLoaderManager().initLoader(IDX_LOADER_CONFIG, null, this);

        return vista;
    }



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        final Context context= getActivity();

        switch (id) {
            case IDX_LOADER_CONFIG:
                // A CursorLoader with no content URI: loadInBackground is overridden to query the
                // database directly, so the URI arguments go unused.
                return new CursorLoader(context, null, null, null, null, null) {
                    @Override
                    public Cursor loadInBackground() {

                        Cursor cursorConfig = null;

                        DBHelper dbHelper = null;
                        try {
                            String dbName = DBHelper.getDBName(context);

                            dbHelper = new DBHelper(context, dbName);

                        } catch (IOException error) {
                        }

                        // If the helper could not be built, a null cursor is returned, and
                        // onLoadFinished passes it on to getSettingsBundleObj.
                        if (dbHelper != null) {
                            if (mDataBase == null) {
                                mDataBase = dbHelper.getReadableDatabase();
                            }

                            cursorConfig = mDataBase.rawQuery(ConfigHelperBundle.getQuery(), null);
                        }

                        return cursorConfig;
                    }
                };


            default:
                break;
        }

        // Any id other than IDX_LOADER_CONFIG gets no loader.
        return null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        Context context = getActivity();
        if (context != null && loader.getId()==IDX_LOADER_CONFIG) {

            // The settings are read from the cursor here, before the database is closed at the end
            // of this method.
            final SettingsBundle settingBundles =DBHelper.getSettingsBundleObj(data, context, mIsTablet);
            if(settingBundles!=null){

                CANCEL_STRING= context.getString(R.string.Cancelar);
                DOWNLOAD_STRING = getTextSizeToDownload(context, settingBundles.getSize());
                INSTALLING_STRING = context.getString(R.string.Instalando);
                INSTALLED_STRING = context.getString(R.string.Instalado);


                // The tap toggles the task. If a task exists, it is cancelled when running and
                // dropped; otherwise a new task starts with these settings.
                mRlProgresoImagen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(mDownloaderBundle!=null){
                            if(mDownloaderBundle.getStatus() == AsyncTask.Status.RUNNING){
                                // cancel(true) interrupts the background thread and leads to
                                // onCancelled on the UI thread, which resets the labels and
                                // releases the wake lock.
                                mDownloaderBundle.cancel(true);
                            }
                            mDownloaderBundle= null;

                        }else{
                            mDownloaderBundle = new DownloaderBundle();
                            mDownloaderBundle.execute(settingBundles);
                        }
                    }
                });

                setTextStart();
            }
        }

        // The loader is one-shot. Destroying it stops further deliveries, and the database is
        // closed here, so any later load reopens it through the helper.
        getLoaderManager().destroyLoader(loader.getId());
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) { }


    @Override
    public void dispose() {
        // Interrupts a pending or running task; onCancelled then does the cleanup.
        if(mDownloaderBundle!=null){
            mDownloaderBundle.cancel(true);
        }
    }


    /**
     * Resets the bar and labels to the idle state: 0% plus the download prompt built from the
     * bundle size.
     */
    private void setTextStart(){
        mPbProcess.setProgress(0);
        mTxtProgreso.setText(String.valueOf(0).concat("%"));
        mTxtDescarga.setText(DOWNLOAD_STRING);
    }


    /**
     * Divides the size by 1000, formats it with no decimals, and inserts it with an MB suffix into
     * the upper-cased download string. For example, a size of 2600 gives 2.6, formatted as "3MB".
     */
    private String getTextSizeToDownload(Context context, double lenghtFile){
        DecimalFormat newDf = new DecimalFormat("#");

        String s = String.format(context.getString(R.string.Descargar).toUpperCase(Locale.getDefault()),
                String.valueOf(newDf.format(lenghtFile/1000)).concat("MB"));


        return s;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both attach overloads enforce the same rule: the host must implement the listener, or
        // attaching throws.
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
     * After a successful install, the progress bar itself becomes a second close control.
     */
    private void setOnClickPbProcessCerrar(){
        mPbProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentInteraction();
                }
            }
        });

    }


    /**
     * Recolours the fill of the progress layer from the stored menucolor parameter; an empty value
     * keeps the default. The bar's progress drawable must be a LayerDrawable whose progress layer
     * is a RotateDrawable wrapping a GradientDrawable, and the value must be a colour string that
     * Color.parseColor accepts.
     */
    private void setColorProgressBar() {

        final Context context = getActivity();
        if (context != null) {
            String colorText = DBHelper.getParamValue(context, "menucolor");

            if (!TextUtils.isEmpty(colorText)) {

                LayerDrawable layerDrawable = (LayerDrawable) mPbProcess.getProgressDrawable();
                RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
                GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();

                gradientDrawable.setColor(Color.parseColor(colorText));
            }
        }
    }


    /**
     * Downloads and installs one bundle off the UI thread. tmpZipFile is a field so onCancelled
     * can delete it, mEstadoActual is the status text that onProgressUpdate copies into the label,
     * and mFilesZipTotales is the entry count used for extraction progress.
     */
    class DownloaderBundle extends AsyncTask<SettingsBundle, Integer, Boolean> {

        File tmpZipFile= null;
        String mEstadoActual;
        int mFilesZipTotales;

        @Override
        protected Boolean doInBackground(SettingsBundle... sb) {
            // Only the first settings argument is used.
            SettingsBundle settingBundles= sb[0];

            boolean isCorrect= false;

            // Returns false without doing any work when the URL is empty or the fragment is
            // detached.
            if(!TextUtils.isEmpty(settingBundles.getUrlBundle())){

                FragmentActivity context = getActivity();
                if(context!=null){
                    String pathDir= GestorRecursos.getPathDir(context, false);
                    // The temporary zip is named by the current time in milliseconds and lives
                    // inside the resource directory, which is also the extraction destination.
                    tmpZipFile =  new File(pathDir, String.valueOf(System.currentTimeMillis()));

                    try {
                        tmpZipFile.createNewFile();
                    }catch (IOException e){
                        Log.e(TAG, e.getMessage()!= null && !e.getMessage().equals("")? e.getMessage() : "", e);
                    }

                    if(tmpZipFile.exists()){
                        if(downloadFile(context, settingBundles.getUrlBundle(), tmpZipFile)){
                            // Extraction runs only after a complete, uncancelled download. Its
                            // destination is this same directory, so the swap in unzip replaces
                            // everything in it.
                            isCorrect= unzip(tmpZipFile, new File(pathDir));
                        }

                        // The temporary file is deleted whether or not the download and extraction
                        // succeeded.
                        tmpZipFile.delete();
                    }
                }
            }


            return isCorrect;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();

            if(mWakeLock!=null){
                mWakeLock.release();
                mWakeLock= null;
            }

            if(tmpZipFile !=null && tmpZipFile.exists()){
                tmpZipFile.delete();
            }

            setTextStart();

            mDownloaderBundle= null;
            mIvCerrar.setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Context context= getActivity();
            if(context!=null){
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                mWakeLock.acquire();
            }

            mIvCerrar.setVisibility(View.GONE);
        }



        @Override
        protected void onPostExecute(Boolean isCorrect) {
            super.onPostExecute(isCorrect);

            if(mWakeLock!=null){
                mWakeLock.release();
                mWakeLock= null;
            }

            mDownloaderBundle= null;

            if(isCorrect){
                mRlProgresoImagen.setOnClickListener(null);
                mIvCerrar.setVisibility(View.VISIBLE);
                setOnClickPbProcessCerrar();

            }else {
                FragmentActivity context= getActivity();
                if(context!=null){
                    // Called on the UI thread, this still goes through onProgressUpdate: the bar
                    // drops to 0 while the label keeps the last status text.
                    publishProgress(0);
                    showAlertError(context);
                }
            }


        }


        private void showAlertError(Context context){

            if (context != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage(context.getResources().getString(R.string.ErrorConexion))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK restores the close icon and the idle labels that the task had
                                // replaced.
                                mIvCerrar.setVisibility(View.VISIBLE);
                                setTextStart();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }

        /**
         * Each update also makes the progress area visible and shows mEstadoActual, so that field
         * must be set before publishProgress is called.
         */
        protected void onProgressUpdate(Integer... progress) {

            mRlProgresoImagen.setVisibility(View.VISIBLE);

            mPbProcess.setProgress(progress[0]);
            mTxtProgreso.setText(String.valueOf(progress[0]).concat("%"));

            mTxtDescarga.setText(mEstadoActual);
        }


        /**
         * Descomprimir fichero descargado
         * @param fileFrom fichero descargado
         * @param fileDestiny directorio destino
         * @return ok o error
         */
        private boolean unzip(File fileFrom, File fileDestiny){
            // Marks the install phase and resets the bar to 0 before extraction starts.
            mEstadoActual= INSTALLING_STRING;
            publishProgress(0);

            final int BUFFER_SIZE = 1024 * 32;

            // Extraction goes to a sibling folder named after the destination plus "_tmp", so a
            // failed or cancelled run leaves the current destination content in place.
            File folderDestinyTmp= new File(fileDestiny.getAbsolutePath().concat("_tmp").concat("/"));

            ZipFile zipFile = null;
            ZipInputStream zif = null;
            FileOutputStream output = null;
            BufferedOutputStream dest = null;


            boolean resultado= true;
            long timeStart = System.currentTimeMillis();

            try{

                // obtener numero de elementos
                zipFile= new ZipFile(fileFrom);
                // ZipFile.size counts every entry, directories included, while progress below
                // counts only files. This ZipFile is opened only for the count and closed at once.
                mFilesZipTotales= zipFile.size();
                try {
                    zipFile.close();
                    zipFile= null;
                }catch (IOException e){ }


                if(mFilesZipTotales>0){
                    File tmpDir= new File(folderDestinyTmp.getAbsolutePath());
                    if (tmpDir.exists()) {
                        tmpDir.delete();
                    }

                    // The temporary folder is created before any entry is written; the parent
                    // folders of nested entries are made per file below.
                    tmpDir.mkdir();

                    zif = new ZipInputStream(new FileInputStream(fileFrom));

                    // Recorrer ZIP
                    byte[] buffer = new byte[BUFFER_SIZE];

                    int count;
                    int elementProcess = 0;
                    int percentLast= 0;

                    ZipEntry ze;

                    // Directory entries are skipped; their folders appear through mkdirs on the
                    // files inside them.
                    while ((ze = zif.getNextEntry()) != null) {
                        if (!ze.isDirectory()) {

                            // comprobar si se ha cancelado
                            if(isCancelled()){

                                // Cancellation between files closes the stream early and ends the
                                // loop with a failed result, which later removes the temporary
                                // folder.
                                try {
                                    zif.closeEntry();
                                } catch (IOException e) { }

                                try {
                                    zif.close();
                                    zif = null;
                                } catch (IOException e) { }


                                resultado= false;
                                break;
                            }


                            File file = new File(folderDestinyTmp.getAbsolutePath() + "/" + ze.getName());
                            // Each entry path is resolved against the temporary folder and must
                            // still lie inside it after canonicalisation. A name such as ../x
                            // resolves outside it, which stops extraction with a failed result.
                            if (!file.getCanonicalPath().startsWith(folderDestinyTmp.getCanonicalPath() + File.separator)) {
                                resultado= false;
                                break;
                            }
                            file.getParentFile().mkdirs();
                            try {
                                // A failure to create the file is only logged; opening the
                                // FileOutputStream right after then reports the error.
                                file.createNewFile();
                            }catch (IOException e){
                                Log.e(TAG, e.getMessage()!= null && !e.getMessage().equals("")? e.getMessage() : "", e);
                            }

                            try {

                                output = new FileOutputStream(file);
                                dest = new BufferedOutputStream(output, BUFFER_SIZE);

                                while ((count = zif.read(buffer)) != -1) {

                                    // Cancellation in the middle of an entry sets the failed
                                    // result but only leaves the read loop; the check at the next
                                    // file entry ends the whole loop.
                                    if(isCancelled()){
                                        resultado= false;
                                        break;
                                    }

                                    dest.write(buffer, 0, count);

                                }
                                elementProcess++;

                                if(mFilesZipTotales>0){
                                    // Using total+1 as the divisor keeps progress under 100 until
                                    // the final publish. With 3 entries, the files give 25, 50 and
                                    // 75. The previous step's value is the one published, so the
                                    // bar trails by one file.
                                    int percent= (int) (( elementProcess*100.0f ) / (mFilesZipTotales+1));

                                    if (percent > percentLast) {
                                        publishProgress(percentLast);
                                        percentLast = percent;

                                    }
                                }


                            } catch (FileNotFoundException e) {
                                Log.e(TAG, e.getMessage()!= null && !e.getMessage().equals("")? e.getMessage() : "", e);
                                resultado= false;
                                break;

                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage()!= null && !e.getMessage().equals("")? e.getMessage() : "", e);
                                resultado= false;
                                break;

                            } finally {

                                // Closes the current entry and this file's streams whatever
                                // happened, so each new file starts with fresh streams.
                                try {
                                    zif.closeEntry();
                                } catch (IOException e) { }

                                try {
                                    if(dest!=null) {
                                        dest.close();
                                        dest= null;
                                    }

                                } catch (IOException e) { }

                                try {
                                    if(output!=null) {
                                        output.close();
                                        output= null;
                                    }

                                } catch (IOException e) { }
                            }
                        }
                    } // fin while

                    long finish = System.currentTimeMillis() - timeStart;

                    Log.i(TAG, "COMPLETED in " + (finish / 1000) + " seconds.");
                }

            } catch (Exception ie) {
                resultado= false;
                Log.e(TAG, ie.getMessage()!= null && !ie.getMessage().equals("")? ie.getMessage() : "", ie);

            } finally {

                // Closes the archive stream if an exception or the normal end left it open; the
                // cancel path has already closed it and set it to null.
                try {
                    if(zif!=null) {
                        zif.close();
                        zif= null;
                    }

                } catch (IOException e) { }


                try {
                    if(zipFile!=null) {
                        zipFile.close();
                        zipFile= null;
                    }

                } catch (IOException e) { }
            }




            // On success, the temporary folder replaces the destination. An existing destination
            // is deleted first; if that delete fails, the new content is discarded and the result
            // becomes false.
            if(resultado){

                // mover directorio temporal a final
                if(fileDestiny.exists()){
                    boolean deleteDir= Helper.deleteDirectory(fileDestiny.getAbsolutePath());
                    if(deleteDir){
                        File dir = new File(folderDestinyTmp.getAbsolutePath());
                        dir.renameTo(fileDestiny);

                    }else{
                        Helper.deleteDirectory(folderDestinyTmp.getAbsolutePath());
                        resultado= false;
                    }

                }else{
                    File dir = new File(folderDestinyTmp.getAbsolutePath());
                    dir.renameTo(fileDestiny);
                }



            }else{
                // Any failure discards the partial extraction, leaving the destination as it was.
                Helper.deleteDirectory(folderDestinyTmp.getAbsolutePath());
            }

            // The installed label and 100% are published on both success and failure;
            // onPostExecute decides what follows.
            mEstadoActual= INSTALLED_STRING;
            publishProgress(100);

            return resultado;
        }

        /**
         * Descargar fichero zip
         * @param context contexto actual
         * @param urlDownload url fichero descarga
         * @param fileDown fichero destino
         * @return ok o error
         */
        private boolean downloadFile(Context context, String urlDownload, File fileDown){
            // During the download, the label shows the cancel text, since a tap on the progress
            // area then cancels the running task.
            mEstadoActual= CANCEL_STRING;
            publishProgress(0);

            // Timeouts come from Constantes and apply to connecting and to each read.
            OkHttpClient client = GestorRecursos.getUnsafeOkHttpClient(urlDownload, context);
            client.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);

            InputStream inputStream= null;
            BufferedOutputStream outputStream = null;

            int percent= 0;
            boolean isComplet= false;

            try {
                Request request = new Request.Builder()
                        .url(urlDownload)
                        .build();

                Response response = client.newCall(request).execute();
                // Only HTTP 200 counts as a download; any other code returns false and leaves the
                // file empty.
                if (response.code() == 200) {
                    Long fileLenght = response.body().contentLength();

                    inputStream = new BufferedInputStream(response.body().byteStream(), 8192);
                    outputStream = new BufferedOutputStream(new FileOutputStream(fileDown));


                    byte data[] = new byte[1024 * 32];
                    long total = 0;
                    int count;

                    while ((count = inputStream.read(data)) != -1) {

                        total += count;

                        outputStream.write(data, 0, count);

                        // Download progress is capped at 99, so the final 100 marks the end. For
                        // example, 5,000,000 of 10,000,000 bytes gives 49. As in unzip, the
                        // previous value is the one published.
                        Integer newPercent= (int)( ((total*99f) / fileLenght));

                        if(newPercent > percent){
                            publishProgress(percent);
                            percent= newPercent;
                        }

                        // Cancellation is checked after each chunk is written, so at most one
                        // chunk is written after cancel.
                        if(isCancelled()){
                            break;
                        }
                    }

                    // A loop that ended through cancellation reports failure, even if the last
                    // chunk completed the file.
                    isComplet = !isCancelled();

                }


            } catch (Exception e) {
                // Network and file errors are logged and leave isComplet false.
                Log.e(TAG , e.getMessage() != null && !e.getMessage().equals("") ? e.getMessage() : "" , e);
            }finally {
                if(outputStream!=null){
                    try{
                        outputStream.flush();
                    }catch(IOException e){
                    }
                }

                if (outputStream != null) {

                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                }


                // 100% is published whether the download succeeded, failed or was cancelled.
                publishProgress(100);
            }


            return isComplet;

        }
    }
}
