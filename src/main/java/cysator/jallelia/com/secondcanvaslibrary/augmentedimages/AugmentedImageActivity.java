package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ar.core.AugmentedImage;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;

import java.io.IOException;
import java.util.Collection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.augmentedimages.rendering.ArBackgroundRenderer;

/**
 * Scans camera frames for any image in the helper's database. On the first detection it shows the
 * progress panel, waits, then returns the image name as an Integer extra under
 * PARAM_ID_OBRA_FOUNDED and finishes.
 */
public class AugmentedImageActivity extends AppCompatActivity implements GLSurfaceView.Renderer {

    /**
     * Delay between the first detection and finishing, so the progress panel stays visible for
     * about one second.
     */
    private static final int FOUNDED_IMAGE_WAIT_EXIT_TIME_MS = 1000;

    private static final String TAG = AugmentedImageActivity.class.getSimpleName();
    public static final String PARAM_ID_OBRA_FOUNDED = "foundedObra";

    private final TrackingStateHelper trackingStateHelper = new TrackingStateHelper(this);

    private Session session;
    private GLSurfaceView surfaceView;

    // Augmented image that was found
    AugmentedImage mFoundedAugmentedImage;

    // Renders the camera image as background
    private final ArBackgroundRenderer backgroundRenderer = new ArBackgroundRenderer();

    private DisplayRotationHelper displayRotationHelper;

    AugmentedImagesHelper mAugmentedHelper;

    private FrameLayout mPanelVelo;
    private ProgressBar mPbItemProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_augmented_image);

        surfaceView = findViewById(R.id.surfaceview);
        displayRotationHelper = new DisplayRotationHelper(this);

        // Set up renderer.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        surfaceView.setWillNotDraw(false);

        mPanelVelo = findViewById(R.id.panelVelo);
        mPbItemProgress = findViewById(R.id.pbItemProgress);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (session == null) {

            if (!CameraPermissionHelper.hasCameraPermission(this)) {
                CameraPermissionHelper.requestCameraPermission(this);
                return;
            }
            mAugmentedHelper = AugmentedImagesHelper.getInstance(this);
        }

        // Setting the listener starts helper initialization if needed. It fires immediately if the
        // helper is already prepared, otherwise later from the helper's worker thread, posted to
        // the UI thread.
        mAugmentedHelper.setInitializationListener(errorText -> {
            // A null or empty error means the session and image database are ready. Each resume
            // reconfigures the session before resuming it.
            if (TextUtils.isEmpty(errorText)) {
                session = mAugmentedHelper.getSession();

                Config config = new Config(session);
                config.setFocusMode(Config.FocusMode.AUTO);
                config.setAugmentedImageDatabase(mAugmentedHelper.getImageDatabase());
                session.configure(config);

                resumeSession();
                mPanelVelo.setVisibility(View.GONE);
                mPbItemProgress.setVisibility(View.GONE);
            } else {
                new AlertDialog.Builder(this).setMessage(getString(R.string.image_recognition_error))
                        .setPositiveButton(getString(R.string.image_recognition_back), (dialog, which) -> {
                            finish();
                        }).create().show();
            }
        });
    }

    /**
     * If the camera is unavailable the session is cleared, so onDrawFrame only clears the screen
     * and onPause skips pausing. The surface view and rotation helper are not resumed in that
     * case.
     */
    private void resumeSession() {
        try {
            session.resume();
        } catch (CameraNotAvailableException e) {
            Toast.makeText(this, "Camera not available. Try restarting the app.", Toast.LENGTH_SHORT).show();
            session = null;
            return;
        }

        surfaceView.onResume();
        displayRotationHelper.onResume();
    }

    public void onPause() {
        // The listener is cleared first so that an initialization finishing while paused does not
        // configure and resume the session.
        super.onPause();
        if (mAugmentedHelper != null) {
            mAugmentedHelper.setInitializationListener(null);
        }
        if (session != null) {
            // The GL thread is stopped before the session is paused, so onDrawFrame cannot call
            // update() on a paused session.
            displayRotationHelper.onPause();
            surfaceView.onPause();
            session.pause();
        }
    }

    /**
     * Only a denial is handled. If no rationale should be shown, the settings screen is opened
     * before finishing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!CameraPermissionHelper.hasCameraPermission(this)) {
            Toast.makeText(this, "Camera permissions are needed to run this application", Toast.LENGTH_LONG).show();
            if (!CameraPermissionHelper.shouldShowRequestPermissionRationale(this)) {
                CameraPermissionHelper.launchPermissionSettings(this);
            }
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        FullScreenHelper.setFullScreenOnWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);

        // Prepare the rendering objects. This involves reading shaders, so may throw an IOException.
        try {
            // Create the texture and pass it to ARCore session to be filled during update().
            backgroundRenderer.createOnGlThread(this);
        } catch (IOException e) {
            Log.e(TAG, "Failed to read an asset file", e);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        displayRotationHelper.onSurfaceChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Clear screen to notify driver it should not load any pixels from previous frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // The session stays null until initialization succeeds, and again after a camera failure.
        if (session == null) {
            return;
        }
        // Notify ARCore session that the view size changed so that the perspective matrix and
        // the video background can be properly adjusted.
        displayRotationHelper.updateSessionIfNeeded(session);

        try {
            // The texture name must be set before update() so that the camera image is written
            // into the renderer's texture.
            session.setCameraTextureName(backgroundRenderer.getTextureId());

            // Obtain the current frame from ARSession. When the configuration is set to
            // UpdateMode.BLOCKING (it is by default), this will throttle the rendering to the
            // camera framerate.
            Frame frame = session.update();
            Camera camera = frame.getCamera();

            // Keep the screen unlocked while tracking, but allow it to lock when tracking stops.
            trackingStateHelper.updateKeepScreenOnFlag(camera.getTrackingState());

            // If frame is ready, render camera preview image to the GL surface.
            backgroundRenderer.draw(frame);

            // Get projection matrix.
            float[] projmtx = new float[16];
            camera.getProjectionMatrix(projmtx, 0, 0.1f, 100.0f);

            // Get camera matrix.
            float[] viewmtx = new float[16];
            camera.getViewMatrix(viewmtx, 0);

            // Compute lighting from average intensity of the image.
            // The first three components are color scaling factors.
            // The last one is the average pixel intensity in gamma space.
            final float[] colorCorrectionRgba = new float[4];
            frame.getLightEstimate().getColorCorrection(colorCorrectionRgba, 0);

            // Look for detected augmented images.
            lookForAugmentedImages(frame, projmtx, viewmtx, colorCorrectionRgba);

        } catch (Throwable t) {
            // Avoid crashing the application due to unhandled exceptions.
            Log.e(TAG, "Exception on the OpenGL thread", t);
        }
    }

    private void lookForAugmentedImages(Frame frame,
                                        float[] projmtx,
                                        float[] viewmtx, float[] colorCorrectionRgba) {

        // Only trackables whose state changed in this frame are returned, so an image that stays
        // in one state is not reported again.
        Collection<AugmentedImage> updatedAugmentedImages =
                frame.getUpdatedTrackables(AugmentedImage.class);

        // Report the first image that has been detected.
        for (AugmentedImage augmentedImage : updatedAugmentedImages) {
            switch (augmentedImage.getTrackingState()) {
                case PAUSED:
                    // When an image is in PAUSED state, but the camera is not PAUSED, it has been detected,
                    // but not yet tracked.
                    Log.d(TAG, "Encontrada imagen idObra = " + augmentedImage.getName());
                    onAugmentedImageFounded(augmentedImage);
                    break;
            }
        }
    }

    /**
     * Runs on the GL thread. Only the first detection counts, and the field is never cleared, so
     * each activity instance returns at most one result.
     */
    private void onAugmentedImageFounded(AugmentedImage augmentedImage) {
        if (mFoundedAugmentedImage != null) {
            return;
        }
        mFoundedAugmentedImage = augmentedImage;

        runOnUiThread(() -> {
            mPanelVelo.setVisibility(View.VISIBLE);
            mPbItemProgress.setVisibility(View.VISIBLE);
            // The Handler is created inside runOnUiThread, so it binds to the main looper and
            // setResult() also runs on the UI thread.
            new Handler().postDelayed(() -> setResult(), FOUNDED_IMAGE_WAIT_EXIT_TIME_MS);
        });
    }

    private void setResult() {
        Log.d("Intent", "AugmentedActivity");
        try {

            Intent intent = new Intent();

            // The helper names images with String.valueOf(idObra), so the name parses back to the
            // same id. If parsing fails, no result is set and the activity finishes with the
            // default RESULT_CANCELED.
            intent.putExtra(PARAM_ID_OBRA_FOUNDED, Integer.valueOf(mFoundedAugmentedImage.getName()));
            setResult(Activity.RESULT_OK, intent);
        } catch (NumberFormatException e) {
        }

        finish();
    }

}
