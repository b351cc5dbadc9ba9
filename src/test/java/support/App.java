package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;

/** Starts the museum app as the system does, and follows the activities it opens. */
public final class App {

    private App() {}

    /** Runs the launcher with the intent the system gives it and follows the app to Home. */
    public static HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // If the manifest names no launcher activity, the intent is null and start() throws a
        // NullPointerException.
        return toHome(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    /**
     * From the activity shown (or null), starts each activity the app opens (the launcher, the update check,
     * whose "close" it taps once an update is shown) until the app opens Home, and returns that Home.
     */
    public static HomeActivity toHome(Activity current) {
        // Each pass waits up to 30 s, so a screen that neither starts another nor shows close
        // fails the test with an AssertionError.
        while (!(current instanceof HomeActivity)) {
            // This is a final copy because current is reassigned, and the lambda cannot capture
            // it.
            final Activity shown = current;
            Ui.waitFor("the app to open its next screen", () -> started() != null || tapClose(shown), 30000);
            // After a tap nothing may be started yet, so the next pass waits again.
            if (started() != null) {
                current = start(next());
            }
        }
        return (HomeActivity) current;
    }

    /** Waits until the app starts an activity and returns the intent it started last (each one is returned once). */
    public static Intent next() {
        Ui.waitFor("the app to start an activity", () -> started() != null, 30000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds the activity an intent names and takes it through create, start, resume and show. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent needs an explicit component; an intent with none gives a
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static boolean tapClose(Activity activity) {
        View close = activity == null ? null : activity.findViewById(R.id.ivCerrar);
        if (close != null && close.getVisibility() == View.VISIBLE && close.isShown()) {
            close.performClick();
            return true;
        }
        return false;
    }
}
