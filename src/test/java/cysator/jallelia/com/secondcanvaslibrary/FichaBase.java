package cysator.jallelia.com.secondcanvaslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;

import org.junit.After;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import support.App;
import support.StubServer;
import support.Ui;

/**
 * What the Ficha*Test classes share: the work card (FichaActivity) opened as the app opens it, on the sample
 * content and the content server stand-in (ids: src/main/db/data_es.sql).
 */
public abstract class FichaBase {

    /**
     * Starts the app as the launcher does, then the card of a work with the intent Helper builds. The host's
     * media player is told each sound lasts 5 s (Robolectric plays nothing it was not told about).
     */
    static FichaActivity abrir(int idObra, int idStorytelling) {
        // Every sound reports a 5000 ms duration and playback starts at 0.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        StubServer.start();
        HomeActivity home = App.launch();
        return App.start(Helper.getIntentObra(home, idObra, idStorytelling, -1, false, false));
    }

    /** Where the zoom library keeps a picture it fetched: the cache folder "photos", named by the url's hash. */
    static boolean descargada(Activity activity, String url) {
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return new File(new File(dir, "photos"), String.valueOf(url.hashCode())).length() > 0;
    }

    /**
     * Robolectric draws no frames: draws the window as the screen would (the gigapixel starts on its first
     * draw). A gigapixel is drawn once its level-0 tile is cached: Robolectric decodes the cache file the
     * library creates empty before writing it as a 100x100 picture. A frame that meets a worker thread
     * changing the picture's matrix is dropped, as Robolectric's matrix is not thread-safe: copying it then
     * throws ConcurrentModificationException or NullPointerException.
     */
    static void pintar(Activity activity) {
        GigapixelBoardView board = activity.findViewById(R.id.ctrlGigapixelBoardView);
        // No frame is drawn until the level-0 tile is cached, for the reason given above.
        if (board != null && !descargada(activity, board.getMode().getUrl().getUrl() + "0_0_0.jpg")) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        try {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        } catch (ConcurrentModificationException | NullPointerException e) {
            // the next frame draws it
        }
    }

    /** Runs the app, drawing its frames, until done. */
    static void esperar(String que, Activity activity, BooleanSupplier hecho) {
        Ui.waitFor(que, () -> {
            pintar(activity);
            return hecho.getAsBoolean();
        }, 30000);
    }

    /** Waits for the gigapixel's opening zoom (it starts a second after the first frame and lasts a second). */
    static void asentar(FichaActivity ficha) {
        // The 2500 ms covers the 1 s delay, the 1 s zoom and a 0.5 s margin.
        long fin = System.currentTimeMillis() + 2500;
        esperar("the opening zoom of the picture", ficha, () -> System.currentTimeMillis() > fin);
    }

    /** Lets what a test started (travellings, downloads) end inside it: their threads outlive the test. */
    @After
    public void reposar() {
        // For 2 s, the test advances the main looper and real time together in 20 ms steps, so
        // posted work and worker threads can both finish.
        long fin = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(20);
        }
    }

    static boolean visible(Activity activity, int id) {
        View v = activity.findViewById(id);
        // isShown is false when the view or any of its ancestors is not visible.
        return v != null && v.isShown();
    }

    /** Opens a card and waits for its buttons (they appear once its picture is shown). */
    static FichaActivity abrirConBotonera(int idObra, int idStorytelling) {
        FichaActivity ficha = abrir(idObra, idStorytelling);
        // ibInfo is the button taken as the sign that the whole button bar is up.
        esperar("the card's buttons", ficha, () -> visible(ficha, R.id.ibInfo));
        return ficha;
    }

    static String texto(Activity activity, int id) {
        return texto(activity.getWindow().getDecorView(), id);
    }

    static String texto(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
