// Stand-in for ARCore's AugmentedImage (com.google.ar:core, not served by any registry): a picture
// of the database that the camera has just detected (not yet tracked).
package com.google.ar.core;

public class AugmentedImage {

    private final String mName;

    AugmentedImage(String name) {
        mName = name;
    }

    /**
     * Always PAUSED here, while ARCore reports the image's current state.
     */
    public TrackingState getTrackingState() {
        return TrackingState.PAUSED;
    }

    public String getName() {
        return mName;
    }
}
