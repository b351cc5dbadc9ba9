/*
 * Prepares ARCore augmented image recognition through one shared instance: a background thread
 * loads the list of works, checks ARCore availability, creates a Session and fills an
 * AugmentedImageDatabase with bitmaps downloaded from each work's URL. initialize() starts that
 * thread, which moves mState from STATE_PREPARING to an outcome state and reports to two listeners
 * through the activity's UI thread. Callers set an availability listener to learn whether
 * recognition can run, and an initialization listener to learn when the session is ready. Setting
 * the initialization listener is itself what starts preparation when the state allows it, after
 * which getSession() and getImageDatabase() return the objects built on the thread.
 */
package cysator.jallelia.com.secondcanvaslibrary.augmentedimages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.RecognitionObra;
import cysator.jallelia.com.secondcanvaslibrary.util.FindRecognitionObrasInteractorImpl;

public class AugmentedImagesHelper {

    private static final String TAG = AugmentedImagesHelper.class.getSimpleName();

    /**
     * Results of checkArCoreAvailability; FIXABLE means ARCore is supported but not installed or
     * too old, which fixAvailabilityAndInitialize can try to resolve.
     */
    public static final int ARCORE_AVAILABILITY_UNAVAILABLE = 0;
    public static final int ARCORE_AVAILABILITY_FIXABLE = 1;
    public static final int ARCORE_AVAILABILITY_AVAILABLE = 2;

    /**
     * Error codes passed as the second argument of onAugmentedImagesAvailabilityChange; NO_ERROR
     * (-1) is the value sent together with available == true.
     */
    public static final int AUG_IMG_AVAILABILITY_ERROR_NEED_UPDATE_ARCORE = 0;
    public static final int AUG_IMG_AVAILABILITY_ERROR_NEED_CAMERA_PERMISSION = 1;
    public static final int AUG_IMG_AVAILABILITY_ERROR_NO_IMAGES = 2;
    public static final int AUG_IMG_AVAILABILITY_ERROR_NO_ERROR = -1;

    /**
     * Values of mState. initialize() only starts a run from UNPREPARED or AVAILABLE, and
     * setInitializationListener never restarts from ARCORE_UNAVAILABLE or NO_IMAGES_TO_RECOGNIZE.
     * setAvailabilityListener treats any value >= STATE_AVAILABLE as available, so the numeric
     * order matters.
     */
    public static final int STATE_UNPREPARED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_ARCORE_UNAVAILABLE = 2;
    public static final int STATE_NO_IMAGES_TO_RECOGNIZE = 3;
    public static final int STATE_AVAILABLE = 4;
    public static final int STATE_PREPARED = 5;

    /**
     * Created once and kept, so later getInstance calls with another activity still get the helper
     * holding the first activity as mContext.
     */
    static AugmentedImagesHelper mInstance;

    AugmentedImagesInitializationListener mInitializationListener;

    AugmentedImagesAvailabilityListener mAvailabilityListener;

    /**
     * Message of the last failure while building the session or the database; cleared by
     * initialize() and replayed to a newly set initialization listener.
     */
    String mError;

    int mState;

    private AugmentedImagesRunnable runnable;
    private Thread mThread;

    /**
     * Set before the works interactor is started on the UI thread and cleared by its callback,
     * which ends the polling loop in the runnable.
     */
    private boolean mDbLoading = false;

    private List<RecognitionObra> mDbObras;

    /**
     * Starts true so the first requestInstall may prompt the user; set false once an install was
     * requested, after which a FIXABLE result counts as unavailable.
     */
    private boolean mUserRequestedInstall = true;

    private AugmentedImageDatabase mImageDatabase;

    private Session mSession;

    FragmentActivity mContext;

    private AugmentedImagesHelper(FragmentActivity context) {
        mContext = context;
        mState = STATE_UNPREPARED;
    }

    public static AugmentedImagesHelper getInstance(FragmentActivity context) {
        if (mInstance == null) {
            mInstance = new AugmentedImagesHelper(context);
        }

        return mInstance;
    }

    /**
     * Replays a positive result at once when the state is already AVAILABLE or PREPARED, so a
     * listener set late still hears it; earlier failures are not replayed.
     */
    public void setAvailabilityListener(AugmentedImagesAvailabilityListener listener) {
        mAvailabilityListener = listener;
        if (mState >= STATE_AVAILABLE && mAvailabilityListener != null) {
            mAvailabilityListener.onAugmentedImagesAvailabilityChange(true,
                    AUG_IMG_AVAILABILITY_ERROR_NO_ERROR, false);
        }
    }

    /**
     * A non-null listener triggers initialize() unless a final failure state was reached;
     * initialize() itself returns early while a run is in progress or after success. Example:
     * state AVAILABLE with an old mError: initialize() starts a new run and clears mError, so the
     * listener is not called now but later from the thread. With state PREPARED it is called at
     * once, on the caller's thread, with null.
     */
    public void setInitializationListener(AugmentedImagesInitializationListener listener) {
        mInitializationListener = listener;
        if (mInitializationListener != null) {
            if (mState != STATE_ARCORE_UNAVAILABLE && mState != STATE_NO_IMAGES_TO_RECOGNIZE) {
                initialize();
            }
            if (mState == STATE_PREPARED || !TextUtils.isEmpty(mError)) {
                mInitializationListener.onAgumentedImagesInitializationFinished(mError);
            }
        }
    }

    public void initialize() {
        // Blocks a second thread while PREPARING and skips work once PREPARED; AVAILABLE is
        // accepted so a run that failed after the availability check can start again.
        if (mState != STATE_UNPREPARED && mState != STATE_AVAILABLE) {
            return;
        }
        // The runnable is reused, but each call starts a new Thread.
        if (runnable == null) {
            runnable = new AugmentedImagesRunnable();
        }
        mState = STATE_PREPARING;
        mError = null;
        mThread = new Thread(runnable);
        mThread.start();
    }

    /**
     * INSTALLED starts initialization directly; INSTALL_REQUESTED only records that the user was
     * asked, so the next run treats a still-missing ARCore as unavailable. Both caught exceptions
     * report NEED_UPDATE_ARCORE with no retry offered.
     */
    public void fixAvailabilityAndInitialize() {
        try {
            switch (ArCoreApk.getInstance().requestInstall(mContext, mUserRequestedInstall)) {
                case INSTALLED:
                    // Success: Safe to create the AR session.
                    initialize();
                    break;
                case INSTALL_REQUESTED:
                    // Don't try to create the session yet. You will receive OnResume()
                    // after installation of ARCore is finished.
                    mUserRequestedInstall = false;
                    break;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            // Display an appropriate message to the user and return gracefully.

            if (mAvailabilityListener != null) {
                mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                        AUG_IMG_AVAILABILITY_ERROR_NEED_UPDATE_ARCORE, false);

            }
        } catch (UnavailableDeviceNotCompatibleException e) {
            if (mAvailabilityListener != null) {
                mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                        AUG_IMG_AVAILABILITY_ERROR_NEED_UPDATE_ARCORE, false);

            }
        }
    }

    /**
     * Blocks the calling thread: a transient answer is queried again every 200 ms by recursion
     * until it settles. Unsupported or unlisted results map to UNAVAILABLE.
     */
    public int checkArCoreAvailability() throws InterruptedException {

        ArCoreApk.Availability availability = ArCoreApk.getInstance().checkAvailability(mContext);
        if (availability.isTransient()) {
            // Re-query at 5Hz while compatibility is checked in the background.
            Thread.sleep(200);
            return checkArCoreAvailability();
        } else {
            switch (availability) {
                case SUPPORTED_APK_TOO_OLD:
                case SUPPORTED_NOT_INSTALLED:
                    return ARCORE_AVAILABILITY_FIXABLE;
                case SUPPORTED_INSTALLED:
                    return ARCORE_AVAILABILITY_AVAILABLE;
            }
        }
        return ARCORE_AVAILABILITY_UNAVAILABLE;
    }

    public AugmentedImageDatabase getImageDatabase() {
        return mImageDatabase;
    }

    public Session getSession() {
        return mSession;
    }

    public int getState() {
        return mState;
    }

    /**
     * Runs the steps in order: load works, check ARCore, create session, build database. Each
     * early exit sets either a final or a retryable state and reports through the UI thread.
     */
    private class AugmentedImagesRunnable implements Runnable {
        @Override
        public void run() {
            // Loads only when no non-empty list is cached, so a later run reuses the works from an
            // earlier one.
            if (mDbObras == null || mDbObras.size() <= 0) {
                try {
                    mDbLoading = true;
                    // The interactor is created on the UI thread; its callback stores the result
                    // and clears mDbLoading, releasing the wait loop below. An interrupt during
                    // the wait ends the run with NO_IMAGES_TO_RECOGNIZE.
                    mContext.runOnUiThread(() -> new FindRecognitionObrasInteractorImpl(mContext, result -> {
                        mDbObras = result;
                        mDbLoading = false;
                    }));

                    while (mDbLoading) {
                        Thread.sleep(200);
                    }
                } catch (InterruptedException e) {
                    mContext.runOnUiThread(() -> {
                        if (mAvailabilityListener != null) {
                            mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                                    AUG_IMG_AVAILABILITY_ERROR_NO_IMAGES, false);

                        }
                    });

                    mState = STATE_NO_IMAGES_TO_RECOGNIZE;
                    return;
                }
            }
            // A null or empty result is final, since setInitializationListener does not call
            // initialize() from this state.
            if (mDbObras == null || mDbObras.size() <= 0) {
                mState = STATE_NO_IMAGES_TO_RECOGNIZE;
                mContext.runOnUiThread(() -> {
                    if (mAvailabilityListener != null) {
                        mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                                AUG_IMG_AVAILABILITY_ERROR_NO_IMAGES, false);
                    }
                });
                return;
            }
            // Check availability
            try {
                int availability = checkArCoreAvailability();
                // UNAVAILABLE gives ARCORE_UNAVAILABLE with no retry; FIXABLE before any install
                // request gives UNPREPARED with retry true, so the caller may call
                // fixAvailabilityAndInitialize; FIXABLE after a request gives ARCORE_UNAVAILABLE
                // with no retry.
                if (availability != ARCORE_AVAILABILITY_AVAILABLE) {
                    boolean userRequestedInstall;
                    if (availability != ARCORE_AVAILABILITY_FIXABLE) {
                        userRequestedInstall = false;
                        mState = STATE_ARCORE_UNAVAILABLE;
                    } else {
                        if (mUserRequestedInstall) {
                            userRequestedInstall = true;
                            mState = STATE_UNPREPARED;
                        } else {
                            userRequestedInstall = false;
                            mState = STATE_ARCORE_UNAVAILABLE;
                        }
                    }

                    // The lambda needs an effectively final copy of the flag.
                    final boolean copy = userRequestedInstall;

                    mContext.runOnUiThread(() -> {
                        if (mAvailabilityListener != null) {
                            mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                                    AUG_IMG_AVAILABILITY_ERROR_NEED_UPDATE_ARCORE, copy);

                        }
                    });
                    return;
                }

            } catch (InterruptedException e) {
                mContext.runOnUiThread(() -> {
                    if (mAvailabilityListener != null) {
                        mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                                AUG_IMG_AVAILABILITY_ERROR_NEED_UPDATE_ARCORE, false);

                    }
                });
                mState = STATE_ARCORE_UNAVAILABLE;
                return;
            }

            // Availability is reported as positive before the session exists, so session creation
            // below can still fail after this report.
            mState = STATE_AVAILABLE;

            mContext.runOnUiThread(() -> {
                if (mAvailabilityListener != null) {
                    mAvailabilityListener.onAugmentedImagesAvailabilityChange(true,
                            AUG_IMG_AVAILABILITY_ERROR_NO_ERROR, false);
                }
            });

            try {

                try {
                    // A SecurityException here is reported as NEED_CAMERA_PERMISSION with retry
                    // allowed, and the state stays AVAILABLE so a later initialize() can try
                    // again.
                    mSession = new Session(mContext.getApplicationContext());
                } catch (SecurityException e) {
                    mContext.runOnUiThread(() -> {
                        if (mAvailabilityListener != null) {
                            mAvailabilityListener.onAugmentedImagesAvailabilityChange(false,
                                        AUG_IMG_AVAILABILITY_ERROR_NEED_CAMERA_PERMISSION, true);

                        }
                    });
                    mState = STATE_AVAILABLE;
                    return;
                }

                mImageDatabase = new AugmentedImageDatabase(mSession);
                // Each image is downloaded on this thread and registered under the work id as
                // text, the name AugmentedImageActivity turns back into an Integer. Streams that
                // decode to no bitmap are skipped, but an IOException from any URL ends the whole
                // build.
                for (RecognitionObra obra : mDbObras) {
                    Bitmap bitmap = BitmapFactory.decodeStream(new URL(obra.getUrl()).openStream());
                    if (bitmap != null) {
                        mImageDatabase.addImage(String.valueOf(obra.getIdObra()), bitmap);
                    }
                }

                // From here on, setting an initialization listener reports success immediately
                // instead of starting another run.
                mState = STATE_PREPARED;
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(null);
                    });

                }
            } catch (UnavailableApkTooOldException e) {
                // Each failure below stores its message in mError, sends it to the initialization
                // listener and sets the state back to AVAILABLE, so a new listener or initialize()
                // call can try again.
                mError = e.getMessage();
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });

                }
                mState = STATE_AVAILABLE;
            } catch (UnavailableDeviceNotCompatibleException e) {
                mError = e.getMessage();
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });

                }
                mState = STATE_AVAILABLE;
            } catch (UnavailableArcoreNotInstalledException e) {
                mError = e.getMessage();
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });
                }
                mState = STATE_AVAILABLE;
            } catch (UnavailableSdkTooOldException e) {
                mError = e.getMessage();
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });

                }
                mState = STATE_AVAILABLE;
            } catch (MalformedURLException e) {
                // Caught before IOException because it is a subclass of it; the handling is the
                // same.
                mError = e.getMessage();
                if (mInitializationListener != null) {
                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });

                }
                mState = STATE_AVAILABLE;
            } catch (IOException e) {
                mError = e.getMessage();
                if (mInitializationListener != null) {

                    mContext.runOnUiThread(() -> {
                        mInitializationListener.onAgumentedImagesInitializationFinished(mError);
                    });

                }
                mState = STATE_AVAILABLE;
            }
        }
    }

    /**
     * Called on the UI thread from the background run, or directly on the caller's thread from
     * setAvailabilityListener.
     */
    public interface AugmentedImagesAvailabilityListener {
        /**
         * Indicates if the app can execute augmented images
         *
         * @param available   True if the device is available for augmented images
         * @param error       Can contain the kind of error or -1 if no error
         * @param canRetryond True if the error can be solved calling for example
         *                    AugmentedImagesHelper#fixAvailabilityAndInitialize
         */
        void onAugmentedImagesAvailabilityChange(boolean available, int error, boolean canRetryond);
    }

    /**
     * Receives null on success, after which getSession() and getImageDatabase() return the
     * prepared objects.
     */
    public interface AugmentedImagesInitializationListener {
        /**
         * Called when the api is able to start receiving information from the camera
         * IT DOESN'T MEAN THAT IT HAS DETECTED ALL THE POSIBLE IMAGES ON THE DATABASE
         *
         * @param error Can be null or contain an error description
         */
        void onAgumentedImagesInitializationFinished(String error);
    }
}
