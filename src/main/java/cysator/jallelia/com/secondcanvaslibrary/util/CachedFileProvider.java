/*
 * Content provider that serves read-only file descriptors for names passed as the URI's single
 * path segment. openFile matches the URI, then getParcelFileDescriptor looks the name up in order:
 * app assets first, then the two SD locations that GestorRecursos checks. Assets cannot be opened
 * as plain files, so they are first copied into the cache directory under the same relative name.
 * Query, insert, update, delete and getType do nothing and return null or 0, so only file access
 * is served.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;

public class CachedFileProvider extends ContentProvider {

    private final String TAG = CachedFileProvider.class.getName();

    /**
     * Built in onCreate; code 1 marks URIs of this provider's authority that have exactly one path
     * segment.
     */
    private UriMatcher uriMatcher;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(Constantes.AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER, "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.v(TAG, "Called with uri: '" + uri + "'." + uri.getLastPathSegment());
        switch (uriMatcher.match(uri)) {
            case 1:
                ParcelFileDescriptor parcelFileDescriptor=null;
                try {
                    // An IOException from the lookup or the copy is only logged; the null result
                    // then becomes a FileNotFoundException below, the only checked type openFile
                    // may throw. The requested mode is ignored and every descriptor is read-only.
                    parcelFileDescriptor= getParcelFileDescriptor(getContext(),uri.getLastPathSegment());
                } catch (IOException e) {
                    Log.v(TAG, "Unsupported uri: '" + uri + "'.");
                }
                if(parcelFileDescriptor!=null) {
                    return parcelFileDescriptor;

                }else{
                    throw new FileNotFoundException("Unsupported uri: "
                            + uri.toString());
                }

            // Any URI that is not a single segment under this authority ends here.
            default: {
                Log.v(TAG, "Unsupported uri: '" + uri + "'.");
                throw new FileNotFoundException("Unsupported uri: "
                        + uri.toString());
            }
        }
    }

    private ParcelFileDescriptor getParcelFileDescriptor(Context ctx,String filePath) throws FileNotFoundException, IOException
    {
        // A null context or an empty name gives null, which openFile reports as
        // FileNotFoundException.
        if(ctx==null||TextUtils.isEmpty(filePath)){
            return null;
        }
        /*
                Los ficheros de assets se copian al directorio de cache
         */
        if(GestorRecursos.existsFileInAssets(ctx,filePath)){
            // The cached copy is overwritten on each request, so it reflects the current asset;
            // mkdirs covers names that contain directory parts.
            File cacheFile = new File(ctx.getCacheDir(), filePath);
            cacheFile.getParentFile().mkdirs();
            copyToCacheFile(filePath, cacheFile);
            return ParcelFileDescriptor.open(cacheFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }else if(GestorRecursos.existsFileInSD(ctx,filePath, true)){
            String filetoShare=GestorRecursos.getPathFile(ctx, filePath, true);
            return ParcelFileDescriptor.open(new File(filetoShare),ParcelFileDescriptor.MODE_READ_ONLY);
        }else if(GestorRecursos.existsFileInSD(ctx, filePath, false)){
            String filetoShare=GestorRecursos.getPathFile(ctx, filePath, false);
            return ParcelFileDescriptor.open(new File(filetoShare), ParcelFileDescriptor.MODE_READ_ONLY);
        }else{
            return null;
        }
    }

    /**
     * Copies the asset at filePath into cacheFile.
     *
     * @param filePath The path to the asset.
     * @param cacheFile The file to copy the asset into.
     * @throws IOException
     */
    private void copyToCacheFile(final String filePath, final File cacheFile)
            throws IOException {

        // The nested finally blocks close the output and then the input, even when opening the
        // output or copying fails.
        final InputStream inputstream = getContext().getAssets().open(
                filePath, AssetManager.ACCESS_BUFFER);
        try {
            final FileOutputStream outputStream = new FileOutputStream(cacheFile, false);
            try {
                copyStream(inputstream, outputStream);
            } finally {
                outputStream.close();
            }
        } finally {
            inputstream.close();
        }
    }

    /**
     * Copies data from a source stream to a destination stream, ignoring any error.
     */
    private void copyStream(InputStream is, OutputStream os) {
        try {
            // Copies in 1024-byte chunks until read returns -1; for a 2500-byte asset that means
            // reads of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentvalues, String s,
                      String[] as) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        return 0;
    }

}
