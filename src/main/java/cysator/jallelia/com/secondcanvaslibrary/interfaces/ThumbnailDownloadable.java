/*
 * Contract for objects that expose a URL string through getUrl.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

public interface ThumbnailDownloadable {

    public String getUrl();
}
