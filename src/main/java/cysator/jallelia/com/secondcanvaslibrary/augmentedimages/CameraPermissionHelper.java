/*
 * Static helpers around the camera permission that image recognition needs: a check, a request,
 * the rationale query, and a shortcut to the app's system settings page. All of them work on the
 * Activity they are given and keep no state.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permiso de cámara que necesita el reconocimiento de imágenes.
 */
public final class CameraPermissionHelper {

    /**
     * Request code sent with the permission request; the result for it arrives in the calling
     * activity's onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_CODE = 0;
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;

    public static boolean hasCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, CAMERA_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{CAMERA_PERMISSION}, CAMERA_PERMISSION_CODE);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity) {
        // False both before the first request and after the user has chosen not to be asked again,
        // so it cannot tell those two cases apart on its own.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSION);
    }

    /**
     * Abre los ajustes de la aplicación para que el usuario conceda el permiso
     */
    public static void launchPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI picks this application's details page in the system settings, where
        // the permission can be granted by hand.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
