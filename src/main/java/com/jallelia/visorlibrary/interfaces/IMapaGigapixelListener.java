/*
 * Single callback that signals the map view can start drawing.
 */
package com.jallelia.visorlibrary.interfaces;

public interface IMapaGigapixelListener {
    void onReadyToDraw();
}
