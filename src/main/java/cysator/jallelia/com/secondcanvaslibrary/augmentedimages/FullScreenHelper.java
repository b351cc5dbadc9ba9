/*
 * Hides the status and navigation bars in sticky immersive mode each time it is called with
 * hasFocus true.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.app.Activity;
import android.view.View;

/**
 * Pantalla completa (sin barras del sistema) mientras la actividad tiene el foco.
 */
public final class FullScreenHelper {

    public static void setFullScreenOnWindowFocusChanged(Activity activity, boolean hasFocus) {
        // When focus is lost nothing is changed, and the flags stay as last set.
        if (hasFocus) {
            // The LAYOUT flags let content lie under the bars so it does not shift when they hide.
            // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the hide flags.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
