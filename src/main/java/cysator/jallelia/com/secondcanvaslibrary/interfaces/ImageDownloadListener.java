/*
 * Callbacks that report, per URL, either the downloaded Bitmap or a failed download.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

import android.graphics.Bitmap;

public interface ImageDownloadListener
{
    void imageDownloaded(String url, Bitmap bitmapImage);

    void imageDownloadFailed(String url);
}
