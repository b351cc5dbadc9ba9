/*
 * Keeps the screen on while ARCore reports TRACKING and lets it turn off for any other state. The
 * window flag is touched only when the state passed in differs from the one of the previous call.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.app.Activity;
import android.view.WindowManager;

import com.google.ar.core.TrackingState;

/**
 * Mantiene la pantalla encendida mientras la cámara está siguiendo; la deja apagarse si deja de hacerlo.
 */
public final class TrackingStateHelper {

    private final Activity mActivity;
    /**
     * This is null until the first call, so the first non-null state passed in always reaches the
     * window.
     */
    private TrackingState mPreviousTrackingState;

    public TrackingStateHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void updateKeepScreenOnFlag(final TrackingState trackingState) {
        // Repeated states return early, so calling this for every frame costs nothing. Comparing
        // with == is enough for enum constants.
        if (trackingState == mPreviousTrackingState) {
            return;
        }
        mPreviousTrackingState = trackingState;

        // Window flags are changed on the UI thread, because this method may be called from
        // another thread. runOnUiThread posts the change when the caller is not the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (trackingState == TrackingState.TRACKING) {
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }
}
