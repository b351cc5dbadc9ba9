// Stand-in for ARCore's Camera (com.google.ar:core, not served by any registry): a camera that
// tracks, standing at the origin and looking down -z.
package com.google.ar.core;

import android.opengl.Matrix;

public class Camera {

    private static final float FIELD_OF_VIEW_Y = 60f;

    private final float mAspectRatio;

    Camera(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public TrackingState getTrackingState() {
        return TrackingState.TRACKING;
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        Matrix.perspectiveM(dest, offset, FIELD_OF_VIEW_Y, mAspectRatio, near, far);
    }

    public void getViewMatrix(float[] dest, int offset) {
        Matrix.setIdentityM(dest, offset);
    }
}
