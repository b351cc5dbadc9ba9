/*
 * Loads a thumbnail for one RecyclerView row on the ThreadExecutor pool through
 * ThumbnailDownloadTask.getBitmap. It sets the image only if the holder still shows the row the
 * image was asked for. download clears the ImageView first, so a recycled holder does not show an
 * old picture while it waits. Failures are silent: a null bitmap posts nothing, and the view stays
 * empty.
 */
package cysator.jallelia.com.secondcanvaslibrary.util.downloadimages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cysator.jallelia.com.secondcanvaslibrary.util.ThreadExecutor;

/**
 * Como ThumbnailDownloadTask, para las imágenes de un listado: la imagen sólo se asigna si el holder
 * sigue mostrando la misma posición.
 */
public class ThumbnailListviewTask implements Runnable {

    private final Context mContext;
    /**
     * This is the position given by the caller when the image is requested. It is compared with
     * the holder's layout position when the bitmap arrives.
     */
    private final int mPosition;
    private final String mUrl;
    private final RecyclerView.ViewHolder mHolder;
    private final ImageView mImageView;
    private final Integer mWidth;
    private final Integer mHeight;
    private final boolean mIsTablet;
    private final boolean mTemporal;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ThumbnailListviewTask(Context context, int position, String url, RecyclerView.ViewHolder holder, ImageView imageView,
                                  Integer width, Integer height, boolean isTablet, boolean temporal) {
        this.mContext = context;
        this.mPosition = position;
        this.mUrl = url;
        this.mHolder = holder;
        this.mImageView = imageView;
        this.mWidth = width;
        this.mHeight = height;
        this.mIsTablet = isTablet;
        this.mTemporal = temporal;
    }

    public static void download(Context context, int position, String url, RecyclerView.ViewHolder holder, ImageView imageView,
                                Integer width, Integer height, boolean isTablet, boolean temporal) {
        // This runs on the caller's thread, which must be the UI thread because it changes a view.
        // imageView must not be null.
        imageView.setImageDrawable(null);
        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.execute(new ThumbnailListviewTask(context, position, url, holder, imageView, width, height, isTablet, temporal));
    }

    @Override
    public void run() {
        final Bitmap bitmap = ThumbnailDownloadTask.getBitmap(mContext, mUrl, mWidth, mHeight, mIsTablet, mTemporal);
        if (bitmap != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If the holder now shows another row, for example it was asked for 3 but now
                    // shows 7, the bitmap is dropped, so rows do not show each other's images.
                    if (mHolder.getLayoutPosition() == mPosition) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
