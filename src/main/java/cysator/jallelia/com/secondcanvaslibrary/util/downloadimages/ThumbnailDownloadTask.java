/*
 * Loads one image for a URL on the shared ThreadExecutor pool and delivers the result on the main
 * thread. download queues a task, and run calls getBitmap. getBitmap asks GestorRecursos.getBitmap
 * with two names: one built from the URL by Helper and one from the URL's hashCode. Only if that
 * returns null does it download the URL and ask again. The temporal flag picks which of the two
 * names the download is saved under. ThumbnailListviewTask reuses getBitmap, which is static and
 * package-private for that purpose.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.downloadimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import cysator.jallelia.com.secondcanvaslibrary.interfaces.ImageDownloadListener;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.ThreadExecutor;

/**
 * Obtiene la imagen de una URL en segundo plano: de los assets, de la caché (TmpDir/hash de la URL),
 * de la carpeta offline (PermDir/nombre del fichero) o, si no está, la descarga a la caché (temporal)
 * o a la carpeta offline. El resultado se entrega en el hilo principal.
 */
public class ThumbnailDownloadTask implements Runnable {

    private final Context mContext;
    private final String mUrl;
    private final ImageView mImageView;
    private final Integer mWidth;
    private final Integer mHeight;
    private final boolean mIsTablet;
    private final boolean mTemporal;
    private final ImageDownloadListener mListener;
    /**
     * This handler is bound to the main looper, so the post in run always lands on the UI thread,
     * whatever thread builds the task.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ThumbnailDownloadTask(Context context, String url, ImageView imageView, Integer width, Integer height,
                                  boolean isTablet, boolean temporal, ImageDownloadListener listener) {
        this.mContext = context;
        this.mUrl = url;
        this.mImageView = imageView;
        this.mWidth = width;
        this.mHeight = height;
        this.mIsTablet = isTablet;
        this.mTemporal = temporal;
        this.mListener = listener;
    }

    public static void download(Context context, String url, ImageView imageView, Integer width, Integer height,
                                boolean isTablet, boolean temporal, ImageDownloadListener listener) {
        // getInstance is called before threadService is read. Its return value is unused, and the
        // pool is reached through the static field.
        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.execute(new ThumbnailDownloadTask(context, url, imageView, width, height, isTablet, temporal, listener));
    }

    @Override
    public void run() {
        final Bitmap bitmap = getBitmap(mContext, mUrl, mWidth, mHeight, mIsTablet, mTemporal);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null bitmap leaves the ImageView as it was. Only the listener is told of the
                // failure.
                if (bitmap != null) {
                    if (mImageView != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                    if (mListener != null) {
                        mListener.imageDownloaded(mUrl, bitmap);
                    }
                } else if (mListener != null) {
                    mListener.imageDownloadFailed(mUrl);
                }
            }
        });
    }

    static Bitmap getBitmap(Context context, String url, Integer width, Integer height, boolean isTablet, boolean temporal) {
        // A null context or a null or empty URL gives null, which run reports to the listener as a
        // failure.
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        String fileName = Helper.getFileNameFromURL(context, isTablet, url, true);
        // hashCode can be negative, so this name may start with a minus sign, for example
        // "-12345".
        String tmpName = String.valueOf(url.hashCode());

        Bitmap bitmap = GestorRecursos.getBitmap(context, fileName, tmpName, width, height);
        // The second lookup runs only when the download reports success, and it uses the same two
        // names, so a file saved under either one is found. For example, temporal true saves under
        // tmpName and temporal false saves under fileName.
        if (bitmap == null && GestorRecursos.downloadAndSaveFile(context, url, temporal ? tmpName : fileName, temporal)) {
            bitmap = GestorRecursos.getBitmap(context, fileName, tmpName, width, height);
        }

        return bitmap;
    }
}
