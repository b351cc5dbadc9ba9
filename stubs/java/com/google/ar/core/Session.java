// Stand-in for ARCore's Session (com.google.ar:core, not served by any registry): no camera is
// here, so a test shows the session a picture with showImage(name); each update then reports the
// picture of the configured database under that name as a detected augmented image.
package com.google.ar.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static volatile String sShownImage;

    private volatile Config mConfig;
    private volatile float mAspectRatio = 1f;

    public Session(Context context) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException,
            UnavailableDeviceNotCompatibleException {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission is not granted");
        }
    }

    /**
     * Test only: the camera now sees the picture added to an AugmentedImageDatabase under this name
     * (null: it sees none of them). Nothing in the app calls it.
     */
    public static void showImage(String name) {
        sShownImage = name;
    }

    public void configure(Config config) {
        mConfig = config;
    }

    public void resume() throws CameraNotAvailableException {
    }

    public void pause() {
    }

    /** The size of the view the camera image is shown in, which sets the camera's aspect ratio. */
    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
        if (widthPx > 0 && heightPx > 0) {
            mAspectRatio = (float) widthPx / heightPx;
        }
    }

    /** No camera image is written to the texture: the background stays as drawn. */
    public void setCameraTextureName(int textureId) {
    }

    public Frame update() throws CameraNotAvailableException {
        List<AugmentedImage> updated = new ArrayList<>();
        String shown = sShownImage;
        Config config = mConfig;
        if (shown != null && config != null && config.getAugmentedImageDatabase() != null
                && config.getAugmentedImageDatabase().contains(shown)) {
            updated.add(new AugmentedImage(shown));
        }
        return new Frame(new Camera(mAspectRatio), updated);
    }
}
