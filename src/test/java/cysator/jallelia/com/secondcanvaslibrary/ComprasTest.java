/*
 * Robolectric tests of the purchases screen on a 1200 dp tall screen: the row order for a work or
 * a purchase, an unpaid store that sells nothing, an accepted purchase that unlocks a work in
 * Home, and a restore that relocks it. Each test opens ComprasActivity through the app's Helper
 * and reads the list rows' texts. It steers billing through two static values,
 * Constantes.base64EncodedPublicKey and IabHelper's next purchase result. Both must be set before
 * the screen opens, and both are reset after each test so they do not leak into the next one.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.activities.ComprasActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.compras.IabHelper;
import support.App;
import support.StubServer;
import support.Ui;

/**
 * Purchases on the sample content (pack 1 'pack_coleccion': works 3 and 5; 'obra_5': work 5) and the store
 * stand-in, on a screen tall enough to lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ComprasTest {

    /** The store's key: with it the app sets billing up (the launcher leaves it unset). */
    static final String CLAVE_TIENDA = "clave-de-prueba";
    /**
     * The work's title is absent from Home until "obra_5" is bought, and is listed again after a
     * purchase is restored away.
     */
    private static final String TRIPTICO = "Tríptico de la Adoración";

    @BeforeClass
    public static void server() {
        // One content server serves every test of the class.
        StubServer.start();
    }

    @After
    public void tiendaSinPagar() {
        // These statics outlive the activity, so clearing them stops a key or an accepted purchase
        // from reaching the next test.
        Constantes.base64EncodedPublicKey = null;
        IabHelper.setNextPurchaseSucceeds(null, null);
    }

    /** Opens the purchases screen with the app's helper and waits until it lists its purchases. */
    static ComprasActivity compras(Activity from, Integer idObra, Integer idCompra) {
        // The helper only asks for the screen; App.next takes the intent it asked for and
        // App.start builds the activity from it.
        Helper.openIntentCompras(from, idObra, idCompra, false, null);
        ComprasActivity compras = App.start(App.next());
        RecyclerView lista = compras.findViewById(R.id.rvDetalles);
        // More than one row is needed because the tests read row 1 (the second row); the wait
        // gives up after 30 s.
        Ui.waitFor("the purchases", () -> lista.getChildCount() > 1, 30000);
        return compras;
    }

    /** The text of a view in each row of the purchases list. */
    static List<String> textos(ComprasActivity compras, int id) {
        RecyclerView lista = compras.findViewById(R.id.rvDetalles);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            // getChildAt sees only rows that are laid out, so index i is the i-th row on screen.
            textos.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    /** Buys the work's own purchase (second row for work 5) once the store shows its price. */
    private static void comprarObra5(ComprasActivity compras) {
        // "2,99 €" is the price handed to IabHelper, so seeing it means the store has answered
        // before the button is tapped.
        Ui.waitFor("the price", () -> textos(compras, R.id.btComprar).get(1).equals("2,99 €"), 30000);
        View boton = ((RecyclerView) compras.findViewById(R.id.rvDetalles)).getChildAt(1).findViewById(R.id.btComprar);
        boton.performClick();
        // The button's text turns to the Comprado string once the purchase is stored.
        String comprado = compras.getString(R.string.Comprado);
        Ui.waitFor("the purchase", () -> textos(compras, R.id.btComprar).get(1).equals(comprado), 30000);
    }

    /**
     * Searches the view tree depth first for a TextView whose text matches, ignoring case, so an
     * upper-case title still matches.
     */
    private static boolean muestra(View view, String texto) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(texto)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (muestra(((ViewGroup) view).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether Home, once its works are listed, lists the given work. */
    static boolean homeMuestra(HomeActivity home, String obra) {
        View raiz = home.getWindow().getDecorView();
        // Waits for a work that is listed in all of these tests, so a false result means Home has
        // loaded without the asked work, not that it is still loading.
        Ui.waitFor("Home's works", () -> muestra(raiz, "La Anunciación"), 30000);
        return muestra(raiz, obra);
    }

    @Test
    public void openedForAWorkOrForAPackListsThePurchasesHoldingItFirst() {
        HomeActivity home = App.launch();
        List<String> packPrimero = Arrays.asList("Todas las obras de pago", "Obra individual");
        // Work 3 is only in the pack, so the pack row comes first; the same holds when the screen
        // opens for purchase 1.
        assertEquals(packPrimero, textos(compras(home, 3, null), R.id.tvSubTitulo));
        assertEquals(packPrimero, textos(compras(home, null, 1), R.id.tvSubTitulo));
        // Opened for purchase 2, the individual purchase leads.
        assertEquals(Arrays.asList("Obra individual", "Todas las obras de pago"), textos(compras(home, null, 2), R.id.tvSubTitulo));
    }

    @Test
    public void anUnpaidStoreSellsNothingAndRefusesABuySoNoProductIsStored() {
        // With a key but no accepted purchase, billing is set up yet every product is refused.
        Constantes.base64EncodedPublicKey = CLAVE_TIENDA;
        ComprasActivity compras = compras(App.launch(), 5, null);
        ((RecyclerView) compras.findViewById(R.id.rvDetalles)).getChildAt(1).findViewById(R.id.btComprar).performClick();
        // Runs what the click posted to the main looper before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        String noComprable = compras.getString(R.string.NoComprable);
        assertEquals(Arrays.asList(noComprable, noComprable), textos(compras, R.id.btComprar));
        // Both rows show NoComprable, and the refused buy leaves the purchased-products table
        // empty.
        assertArrayEquals(new String[0], ComprasHelperDB.getProductosComprados(compras));
    }

    @Test
    public void aPurchaseTheStoreAcceptsShowsCompradoAndItsWorkThenAppearsInHome() {
        Constantes.base64EncodedPublicKey = CLAVE_TIENDA;
        IabHelper.setNextPurchaseSucceeds("obra_5", "2,99 €");
        // Home is built with a controller rather than launched so the test can stop it and bring
        // it back as leaving for the purchases screen would.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                Helper.getIntentHome(App.launch(), null, null)).setup();
        HomeActivity home = controller.get();
        assertFalse(homeMuestra(home, TRIPTICO));

        ComprasActivity compras = compras(home, 5, null);
        // Home is paused and stopped while purchasing, so the new work must appear once it
        // resumes.
        controller.pause().stop();
        comprarObra5(compras);
        assertArrayEquals(new String[]{"obra_5"}, ComprasHelperDB.getProductosComprados(compras));

        // back to the Home the purchase was made from
        controller.restart().start().resume();
        // Waits until the resumed Home lists the bought work.
        Ui.waitFor("the bought work in Home", () -> homeMuestra(home, TRIPTICO), 30000);
    }

    @Test
    public void restoringPurchasesWithAnUnpaidStoreClearsThemAndRelocksTheWork() {
        Constantes.base64EncodedPublicKey = CLAVE_TIENDA;
        IabHelper.setNextPurchaseSucceeds("obra_5", "2,99 €");
        ComprasActivity compras = compras(App.launch(), 5, null);
        comprarObra5(compras);
        // From now on the store holds no purchase, so a restore finds nothing to keep.
        IabHelper.setNextPurchaseSucceeds(null, null);
        Helper.openIntentHome(compras, null, null, null);
        HomeActivity home = App.start(App.next());
        // The stored purchase already unlocks the work in a freshly opened Home.
        assertTrue(homeMuestra(home, TRIPTICO));

        View restaurar = home.findViewById(R.id.ibRestaurarCompras);
        // Waits until the restore button is shown before tapping it.
        Ui.waitFor("the restore button", () -> restaurar.getVisibility() == View.VISIBLE, 30000);
        restaurar.performClick();
        Ui.waitFor("the purchases cleared", () -> ComprasHelperDB.getProductosComprados(home).length == 0, 30000);
        // The same Home instance must drop the work without being reopened.
        Ui.waitFor("the work gone from the same Home", () -> !homeMuestra(home, TRIPTICO), 30000);
    }
}
