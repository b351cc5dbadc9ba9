/*
 * Keeps an ARCore session's display geometry up to date. A surface resize or any display change
 * sets a dirty flag, and updateSessionIfNeeded then pushes the current rotation and viewport size
 * once and clears the flag. Display events only arrive between onResume and onPause, which
 * register and unregister the listener.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Avisa a la sesión de ARCore del giro de la pantalla y del tamaño de la superficie de dibujo.
 */
public final class DisplayRotationHelper implements DisplayManager.DisplayListener {

    private final Display mDisplay;
    private final DisplayManager mDisplayManager;
    /**
     * Dirty flag shared by the surface and display callbacks, and cleared only after the session
     * has been updated.
     */
    private boolean mViewportChanged;
    private int mViewportWidth;
    private int mViewportHeight;

    public DisplayRotationHelper(Context context) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Rotation is read from the default display each time the session is updated, so it
        // reflects the display's current orientation.
        mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public void onResume() {
        mDisplayManager.registerDisplayListener(this, null);
    }

    public void onPause() {
        mDisplayManager.unregisterDisplayListener(this);
    }

    public void onSurfaceChanged(int width, int height) {
        mViewportWidth = width;
        mViewportHeight = height;
        mViewportChanged = true;
    }

    public void updateSessionIfNeeded(Session session) {
        if (mViewportChanged) {
            // Uses the last size given to onSurfaceChanged; before any call, both dimensions are
            // 0.
            session.setDisplayGeometry(mDisplay.getRotation(), mViewportWidth, mViewportHeight);
            mViewportChanged = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // A rotation can happen without a new surface size, so any display change forces the
        // geometry to be sent again.
        mViewportChanged = true;
    }
}
