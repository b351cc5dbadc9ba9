/*
 * Robolectric tests of Home's side menu, run on a screen tall enough to lay out every item,
 * against a stub server started once for the class. They open each menu screen, switch language,
 * follow a social link, run Reset and Update, show About and install the offline bundle. Menu
 * items are found by title among the list's created children. Screens opened by clicks are read
 * from the intents App.next returns, and started with App.start where a test continues in them.
 * The Reset and Update checks depend on relanzamiento, which also asserts that no second activity
 * start follows the launcher relaunch.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.activities.AboutActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MainActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleGeneralActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.Item;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import support.App;
import support.StubServer;
import support.Ui;

/** Home's side menu: its screens, languages, social links, reset/update, About and the offline download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // tall enough for every menu item
public class MenuTest {

    @BeforeClass
    public static void server() {
        // One stub server serves every test in the class.
        StubServer.start();
    }

    @Test
    public void itsItemsOpenMuseoMapasAboutAndTheOfflineDownload() {
        HomeActivity home = App.launch();
        // The seven items, in this order, with the last two titled from string resources.
        assertEquals(List.of("Obras", "Museo", "Mapas", "Información", "Descargas", home.getString(R.string.ResetApp),
                home.getString(R.string.Update)), items(home));

        item(home, "Obras").performClick(); // Home is already there
        item(home, "Museo").performClick();
        Intent museo = App.next();
        assertEquals("MuseoActivity Museo", abierto(museo));
        // Opening Museo also finishes Home.
        assertTrue(home.isFinishing());
        item(home, "Mapas").performClick();
        assertEquals("MapaActivity Mapas", abierto(App.next()));
        item(home, "Información").performClick();
        assertEquals("AboutActivity Información", abierto(App.next()));
        item(home, "Descargas").performClick();
        // Descargas is checked only by the class it starts, since abierto here expects a title
        // extra.
        assertEquals(UpdateBundleGeneralActivity.class.getName(), App.next().getComponent().getClassName());
    }

    @Test
    public void choosingTheOtherLanguageReloadsHomeOnThatLanguagesDatabaseAndKeepsItAfterARestart() {
        HomeActivity home = App.launch();
        home.findViewById(R.id.ibIdiomas).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The language list is the first child of the dialog's content view.
        RecyclerView idiomas = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Two languages are offered; the second is English.
        Ui.waitFor("the languages", () -> idiomas.getChildCount() == 2, 30000);
        View ingles = idiomas.getChildAt(1);
        assertEquals(home.getString(R.string.Ingles), ((TextView) ingles.findViewById(R.id.tvLanguage)).getText().toString());

        ingles.findViewById(R.id.rlLanguage).performClick();
        // Choosing English starts a new Home and finishes the old one.
        HomeActivity english = App.start(App.next());
        assertTrue(home.isFinishing());
        // The choice is stored in the settings database as "en", and the category titles come from
        // the English content.
        assertEquals("en", SettingsHelperDB.getLanguage(english));
        RecyclerView categorias = HomeTest.categorias(english);
        assertEquals("Masterpieces", ((Item) categorias.getChildAt(0).getTag()).getTitulo());

        // started again through the launcher, the app keeps the chosen language
        HomeActivity reiniciada = App.launch();
        assertEquals("en", SettingsHelperDB.getLanguage(reiniciada));
        assertEquals("Masterpieces", ((Item) HomeTest.categorias(reiniciada).getChildAt(0).getTag()).getTitulo());
    }

    @Test
    public void aSocialLinkOpensItsUrl() {
        HomeActivity home = App.launch();
        LinearLayout social = home.findViewById(R.id.nvMenu).findViewById(R.id.llSocial);
        // Eight social links are expected once loaded.
        Ui.waitFor("the social links", () -> social.getChildCount() == 8, 30000);

        View facebook = social.getChildAt(0);
        long ahora = SystemClock.uptimeMillis();
        // The first link is sent a raw touch down and then an up 50 ms later, at (1, 1).
        facebook.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 1, 1, 0));
        facebook.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("http://content.example/web/facebook.html", App.next().getDataString());
    }

    @Test
    public void resetAndUpdateClearTheDataAndRestartThroughTheLauncher() throws InterruptedException {
        HomeActivity home = App.launch();
        // A favourite is added first, so the reset can be seen to clear it.
        FavoritosHelperDB.addFavorito(home, "3");

        item(home, home.getString(R.string.ResetApp)).performClick();
        // Reset relaunches through MainActivity and asks for the preferences to be deleted.
        Intent reset = relanzamiento(true);
        // Right after the reset the default language is unset and the Spanish database file is
        // gone. Starting the relaunch sets the language back to "es".
        assertNull(Constantes.IDIOMA_DEFAULT_APLICACION);
        assertFalse(home.getDatabasePath("2ndcanvas_es.sqlite").exists());
        assertEquals(0, FavoritosHelperDB.getFavoritos(home).length);
        HomeActivity reiniciada = App.toHome(App.start(reset));
        assertEquals("es", Constantes.IDIOMA_DEFAULT_APLICACION);
        HomeTest.categorias(reiniciada);

        item(reiniciada, reiniciada.getString(R.string.Update)).performClick();
        // Update relaunches the same way but without deleting the preferences. The default
        // language is still cleared until the relaunch runs.
        Intent update = relanzamiento(false);
        assertNull(Constantes.IDIOMA_DEFAULT_APLICACION);
        HomeTest.categorias(App.toHome(App.start(update)));
    }

    @Test
    public void aboutShowsTheCreditsAndClosingFinishesIt() {
        HomeActivity home = App.launch();
        Helper.openIntentAbout(home, "Información", null);
        AboutActivity about = App.start(App.next());
        TextView creditos = about.findViewById(R.id.tvDescripcion);
        // The credits text is awaited because it fills in after the screen starts.
        Ui.waitFor("the credits", () -> creditos.getText().toString().contains("Contenidos y fotografías: Museo de ejemplo."),
                30000);
        // The title passed in is shown in upper case.
        assertEquals("INFORMACIÓN", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());

        about.findViewById(R.id.ivClose).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theOfflineBundleDownloadsIntoTheOfflineFolderAndHomeReadsItsPicturesFromThere() {
        HomeActivity home = App.launch();
        item(home, "Descargas").performClick();
        UpdateBundleGeneralActivity descarga = App.start(App.next());
        TextView estado = descarga.findViewById(R.id.txtDescarga);
        // The status text fills in with the size to download before the download is started.
        Ui.waitFor("the size to download", () -> estado.getText().length() > 0, 30000);

        // Tapping the progress image starts the download. Installing gets 60 s, twice the usual
        // wait.
        descarga.findViewById(R.id.rlProgresoImagen).performClick();
        Ui.waitFor("the installed bundle", () -> estado.getText().toString().equals(descarga.getString(R.string.Instalado))
                && descarga.findViewById(R.id.ivCerrar).isShown(), 60000);
        // The false flag gives the offline folder; the true flag further down gives the runtime
        // cache.
        File offline = new File(GestorRecursos.getPathDir(home, false));
        assertTrue(new File(offline, "o1_fila.jpg").exists());
        descarga.findViewById(R.id.ivCerrar).performClick();
        assertTrue(descarga.isFinishing());

        // with the runtime cache emptied, Home's pictures come from the offline folder and nothing is downloaded
        Helper.deleteOffLine(home, true);
        HomeActivity otra = App.start(Helper.getIntentHome(home, null, null));
        RecyclerView categorias = HomeTest.categorias(otra);
        ImageView imagen = categorias.getChildAt(0).findViewById(R.id.ivDestacado);
        Ui.waitFor("the first work's picture", () -> imagen.getDrawable() != null, 30000);
        File cache = new File(GestorRecursos.getPathDir(home, true));
        // The cache may be missing or empty, and either means nothing was downloaded.
        assertFalse(cache.exists() && cache.list().length > 0);
    }

    /** The titles of the menu's items. */
    private static List<String> items(HomeActivity home) {
        RecyclerView items = home.findViewById(R.id.rvItemsMenu);
        // The menu counts as loaded once its first item exists.
        Ui.waitFor("the menu", () -> items.getChildCount() > 0, 30000);
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            titulos.add(((TextView) items.getChildAt(i).findViewById(R.id.tvItem)).getText().toString());
        }
        return titulos;
    }

    /** The menu item with this title. */
    private static View item(HomeActivity home, String titulo) {
        // The item's position among the created children is looked up by its title.
        return ((RecyclerView) home.findViewById(R.id.rvItemsMenu)).getChildAt(items(home).indexOf(titulo))
                .findViewById(R.id.llItem);
    }

    private static String abierto(Intent intent) {
        // Reduces a menu intent to its short class name and its titleParam extra, as in
        // "MuseoActivity Museo".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("titleParam");
    }

    /**
     * Reads the relaunch of the app's launcher that Reset / Update start, checks that it asks to delete the
     * preferences as given and that no second one follows, and returns it.
     */
    private static Intent relanzamiento(boolean borrar) throws InterruptedException {
        Intent intent = App.next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // either way.
        assertEquals(borrar, intent.getBooleanExtra("PARAM_EXTRA_DELETE_PREF", !borrar));
        // A real half-second sleep followed by running the main looper's pending work gives any
        // delayed second start the chance to happen before asserting that none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return intent;
    }
}
