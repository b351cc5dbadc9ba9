// Stand-in for ARCore's LightEstimate (com.google.ar:core, not served by any registry): an evenly
// lit scene.
package com.google.ar.core;

public class LightEstimate {

    /** Colour scale (r, g, b) and average pixel intensity of the camera image. */
    public void getColorCorrection(float[] dest, int offset) {
        // Fixed values here; ARCore derives them from each camera image.
        dest[offset] = 1f;
        dest[offset + 1] = 1f;
        dest[offset + 2] = 1f;
        dest[offset + 3] = 0.5f;
    }
}
