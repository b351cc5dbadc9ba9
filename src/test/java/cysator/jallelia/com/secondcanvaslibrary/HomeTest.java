/*
 * Robolectric tests of the app's start and its Home screen, against a stub server that is started
 * once for the class. They cover the database update at launch (and the launch without a server),
 * the featured carousel, the category rows with their "see all" and info, and the Mis favoritos
 * row. Static helpers read the rows back from the views' tags and reduce started intents to short
 * strings; MenuTest and MuseoMapaTest reuse them. Screens opened by clicks are checked through the
 * intents that App.next hands back, and started with App.start only when a test goes on inside
 * them.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.InfoActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MainActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeDestacadosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import support.App;
import support.StubServer;
import support.Ui;

/** The start of the app and its Home, on the sample content (ids: src/main/db/data_es.sql). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * One stub server serves the whole class. The test that stops it starts it again in a finally
     * block, so the tests after it still have a server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void startReplacesTheShippedDatabaseWithTheServersNewerOneAndShowsItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // The app is started through its launcher intent, and MainActivity is expected to finish
        // at once, handing over to the next screen.
        MainActivity main = App.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(main.isFinishing());

        // The intent MainActivity started leads to the database update screen, which is checked
        // once its close button shows, within 30 s.
        UpdateDBActivity update = App.start(App.next());
        Ui.waitFor("the update", () -> update.findViewById(R.id.ivCerrar).isShown(), 30000);
        // The message combines the server's current_version and the first work's subtitle from the
        // newer database.
        assertEquals("current_version 2: El Descendimiento (2)",
                ((TextView) update.findViewById(R.id.txtTexto)).getText().toString());

        HomeActivity home = App.toHome(update);
        // Home now reads version 2, and the first work of the first category carries the newer
        // subtitle with " (2)".
        assertEquals("2", DBHelper.getParamValue(home, "current_version"));
        assertEquals("El Descendimiento (2)", obras(categorias(home).getChildAt(0)).get(0).getSubTitulo());
    }

    @Test
    public void startWithoutServerOpensHomeOnTheShippedDatabase() {
        // With the server stopped, the shipped version 1 database stays in use. The finally block
        // restarts the server even when an assertion fails.
        StubServer.stop();
        try {
            HomeActivity home = App.launch();
            assertEquals("1", DBHelper.getParamValue(home, "current_version"));
            assertEquals("El Descendimiento", obras(categorias(home).getChildAt(0)).get(0).getSubTitulo());
        } finally {
            StubServer.start();
        }
    }

    @Test
    public void featuredCarouselShowsTheFeaturedItemsAndEachOpensWhatItNames() {
        HomeActivity home = App.launch();
        ViewPager carrusel = home.findViewById(R.id.vpDestacados);
        // The check waits until the pager has created one child view for every page of its
        // adapter.
        Ui.waitFor("the featured items", () -> carrusel.getAdapter() != null
                && carrusel.getChildCount() == carrusel.getAdapter().getCount(), 30000);

        // the three featured items, with the last and the first repeated at the ends so the carousel loops
        HomeDestacadosAdapter adapter = (HomeDestacadosAdapter) carrusel.getAdapter();
        List<String> destacados = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each entry is the item's type and code. A link item has no code, hence "Url null".
            destacados.add(adapter.getItemObject(i).getnCodTipo() + " " + adapter.getItemObject(i).getnCodigo());
        }
        assertEquals(List.of("Pack 1", "Obra 1", "Url null", "Pack 1", "Obra 1"), destacados);
        View textos = home.findViewById(R.id.flDestacados);
        // The text overlay shows page 1, the first real item after the looping copy, with its
        // title in upper case.
        assertEquals(adapter.getItemObject(1).getcTitulo().toUpperCase(),
                ((TextView) textos.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals(adapter.getItemObject(1).getcSubtitulo(),
                ((TextView) textos.findViewById(R.id.tvSubTitulo)).getText().toString());

        // A set collapses the two repeated end pages: the five clicks give three distinct
        // destinations.
        Set<String> abiertos = new HashSet<>();
        for (int i = 0; i < carrusel.getChildCount(); i++) {
            carrusel.getChildAt(i).findViewById(R.id.flDestacado).performClick();
            abiertos.add(abierto(App.next()));
        }
        assertEquals(Set.of("FichaActivity obra 1", "http://content.example/web/exposicion.html",
                "ComprasActivity compra 1"), abiertos);
    }

    @Test
    public void categoriesListTheirWorksInBothSchemesExpandOnSeeAllAndShowTheirInfo() {
        HomeActivity home = App.launch();
        RecyclerView categorias = categorias(home);
        assertEquals(3, categorias.getChildCount()); // category 4 closed in 2000
        View maestras = categorias.getChildAt(0);
        View coleccion = categorias.getChildAt(1);

        // row scheme: one row shown of two; column scheme: a grid, work 5 hidden until bought
        assertFalse(((RecyclerView) maestras.findViewById(R.id.rvObras)).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(((RecyclerView) coleccion.findViewById(R.id.rvObras)).getLayoutManager() instanceof GridLayoutManager);
        // The row scheme shows only work 1 of its two, and the grid shows only work 3.
        assertEquals(List.of(1), ids(maestras));
        assertEquals(List.of(3), ids(coleccion));
        assertEquals(List.of(4), ids(categorias.getChildAt(2)));

        // one "see all" control: the overlay on the last work shown; the works it lists open
        RecyclerView obrasMaestras = maestras.findViewById(R.id.rvObras);
        ArrayList<View> verMas = new ArrayList<>();
        // Exactly one view in the first category carries the "see all" text.
        maestras.findViewsWithText(verMas, "VER LAS 1 OBRAS", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, verMas.size());
        obrasMaestras.getChildAt(0).findViewById(R.id.flVerMas).performClick();
        // After "see all", the row lists both works of the category, 1 and 2.
        Ui.waitFor("the whole category", () -> ids(maestras).equals(List.of(1, 2)), 30000);
        obrasMaestras.getChildAt(1).findViewById(R.id.flDestacado).performClick();
        assertEquals("FichaActivity obra 2", abierto(App.next()));

        maestras.findViewById(R.id.ivInfo).performClick();
        Intent info = App.next();
        // The info intent carries the collection code as a string, not an int.
        assertEquals("1", info.getStringExtra("paramCodColeccion"));
        InfoActivity pantalla = App.start(info);
        assertEquals("OBRAS MAESTRAS", ((TextView) pantalla.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("Las obras más destacadas del museo.",
                ((TextView) pantalla.findViewById(R.id.tvDescripcion)).getText().toString().trim());

        coleccion.findViewById(R.id.flDestacado).performClick();
        assertEquals("FichaActivity obra 3", abierto(App.next()));
    }

    @Test
    public void aFavouriteShowsUnderMisFavoritosWhenHomeComesBackAndRemovingItThereUpdatesTheList() {
        HomeActivity primera = App.launch();
        // A second Home is built through a controller so that its lifecycle can be driven by hand.
        // The first launch sets up the app's data.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                Helper.getIntentHome(primera, null, null)).setup();
        HomeActivity home = controller.get();
        // The categories are awaited so that Home has finished loading before the favourites row
        // is checked.
        categorias(home);
        RecyclerView favoritos = home.findViewById(R.id.rvFavoritos);
        assertEquals(View.GONE, favoritos.getVisibility());

        // the work's card marks it as favourite while Home waits behind it
        controller.pause().stop();
        // The favourite is added while Home is stopped. The restart below must pick it up, and the
        // row then shows the one work.
        FavoritosHelperDB.addFavorito(home, "3");
        controller.restart().start().resume();
        Ui.waitFor("Mis favoritos", () -> favoritos.isShown() && favoritos.getChildCount() == 1, 30000);
        View misFavoritos = favoritos.getChildAt(0);
        assertEquals("MIS FAVORITOS", ((TextView) misFavoritos.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals(List.of(3), ids(misFavoritos));

        RecyclerView obras = misFavoritos.findViewById(R.id.rvObras);
        // Tapping the heart on the only favourite removes it, and the now empty row is hidden
        // again.
        obras.getChildAt(0).findViewById(R.id.ivFavorito).performClick();
        assertFalse(FavoritosHelperDB.isFavorito(home, "3"));
        assertEquals(View.GONE, favoritos.getVisibility());
    }

    /** Waits for Home's categories and returns their list. */
    static RecyclerView categorias(HomeActivity home) {
        RecyclerView categorias = home.findViewById(R.id.rvCategorias);
        // Home counts as loaded once the first category row exists, waiting at most 30 s.
        Ui.waitFor("the categories", () -> categorias.getChildCount() > 0, 30000);
        return categorias;
    }

    /** The works a category's row shows. */
    static List<SubItem> obras(View categoria) {
        RecyclerView obras = categoria.findViewById(R.id.rvObras);
        List<SubItem> lista = new ArrayList<>();
        for (int i = 0; i < obras.getChildCount(); i++) {
            // Each work's view is tagged with its SubItem. Only the child views the list has
            // created are read, so works not laid out are not listed.
            lista.add((SubItem) obras.getChildAt(i).getTag());
        }
        return lista;
    }

    /** The ids of the works a category's row shows. */
    static List<Integer> ids(View categoria) {
        List<Integer> ids = new ArrayList<>();
        for (SubItem obra : obras(categoria)) {
            ids.add(obra.getIdObra());
        }
        return ids;
    }

    /** What an intent the app started opens: a screen of the app with its work or purchase, or a link. */
    static String abierto(Intent intent) {
        // An intent with no component is an implicit one, such as a link, and is reduced to its
        // data URI.
        if (intent.getComponent() == null) {
            return intent.getDataString();
        }
        Bundle extras = intent.getExtras();
        // Everything up to the last dot is stripped from the class name, so
        // ".activities.FichaActivity" becomes "FichaActivity". The work or purchase id is then
        // appended when present, giving "FichaActivity obra 1" or "ComprasActivity compra 1".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "")
                + (extras.containsKey("param_idObra") ? " obra " + extras.getInt("param_idObra") : "")
                + (extras.containsKey("idCompra") ? " compra " + extras.getInt("idCompra") : "");
    }
}
