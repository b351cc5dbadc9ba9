/*
 * Robolectric tests that start the two demo activities against StubServer and poll with
 * Ui.waitFor, mostly until a file shows up in the library's download cache. The gigapixel tests
 * share startGigapixelDemo, which returns only after the level-0 tile is on disk. After that they
 * zoom, press the travelling or mode buttons, or run a centering runnable, and check the board's
 * scale and origin. One test calls Helper.getIndexToDownload directly, with no activity. The image
 * test checks the bitmap, its cache file and the fade-in.
 */
package com.jallelia.visorlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.jallelia.visorlibrary.activities.TestGigapixelActivity;
import com.jallelia.visorlibrary.activities.TestImageActivity;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.controls.GigapixelBoardView;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.util.CenteringGigapixelRunnable;
import com.jallelia.visorlibrary.util.Helper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import support.StubServer;
import support.Ui;

/** The two demo activities, as the app starts them, on pictures fetched from the picture server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VisorDemoTest {

    /**
     * Tile file names are appended to this prefix as level_col_row.jpg, so "0_0_0.jpg" is the
     * first tile of level 0. Mode tiles add "IR_" in front.
     */
    private static final String TILES = "http://www.museum.example/piramide%20descendimiento/img_pr_descendimiento_";

    @BeforeClass
    public static void server() {
        // Started once for the whole class, before any activity fetches a picture.
        StubServer.start();
    }

    /** Where the library keeps a downloaded picture: the cache folder "photos", named by the url's hash. */
    private static File cached(Activity activity, String url) {
        // The external cache is used when present, otherwise the internal one. The file name is
        // String.hashCode of the full url, which can carry a minus sign.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        return new File(new File(dir, "photos"), String.valueOf(url.hashCode()));
    }

    private static TestGigapixelActivity startGigapixelDemo() {
        TestGigapixelActivity activity = Robolectric.buildActivity(TestGigapixelActivity.class).setup().get();
        Ui.waitFor("the level-0 tile", () -> cached(activity, TILES + "0_0_0.jpg").length() > 0, 30000);
        return activity;
    }

    @Test
    public void gigapixelDemoShowsLevelZeroThenFetchesDeeperTilesAfterAZoom() {
        TestGigapixelActivity activity = startGigapixelDemo();
        GigapixelBoardView board = activity.findViewById(R.id.ctrlBoardView);
        int preloaded = board.getPreloadLevel();
        int level = 0;
        // Keeps double-zooming until the level computed from the scale is past the preloaded one.
        // The loop stops after 6 zooms, so a board that stops zooming fails at the assert below
        // instead of looping forever.
        for (int zooms = 0; zooms < 6 && level <= preloaded; zooms++) {
            float scale = board.getScaleFactor();
            board.doubleZoom(new PointF(board.getWidth() / 2f, board.getHeight() / 2f));
            // A zoom counts as done once the scale passes 1.5 times its value from before the tap.
            Ui.waitFor("the zoom", () -> board.getScaleFactor() > scale * 1.5f, 10000);
            level = board.getGigapixelData().levelScale(board.getScaleFactor(), board.getMode());
        }
        assertTrue("a level deeper than the preloaded one: " + level, level > preloaded);
        // A final copy of level, so the lambda below can capture it.
        final int deeper = level;
        Ui.waitFor("a tile of level " + deeper, () -> {
            // Any single cached tile of the deeper level is enough, at any column and row from 0
            // to 39, for example "3_12_7.jpg".
            for (int col = 0; col < 40; col++) {
                for (int row = 0; row < 40; row++) {
                    if (cached(activity, TILES + deeper + "_" + col + "_" + row + ".jpg").exists()) {
                        return true;
                    }
                }
            }
            return false;
        }, 30000);
    }

    @Test
    public void travellingButtonMovesTheBoardToItsHotspot() {
        TestGigapixelActivity activity = startGigapixelDemo();
        GigapixelBoardView board = activity.findViewById(R.id.ctrlBoardView);
        // the first demo hotspot, in level-0 picture coordinates
        float x0 = 135.5f, y0 = 124.75f, side = 33.75f;

        ((Button) activity.findViewById(R.id.btnTravelling1)).performClick();
        Ui.waitFor("the travelling", () -> {
            // The hotspot's left edge on screen is origin.x + x0 * scale. The travelling is done
            // when that edge is within 1 px of 0 and the hotspot's width, side * scale, is within
            // 1 px of the board width. At scale 2 that width is 67.5 px.
            float left = board.getOriginPoint().x + x0 * board.getScaleFactor();
            return Math.abs(left) < 1f && Math.abs(side * board.getScaleFactor() - board.getWidth()) < 1f;
        }, 15000);
        float top = board.getOriginPoint().y + y0 * board.getScaleFactor();
        // Vertically the hotspot only has to fit inside the board, with its top at or below 0 and
        // its bottom at or above the board height.
        assertTrue("the hotspot is in view: " + top, top >= 0 && top + side * board.getScaleFactor() <= board.getHeight());
    }

    @Test
    public void modeButtonSwitchesToThatModesTiles() {
        TestGigapixelActivity activity = startGigapixelDemo();
        GigapixelBoardView board = activity.findViewById(R.id.ctrlBoardView);

        ((Button) activity.findViewById(R.id.btnModo1)).performClick();
        // The mode's url has to end in "_IR_" before its tiles, such as "IR_0_0_0.jpg" under the
        // same prefix, can be expected in the cache.
        Ui.waitFor("the IR mode", () -> board.getMode().getUrl().getUrl().endsWith("_IR_"), 10000);
        Ui.waitFor("an IR tile", () -> cached(activity, TILES + "IR_0_0_0.jpg").length() > 0, 30000);
    }

    @Test
    public void tilesInViewAreAllFetchedWhenThePictureTouchesTheBoardsLeftOrTopEdge() {
        // level 2 of a 2048 px picture in 256 px tiles: 4 x 4 tiles of 64 px on screen at scale 1
        GigapixelData data = new GigapixelData(new Size(2048, 2048), 256, null);
        RectF view = new RectF(0, 0, 1000, 1000);
        for (PointF origin : new PointF[]{new PointF(0, 100), new PointF(100, 0)}) {
            // The same result is expected for both origins, one offset only in y and the other
            // only in x. The four values span indices 0 to 3, so all 4 x 4 tiles are requested.
            assertArrayEquals("origin " + origin, new int[]{0, 0, 3, 3},
                    Helper.getIndexToDownload(new IndexDownloadParameter(data, view, 2, 1f, origin)));
        }
    }

    @Test
    public void centeringAfterAPinchHandsOnTheOriginThePictureEndsUpAt() {
        GigapixelBoardView board = startGigapixelDemo().findViewById(R.id.ctrlBoardView);
        // Moves the picture 40 px down from where the board left it.
        board.getCurrentMatrix().postTranslate(0, 40); // where a pinch left it, off the centre
        PointF pinched = board.getOriginPoint();
        PointF[] end = new PointF[1];
        new CenteringGigapixelRunnable(board, new LinearInterpolator(), new ICenter() {
            public void onEndCentering(float scale, PointF origin, boolean zoom, boolean drag) {
                end[0] = origin;
            }

            public void onCentering(float scale, PointF origin) {
            }

            public void onStartCentering() {
            }
        }, board.getScaleFactor(), pinched, true, false, false, 400f).run();
        // Centering takes back the 40 px shift, to within 1 px.
        assertEquals(pinched.y - 40, board.getOriginPoint().y, 1f);
        // The origin given to onEndCentering has to equal the board's final origin (PointF.equals
        // compares x and y).
        assertEquals(board.getOriginPoint(), end[0]);
    }

    @Test
    public void imageDemoShowsItsImage() {
        TestImageActivity activity = Robolectric.buildActivity(TestImageActivity.class).setup().get();
        ImageBoardView board = activity.findViewById(R.id.ctrlBoardView);
        String url = "https://images.example/imgs/139_image_zoom_000000000001.jpg";
        Ui.waitFor("the image", () -> board.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) board.getDrawable()).getBitmap() != null, 30000);
        assertTrue("kept in the cache", cached(activity, url).length() > 0);
        // The fade-in is finished when the view's alpha reaches 1.
        Ui.waitFor("the fade-in", () -> board.getAlpha() == 1f, 5000);
        // The view alpha is animated on its own; the image alpha of the picture has to stay fully
        // opaque at 255.
        assertEquals("the picture itself is opaque", 255, board.getImageAlpha());
    }
}
