// Stand-in for ARCore's Frame (com.google.ar:core, not served by any registry): what the camera
// sees at one update of the session.
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {

    private final Camera mCamera;
    private final LightEstimate mLightEstimate = new LightEstimate();
    private final List<AugmentedImage> mUpdatedImages;

    Frame(Camera camera, List<AugmentedImage> updatedImages) {
        mCamera = camera;
        mUpdatedImages = updatedImages;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public LightEstimate getLightEstimate() {
        return mLightEstimate;
    }

    /** The trackables of the given type that changed in this frame. */
    public <T> Collection<T> getUpdatedTrackables(Class<T> filterType) {
        // Only AugmentedImage is reported here; ARCore also returns planes and points.
        List<T> result = new ArrayList<>();
        if (filterType.isAssignableFrom(AugmentedImage.class)) {
            for (AugmentedImage image : mUpdatedImages) {
                result.add(filterType.cast(image));
            }
        }
        return result;
    }

    /** No camera picture is drawn (see Session), so the display's texture coordinates pass unchanged. */
    public void transformDisplayUvCoords(FloatBuffer uvCoords, FloatBuffer outUvCoords) {
        outUvCoords.put(uvCoords);
    }
}
