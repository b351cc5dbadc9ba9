/*
 * Finds media, JSON and image resources by checking bundled assets first, then a temporary and a
 * permanent folder under the app cache directory, and otherwise going to the network. Every local
 * path comes from getPathFile, which builds on getPathDir's cache root and creates missing folders
 * as a side effect, so the existence checks, readers, savers and deleters resolve the same
 * locations. A download is written under a timestamp-prefixed name and renamed into place only on
 * success. Images are decoded twice, once for bounds and once for pixels, so a sample size can be
 * chosen before memory is allocated. Several helpers build TLS contexts that trust certificates
 * read from assets.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;

public class GestorRecursos {

    /**
     * Log tag for every Log.e call in this class, set to the class's canonical name.
     */
    private static String TAG = GestorRecursos.class.getCanonicalName();

    /**
     * Sets the caller's MediaPlayer to the first source found: the asset named fileName, then a
     * cached temporary file named after url's hash code, then a permanent file named fileName, and
     * finally the url streamed directly. Every branch ends with prepareAsync, so the caller must
     * wait for the prepared callback before starting. The player must be in its idle state, or
     * setDataSource throws IllegalStateException. A null context does nothing.
     */
    public static void getMP3(Context contenedor, String fileName, String url, MediaPlayer mediaPlayer ) throws IllegalArgumentException, IllegalStateException, IOException {

        if (contenedor != null) {

            if (GestorRecursos.existsFileInAssets(contenedor, fileName)) {

                // openFd works only for assets stored uncompressed in the package; the start
                // offset and length select this asset's slice of the package file.
                AssetFileDescriptor descriptor = contenedor.getAssets().openFd(fileName);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                mediaPlayer.prepareAsync();

            } else  {

                // The temporary cache name is the decimal string of url.hashCode(); for example, a
                // hash of -12345 looks for the file "-12345" in TmpDir. A download must be saved
                // under that same name to be found here.
                String tmpName = String.valueOf(url.hashCode());
                if (existsFileInSD(contenedor, tmpName, true)) {

                    // When both exist, the temporary copy is checked and used before the permanent
                    // one.
                    mediaPlayer.setDataSource(GestorRecursos.getFileInSD(contenedor, tmpName, true).getFD());
                    mediaPlayer.prepareAsync();

                } else if (existsFileInSD(contenedor, fileName, false)) {

                    mediaPlayer.setDataSource(GestorRecursos.getFileInSD(contenedor, fileName, false).getFD());
                    mediaPlayer.prepareAsync();

                } else {

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // The url is parsed as a Uri and streamed by the player; an unreachable url
                    // fails later through the player's error callback, not in this call.
                    mediaPlayer.setDataSource(contenedor, Uri.parse(url));
                    mediaPlayer.prepareAsync();

                }
            }
        }
    }

    /**
     * Fetches url synchronously and returns the body with its line breaks removed. It returns null
     * when the call fails, the body can't be read or the body is empty. Failures are logged, not
     * thrown. The call blocks, so it must not run on the main thread.
     */
    public static String getJSON(Context context, String url) {

        String ret = null;
        OkHttpClient client = getUnsafeOkHttpClient(url, context);
        client.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS, TimeUnit.MILLISECONDS);

        Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/json").build();

        Response response = null;
        try {
            // execute blocks until the response headers arrive or a timeout elapses; the HTTP
            // status is not checked, so any body that comes back is returned.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        if (response != null) {

            InputStream is = null;
            try { is = response.body().byteStream(); } catch (IOException e) {
                if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            if (is != null) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                try {
                    // The first readLine seeds ret, so an empty body leaves it null. Later lines
                    // are appended with no separator; for example, "{\n\"a\":1\n}" becomes
                    // "{\"a\":1}".
                    line = reader.readLine();
                    ret = line;
                    while ((line = reader.readLine()) != null) {
                        ret += line;
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // Closing the body releases the underlying connection. Errors from this close and
                // the stream closes after it are ignored.
                try { response.body().close(); } catch (IOException e) {}
                //Cerrar streams y buffers
                try { reader.close(); } catch (IOException e) {}
                try { is.close(); } catch (IOException e) {}
            }
        }

        return ret;
    }

    /**
     * Ignores both arguments and returns a default OkHttpClient, so TLS uses the platform's
     * trusted certificates. getJSON sets its timeouts on this fresh instance.
     */
    public static OkHttpClient getUnsafeOkHttpClient(String url, Context context) {

        return new OkHttpClient();
    }

    /**
     * Builds a client whose TLS context trusts only certificates read from a bundled asset, all
     * stored under one alias. Any exception during loading is printed and null is returned.
     */
    private static OkHttpClient getUnsafeOkHttpClientAmazon(Context context) {
        SSLContext sslContext = null;
        try {
            // Add the trusted certificate
            KeyStore keyStore;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            InputStream is = context.getAssets().open("amazon.crt");
            BufferedInputStream bis = new BufferedInputStream(is);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Certificates are parsed one after another while the buffered stream still reports
            // bytes, so a file holding several concatenated certificates is read in order.
            while (bis.available() > 0) {
                Certificate cert = cf.generateCertificate(bis);
                keyStore.setCertificateEntry("s3.amazonaws.com", cert);
            }

            // Build and set ssl context
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Starting the factory from this keystore makes its trust managers accept only chains
            // that end in the loaded certificates, in place of the system set.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // A failure returned null inside the catch, so sslContext is always initialised when this
        // line runs.
        return new OkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * Repeats the steps of the previous helper with a different certificate asset and alias. A
     * change to one helper does not carry over to the other.
     */
    private static OkHttpClient getUnsafeOkHttpClientSecondCanvas(Context context) {
        SSLContext sslContext = null;
        try {
            // Add the trusted certificate
            KeyStore keyStore = null;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            InputStream is = context.getAssets().open("jallelia-es.pem");
            BufferedInputStream bis = new BufferedInputStream(is);

            CertificateFactory cf = null;
            cf = CertificateFactory.getInstance("X.509");

            while (bis.available() > 0) {
                Certificate cert = cf.generateCertificate(bis);
                keyStore.setCertificateEntry("secondcanvas.net", cert);
            }

            // Build and set ssl context
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new OkHttpClient().setSslSocketFactory(sslContext.getSocketFactory());
    }

    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * Tests presence by opening the asset and closing the stream at once. A null context, an empty
     * name or any IOException gives false. Unlike openFd, this works for compressed assets too.
     */
    public static boolean existsFileInAssets(Context contenedor, String fileName) {

        boolean retorno = false;

        if (contenedor != null && !TextUtils.isEmpty(fileName)) {

            AssetManager assetManager = contenedor.getAssets();
            try {
                InputStream inputStream = assetManager.open(fileName);

                if (inputStream != null) {
                    inputStream.close();
                    retorno = true;
                } else {
                    assetManager.close();
                }

            } catch (IOException e) {}
        }

        return retorno;
    }

    /**
     * Checks TmpDir when temporal is true and PermDir otherwise. Because getPathFile creates the
     * folder, the check can create it. With an empty fileName the path is the folder itself, so
     * the result is true.
     */
    public static boolean existsFileInSD(Context contenedor, String fileName, boolean temporal) {

        boolean retorno = false;

        if (contenedor != null) {

            String path = getPathFile(contenedor, fileName, temporal);
            if (!TextUtils.isEmpty(path)) {

                File fileTmp = new File(path);
                retorno = fileTmp != null && fileTmp.exists();
            }
        }

        return retorno;
    }

    /**
     * Checks the asset name first, then the SD name in TmpDir and then in PermDir. An empty
     * fileNameSD returns false even when the asset exists. The two names are independent here,
     * while getBitmap uses pathAsset for the PermDir lookup.
     */
    public static boolean existsFile(Context contenedor, String fileNameAssest, String fileNameSD) {
        if (contenedor != null && !TextUtils.isEmpty(fileNameSD)) {

            if (existsFileInAssets(contenedor, fileNameAssest)) {
                return true;
            } else if (GestorRecursos.existsFileInSD(contenedor, fileNameSD, true)) {
                return true;
            } else if (GestorRecursos.existsFileInSD(contenedor, fileNameSD, false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes whatever file sits at the resolved path and ignores the result of delete; a missing
     * file does nothing. With an empty name the path is the folder, which File.delete removes only
     * when it is empty.
     */
    public static void deleteBitmap(Context contenedor, String fileName, boolean temporal) {

        if (contenedor != null) {

            try {

                String path = getPathFile(contenedor, fileName, temporal);
                File fileTmp = new File(path);
                if (fileTmp != null && fileTmp.exists()) {
                    fileTmp.delete();
                }

            } catch (Exception e) {
                if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Appends "TmpDir" or "PermDir" plus a separator directly to the cache root, which has no
     * trailing separator. For example, a root of "/data/app/cache" with name "p.png" gives
     * "/data/app/cacheTmpDir/p.png". A null or empty name returns the folder path ending in a
     * separator. The result is null when no root is available.
     */
    public static String getPathFile(Context contenedor, String nombreFichero, boolean temporal) {

        String pathFile = null;

        if (contenedor != null) {

            String whatFolder = getPathDir(contenedor);

            if (!TextUtils.isEmpty(whatFolder)) {

                if (temporal) {
                    whatFolder += "TmpDir" + File.separator;
                } else {
                    whatFolder += "PermDir" + File.separator;
                }

                // mkdirs creates the folder on first use; its boolean result is not checked.
                File folder = new File(whatFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                pathFile = whatFolder;

                if (!TextUtils.isEmpty(nombreFichero)) {
                    pathFile += nombreFichero;
                }
            }
        }

        return pathFile;
    }

    /**
     * Prefers the external cache directory, which is null when external storage is unavailable,
     * and otherwise falls back to the internal cache. The path is returned without a trailing
     * separator.
     */
    private static String getPathDir(Context contenedor) {

        File folder = null;

        if (contenedor != null) {
            folder = contenedor.getExternalCacheDir();

            if (folder == null) {
                //Usar otro dir
                folder = contenedor.getCacheDir();
            }

            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        return folder != null ? folder.getAbsolutePath() : null;
    }

    /**
     * Returns the TmpDir or PermDir folder path ending in a separator, creating the folder if
     * needed.
     */
    public static String getPathDir(Context contenedor, boolean temporal) {

        return getPathFile(contenedor, null, temporal);
    }

    /**
     * Opens a stream that the caller must close, or returns null when the file is missing. The
     * first getPathFile call only checks that a cache root exists; the path is then built again
     * for the stream.
     */
    private static FileInputStream getFileInSD(Context contenedor, String fileName, boolean temporal) {

        if (contenedor != null && !TextUtils.isEmpty(getPathFile(contenedor, fileName, temporal))) {
            try {
                return new FileInputStream(getPathFile(contenedor, fileName, temporal));
            } catch (OutOfMemoryError ex) {
                Log.e(TAG, " OutOfMemoryError To Load: " + fileName);
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            } catch (FileNotFoundException e){ /*Si no existe fichero no hace nada */}
        }

        return null;
    }

    /**
     * Looks up pathAsset in the assets, then pathTmp in TmpDir, then pathAsset in PermDir.
     * Downsampling happens only when both width and height are non-null. The result is null when
     * nothing is found or decoding fails.
     */
    public static Bitmap getBitmap(Context context, String pathAsset, String pathTmp, Integer width, Integer height) {

        if (GestorRecursos.existsFileInAssets(context, pathAsset)) {
            //Existe el asset
            return GestorRecursos.getBitmapFromAsset(context, pathAsset, width, height);
        } else if (GestorRecursos.existsFileInSD(context, pathTmp, true)) {
            //Existe el Fichero en la caché
            return GestorRecursos.getBitmapFromSD(context, pathTmp, width, height, true);
        } else if (GestorRecursos.existsFileInSD(context, pathAsset, false)) {
            //Existe el Fichero en BBDD o guardado
            return GestorRecursos.getBitmapFromSD(context, pathAsset, width, height, false);
        }

        return null;
    }

    /**
     * Decodes in two passes, because the bounds pass consumes the stream and the file has to be
     * reopened for the pixel pass. If either size is null, default options decode the image at
     * full resolution.
     */
    private static Bitmap getBitmapFromSD(Context contenedor, String fileName, Integer width, Integer height, boolean temporal) {

        Bitmap bitmap = null;

        if (contenedor != null) {

            String pathFile = getPathFile(contenedor, fileName, temporal);
            if (!TextUtils.isEmpty(pathFile)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                FileInputStream fileInputStream = null;

                if (width != null && height != null) {
                    try {

                        fileInputStream = new FileInputStream(pathFile);

                        // In bounds mode, decodeStream fills outWidth and outHeight without
                        // allocating pixels and returns null.
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 1;
                        BitmapFactory.decodeStream(fileInputStream, null, options);

                        options.inSampleSize = GestorRecursos.calculateInSampleSize(options, width, height);
                        // inJustDecodeBounds must be reset, or the second pass would also return
                        // no bitmap.
                        options.inJustDecodeBounds = false;

                    } catch (FileNotFoundException e){
                        return null;
                    } finally {
                        closeStream(fileInputStream);
                        fileInputStream = null;
                    }
                }

                try {

                    fileInputStream = new FileInputStream(pathFile);
                    // decodeStream returns null when the file holds no decodable image.
                    bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);

                } catch (FileNotFoundException e){
                    return bitmap;
                } finally {
                    closeStream(fileInputStream);
                    fileInputStream = null;
                }
            }
        }

        return bitmap;
    }

    /**
     * Uses the same two-pass decode as the SD version, reading from assets. An OutOfMemoryError in
     * the pixel pass is logged and gives null, and an IOException on open is caught by the outer
     * try, which also gives null.
     */
    private static Bitmap getBitmapFromAsset(Context contenedor, String fileName, Integer width, Integer height) {

        Bitmap bitmap = null;

        if (contenedor != null) {

            AssetManager assetManager = contenedor.getAssets();

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream inputStream = null;

                if (width != null && height != null) {
                    try {

                        inputStream = assetManager.open(fileName);

                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 1;
                        BitmapFactory.decodeStream(inputStream, null, options);

                        options.inSampleSize = GestorRecursos.calculateInSampleSize(options, width, height);
                        options.inJustDecodeBounds = false;

                    } catch (FileNotFoundException e){
                        return null;
                    } finally {
                        closeStream(inputStream);
                        inputStream = null;
                    }
                }

                try {

                    inputStream = assetManager.open(fileName);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                } catch(OutOfMemoryError ex){
                    Log.e(TAG, " OutOfMemoryError To Load: "+fileName);
                    if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                } catch (FileNotFoundException e){
                    //Si no existe fichero no hace nada
                } finally {
                    closeStream(inputStream);
                    inputStream = null;
                }

            } catch (IOException e) {/* Si no existe fichero */}
        }

        return bitmap;
    }

    /**
     * Returns 1 when the image already fits the requested box. Otherwise it divides the shorter
     * side by the matching requested side and rounds the result. For example, a 4000×3000 image
     * with a request of 800×600 gives round(3000/600) = 5. The decoder rounds that down to 4, so
     * the bitmap comes out at 1000×750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options opciones,
                                             int reqWidth, int reqHeight) {

        // Raw width and height of image

        final int height = opciones.outHeight;
        final int width = opciones.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // A very wide image can round to 0. For example, 1000×100 with a request of 500×500
            // gives round(100/500) = 0, which the decoder treats as 1.
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Accepts null and swallows close errors, so it can be called freely in finally blocks.
     */
    public static void closeStream(Closeable closeable) {

        if (closeable != null) {

            try{ closeable.close();
            } catch(IOException ex){ }
        }
    }

    /**
     * Writes the bitmap to the resolved path and overwrites any existing file, since append is
     * false. Quality 100 is passed to compress, and lossless formats such as PNG ignore it. A null
     * context returns false, and any exception is logged and returns false.
     */
    public static boolean saveBitmapToSD(Context context, Bitmap bitmap, String name,
                                         Bitmap.CompressFormat format, boolean temporal) {

        boolean isOK = false;

        if (context != null) {

            isOK = true;

            String pathFile = getPathFile(context, name, temporal);

            if (!TextUtils.isEmpty(pathFile) && bitmap != null) {

                FileOutputStream fos = null;

                try {

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The bitmap is compressed in memory before the file is opened, so a
                    // compression failure leaves the existing file untouched.
                    bitmap.compress(format, 100 , bytes);

                    fos = new FileOutputStream(pathFile, false);
                    fos.write(bytes.toByteArray());

                    isOK = true;

                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(ex.getMessage()))
                        Log.e(TAG, ex.getMessage(), ex);

                    isOK = false;
                } finally {

                    if (fos != null) {

                        try {
                            fos.flush();
                        } catch (IOException ex) { }

                        try {
                            fos.close();
                        } catch (IOException e) { }

                        fos = null;
                    }
                }
            }
        }

        return isOK;
    }

    /**
     * Returns true at once when the target file already exists. Otherwise it downloads to a
     * sibling named with the current milliseconds followed by name, then renames that file to the
     * target; for example, millis 123 and name "a.mp3" give the temporary file "123a.mp3".
     */
    public static boolean downloadAndSaveFile(Context contenedor, String linkUrl, String name, boolean temporal) {

        boolean isOK = false;

        if (contenedor != null) {

            File file = new File(getPathFile(contenedor, name, temporal));

            if (!file.exists()) {

                String pathTmp = getPathFile(contenedor, String.valueOf(System.currentTimeMillis()).concat(name), temporal);
                isOK = downloadAndSaveFile(contenedor, linkUrl, pathTmp);

                File tmpFile = new File(pathTmp);

                if (isOK) {

                    // If the target appeared while the download ran, the new copy is deleted and
                    // the result stays true. A failed rename deletes the temporary file and
                    // returns false.
                    if (file.exists()) {
                        tmpFile.delete();
                    } else if (tmpFile.exists()){
                        isOK = tmpFile.renameTo(file);
                        if (!isOK) {
                            tmpFile.delete();
                        }
                    }
                }
            } else {
                isOK = true;
            }
        }

        return isOK;
    }

    /**
     * Downloads to pathFile and returns true only after an HTTP 200 body has been fully written.
     * Exceptions are logged and give false. The connection is always disconnected at the end.
     */
    private static boolean downloadAndSaveFile(Context context, String destinationURL, String pathFile) {

        boolean isOK = false;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        HttpURLConnection urlConnection = null;

        try {

            destinationURL = destinationURL.replace("http://", "https://");
            URL url = new URL(destinationURL);

            if (url.getProtocol().equals("https")) {
                buildSslSocketFactory(context);
            }

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(Constantes.CONNECT_TIMEOUT_MILIS);         //10 segundos
            urlConnection.setReadTimeout(Constantes.SOCKET_TIMEOUT_MILIS);            //10 segundos
            urlConnection.connect();

            // Check HTTP return code
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including 204 and 206, is logged and counted as
                // failure, and no file is written.
                Log.e(TAG, "Server returned HTTP " + urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());
                isOK = false;
            } else {

                inputStream = urlConnection.getInputStream();

                // Open stream file
                fileOutputStream = new FileOutputStream(pathFile);

                byte data[] = new byte[4096];
                int read;
                // read returns -1 at end of stream, and only the bytes read are written, so a
                // short final chunk isn't padded to 4096.
                while ((read = inputStream.read(data)) != -1)
                    fileOutputStream.write(data, 0, read);

                isOK = true;
            }
        } catch (Exception e) { if (e.getMessage() != null && !e.getMessage().isEmpty()) { Log.e(TAG, e.getMessage(), e); }
        } finally {
            try { if (fileOutputStream != null) {fileOutputStream.close();} if (inputStream != null) {inputStream.close();}
            } catch (IOException e) {
                //This will be ignored, since either we are finished and this doesn't hurt, or something went wrong
                // already and we're in a failure state already
            }
            if (urlConnection != null) { urlConnection.disconnect(); }
        }

        return isOK;
    }

    /**
     * Builds a socket factory that trusts only the single certificate from a bundled asset, stored
     * under the alias "ca". Each listed checked exception is printed, and the method then returns
     * null.
     */
    private static SSLSocketFactory buildSslSocketFactory(Context context) {

        TrustManagerFactory trustManagerFactory;
        SSLContext sslContext;

        try {
            // Loading CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream cert = context.getResources().getAssets().open("amazon.crt");
            InputStream caInput = new BufferedInputStream(cert);

            Certificate ca;

            try {
                // The finally block closes the certificate stream even when parsing throws.
                ca = cf.generateCertificate(caInput);
            } finally {
                caInput.close();
            }

            // Creating a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Creating a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(keyStore);

            // Creating an SSLSocketFactory that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            return sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
