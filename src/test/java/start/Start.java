/*
 * Runs the programs under Robolectric through JUnit so their screens can be inspected without a
 * device. Each method starts the stub server, builds an activity (the two viewer demos directly,
 * or the museum app from its launcher through the update check to Home) and passes each screen to
 * show. show advances the main looper for a while, prints the tree of visible views with their
 * ids, texts and picture sizes, and draws the window's decor view into a bitmap saved as
 * target/screens/<class name>.png. Native graphics mode makes the canvas render real pixels.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallelia.visorlibrary.activities.TestGigapixelActivity;
import com.jallelia.visorlibrary.activities.TestImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import support.App;
import support.StubServer;

/**
 * The README's start commands: each runs a program under Robolectric with the servers' stand-in, prints what
 * each screen shows (its visible views, texts and pictures) and draws it to target/screens/<screen>.png.
 * Not a test (surefire runs it only when named: mvn -B -q test -Dtest=Start#museumApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Runs before each method; start returns at once when the server already answers.
     */
    @Before
    public void server() {
        StubServer.start();
    }

    @Test
    public void gigapixelDemo() throws IOException {
        // setup takes the activity through create, start, resume and becoming visible before it is
        // shown.
        show(Robolectric.buildActivity(TestGigapixelActivity.class).setup().get());
    }

    @Test
    public void imageDemo() throws IOException {
        show(Robolectric.buildActivity(TestImageActivity.class).setup().get());
    }

    /** The launcher, then each screen the app opens: the update check, then Home. */
    @Test
    public void museumApp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is the one the system would give the launcher.
        App.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher's next activity is the update check, which is shown before Home.
        Activity update = App.start(App.next());
        show(update);
        // toHome taps the update screen's close button once it appears and returns Home, which is
        // then printed and drawn too.
        show(App.toHome(update));
    }

    /** Lets the screen load for a few seconds, then prints and draws it. */
    private static void show(Activity activity) throws IOException {
        // 100 rounds of 50 ms looper time plus 50 ms of real sleep give about 5 seconds on each
        // clock, so background loads can post back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown as IOException because that is the only checked exception show
                // declares.
                throw new IOException(e);
            }
        }
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("=== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        print(root, "");
        // A decor view with zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File dir = new File("target/screens");
        // An existing directory is fine; the mkdirs result is not checked.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== drawn to " + png.getPath());
    }

    private static void print(View view, String indent) {
        // Views that are not shown are skipped together with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids missing from the resources throw, and the line is then printed without a
                // name.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each view stays on one output line.
            line.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable picture = ((ImageView) view).getDrawable();
            // Drawables without an intrinsic size report -1 for it.
            line.append(" [picture ").append(picture.getIntrinsicWidth()).append('x').append(picture.getIntrinsicHeight()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
