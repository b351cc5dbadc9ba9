/*
 * Robolectric tests of the pictures on a work's card: the gigapixel board with its minimap, tap
 * and double-tap gestures and infrared mode, the plain zoom image, the web link and the
 * frame-by-frame 3D model. Each test opens a card for a work id through the FichaBase helpers. It
 * then drives the views with synthetic touch events or clicks, and checks what was downloaded or
 * shown. The last test stops the stub server before the card opens, so the model's frames cannot
 * be fetched.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.controls.MapaGigapixel;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import support.App;
import support.StubServer;

/** The card's pictures: gigapixel (tiles, minimap, gestures, modes), plain image, web link and 3D model. */
@RunWith(RobolectricTestRunner.class)
public class FichaVisorTest extends FichaBase {

    /**
     * Prefix of the gigapixel tile URLs. A tile name is appended to it, as in TILES + "0_0_0.jpg",
     * and a mode inserts its own prefix before the name, as in TILES + "ir_0_0_0.jpg".
     */
    static final String TILES = "http://content.example/gigapixel/gp1_";

    /**
     * Builds one event with the given down time, the current time as event time and no meta state,
     * then dispatches it. The event is recycled afterwards because MotionEvent.obtain takes it
     * from a shared pool.
     */
    static void tocar(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A down and an up at the same point share one down time and are sent back to back, so the
     * view sees a tap of almost no duration.
     */
    static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        tocar(view, MotionEvent.ACTION_DOWN, x, y, down);
        tocar(view, MotionEvent.ACTION_UP, x, y, down);
    }

    @Test
    public void gigapixelShowsServerTilesAndMinimapZoomsOnDoubleTapAndTapTogglesControls() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        MapaGigapixel mapa = ficha.findViewById(R.id.ctrlMapaGigapixel);
        esperar("the level-0 tile and the minimap", ficha, () -> descargada(ficha, TILES + "0_0_0.jpg")
                && mapa.isMapaGigapixelReady());

        asentar(ficha);
        // Every tap in this test hits the centre of the board.
        float x = board.getWidth() / 2f, y = board.getHeight() / 2f;
        // The zoom check is relative to this starting scale: with 1.0 here, it passes only once
        // the scale goes above 1.5.
        float scale = board.getScaleFactor();
        tap(board, x, y);
        // Only 100 ms pass between the two taps, short enough for them to count as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(board, x, y);
        esperar("the double-tap zoom", ficha, () -> board.getScaleFactor() > scale * 1.5f);

        // The 500 ms pause keeps the next tap from pairing with the previous one as another double
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A single tap toggles both the back and info buttons: this one hides them and the next
        // brings them back.
        tap(board, x, y);
        esperar("the controls to hide", ficha, () -> !visible(ficha, R.id.ibBack) && !visible(ficha, R.id.ibInfo));
        tap(board, x, y);
        esperar("the controls to come back", ficha, () -> visible(ficha, R.id.ibBack) && visible(ficha, R.id.ibInfo));
    }

    @Test
    public void modesDialogSwitchesTheGigapixelToItsInfraredTiles() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        ficha.findViewById(R.id.ibModes).performClick();
        Dialog modos = ShadowDialog.getLatestDialog();
        esperar("the modes dialog", ficha, modos::isShowing);
        // Picking the infrared row should close the dialog and reload the board from the "ir_"
        // tiles.
        modos.findViewById(R.id.rlModeIR).performClick();

        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        esperar("the infrared tiles", ficha, () -> !modos.isShowing() && descargada(ficha, TILES + "ir_0_0_0.jpg"));
        // The board's current mode now points at the tile prefix with "ir_" appended.
        assertEquals(TILES + "ir_", board.getMode().getUrl().getUrl());
    }

    @Test
    public void plainImageWorkShowsItsZoomImage() {
        FichaActivity ficha = abrirConBotonera(3, -1);
        ImageBoardView imagen = ficha.findViewById(R.id.ctrlImageBoardView);
        esperar("the zoom image", ficha, () -> imagen.getDrawable() != null);
        assertTrue(descargada(ficha, "http://content.example/imagenes/o3_zoom.jpg"));
    }

    @Test
    public void linkWorkLoadsItsUrlInTheWebView() {
        FichaActivity ficha = abrir(4, -1);
        esperar("the web view", ficha, () -> ficha.findViewById(R.id.webview) != null
                && shadowOf((WebView) ficha.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertEquals("http://content.example/web/visita_virtual.html",
                shadowOf((WebView) ficha.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void modelDownloadsItsMissingFramesThenADragTurnsIt() {
        FichaActivity ficha = abrir(2, -1);
        esperar("the frames and the model", ficha, () -> visible(ficha, R.id.ibInfo));
        // The model's twelve frames, vasija_0.jpg to vasija_11.jpg, must all be stored at the path
        // GestorRecursos gives with the false flag.
        for (int i = 0; i < 12; i++) {
            assertTrue(new File(GestorRecursos.getPathFile(ficha, "vasija_" + i + ".jpg", false)).exists());
        }

        View modelo = ficha.findViewById(R.id.imgToZoom);
        ImageView giro = ficha.findViewById(R.id.imgToShow);
        // The first frame's bitmap is kept, so the drag's effect can be seen as a change of bitmap
        // object.
        Bitmap primero = ((BitmapDrawable) giro.getDrawable()).getBitmap();
        long down = SystemClock.uptimeMillis();
        // A 50 px drag to the left at y 200, from x 200 to 150.
        tocar(modelo, MotionEvent.ACTION_DOWN, 200, 200, down);
        tocar(modelo, MotionEvent.ACTION_MOVE, 150, 200, down);
        tocar(modelo, MotionEvent.ACTION_UP, 150, 200, down);
        assertEquals(View.VISIBLE, giro.getVisibility());
        // assertNotSame compares references, so this passes as long as the view holds a different
        // bitmap object after the drag.
        assertNotSame("the next frame", primero, ((BitmapDrawable) giro.getDrawable()).getBitmap());
    }

    @Test
    public void modelWhoseFramesCannotBeDownloadedClosesTheCard() {
        // The server runs only for the launch and is stopped before the card opens, so the frame
        // downloads fail.
        StubServer.start();
        HomeActivity home = App.launch();
        StubServer.stop();
        FichaActivity ficha = App.start(Helper.getIntentObra(home, 2, -1, -1, false, false));
        esperar("the card to close", ficha, ficha::isFinishing);
        // Even the first frame must not be left on disk after the failure.
        assertFalse(new File(GestorRecursos.getPathFile(ficha, "vasija_0.jpg", false)).exists());
    }
}
