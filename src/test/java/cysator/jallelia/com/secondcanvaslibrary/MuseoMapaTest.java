/*
 * Robolectric tests of the museum page, the maps screen and a single work's location, against a
 * stub server started once for the class. Each test opens its screen through a Helper intent and
 * waits for content loaded after start. It then reads texts, link spans and the map icons' MapIcon
 * tags, and checks the intents that clicks produce. The static helpers walk nested view ids, read
 * link URLs and list or find icons by their tags.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.LocalizacionFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MapaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MuseoActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import support.App;
import support.StubServer;
import support.Ui;

/** The museum's page, its maps, and a work's location on its map, on the sample content. */
@RunWith(RobolectricTestRunner.class)
public class MuseoMapaTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void museoShowsItsDataLinksSectionsAndMapWhichOpensGoogleMaps() {
        HomeActivity home = App.launch();
        Helper.openIntentMuseo(home, "Museo", null);
        MuseoActivity museo = App.start(App.next());
        TextView horario = museo.findViewById(R.id.ctrlHorario).findViewById(R.id.tvHorario);
        // A non-empty opening-hours text marks the museum's data as loaded, within 30 s.
        Ui.waitFor("the museum", () -> horario.getText().length() > 0, 30000);

        assertEquals("Calle del Museo, 1", texto(museo, R.id.txtDireccion));
        assertEquals("28014 Madrid", texto(museo, R.id.txtCPCiudad));
        assertEquals("tel:+34 910 000 000", enlace(museo, R.id.txtTelefono));
        assertEquals("mailto:info@museum.example", enlace(museo, R.id.txtMail));
        assertEquals("http://content.example/web/index.html", enlace(museo, R.id.txtWebSite));
        TextView telefono = museo.findViewById(R.id.txtTelefono);
        ((Spanned) telefono.getText()).getSpans(0, telefono.length(), URLSpan.class)[0].onClick(telefono);
        assertEquals("tel:+34 910 000 000", App.next().getDataString());

        assertEquals("Lunes a sábado: 10:00 - 20:00\nDomingos y festivos: 10:00 - 19:00", horario.getText().toString().trim());
        // Only the start of the price and featured texts is fixed; more may follow.
        assertTrue(texto(museo, R.id.ctrlPrecio, R.id.tvPrecio).startsWith("General: 15 €"));
        assertTrue(texto(museo, R.id.ctrlDestacado, R.id.tvDestacado).startsWith("Entrada gratuita los domingos"));
        // The heading of the hours block is the Horario string in upper case.
        assertEquals(museo.getString(R.string.Horario).toUpperCase(), texto(museo, R.id.ctrlHorario, R.id.tvTexto));

        ImageView mapa = museo.findViewById(R.id.ivMapa);
        Ui.waitFor("the map image", () -> mapa.getDrawable() != null, 30000);
        mapa.performClick();
        // Tapping the map image opens Google Maps at the museum's coordinates.
        assertEquals("http://maps.google.com/maps?t=m&q=loc:40.4138+-3.6921", App.next().getDataString());
    }

    @Test
    public void mapsListTheMapsPlaceTheirIconsAndAWorksPopupOpensIt() {
        HomeActivity home = App.launch();
        Helper.openIntentMapa(home, null, "Mapas", null);
        MapaActivity mapas = App.start(App.next());
        RelativeLayout iconos = mapas.findViewById(R.id.rlIcons);
        Ui.waitFor("the map's icons", () -> iconos.getChildCount() > 0, 30000);

        Spinner lista = mapas.findViewById(R.id.spnMapas);
        // Two maps are listed, and the first selected is PLANTA BAJA.
        assertEquals(2, lista.getCount());
        assertEquals("PLANTA BAJA", ((TextView) lista.getSelectedView()).getText().toString());
        // Nine icons, in child order: service icons show a null code and the works are 1 and 3.
        assertEquals(List.of("DisabledEntrance null", "Audioguide null", "Tickets null", "Toilets null", "Info null",
                "Entrance null", "CoffeeShop null", "Artwork 1", "Artwork 3"), iconos(iconos));

        obra(iconos, 1).performClick();
        TextView obra = mapas.findViewById(R.id.txtObra);
        Ui.waitFor("the work's popup", () -> obra.isShown(), 30000);
        assertEquals("El Descendimiento (2)", obra.getText().toString());
        // A single id reads the popup's location text directly.
        assertEquals("Sala 58", texto(mapas, R.id.txtLocalizacion));

        // Tapping the popup's data opens the card of work 1.
        mapas.findViewById(R.id.rlDatosMapa).performClick();
        assertEquals("FichaActivity obra 1", HomeTest.abierto(App.next()));
    }

    @Test
    public void locationOfAWorkSelectsItsMapAndMarksItsIcon() {
        HomeActivity home = App.launch();
        Helper.openIntentLocalizacionFicha(home, 2, 2, "Vasija ibérica", null);
        LocalizacionFichaActivity localizacion = App.start(App.next());
        RelativeLayout iconos = localizacion.findViewById(R.id.rlIcons);
        Ui.waitFor("the map's icons", () -> iconos.getChildCount() > 0, 30000);

        Spinner lista = localizacion.findViewById(R.id.spnMapas);
        assertEquals("PRIMERA PLANTA", ((TextView) lista.getSelectedView()).getText().toString());
        // The work's icon is marked by the drawable built from ubicacion_active, and its map,
        // PRIMERA PLANTA, is the one selected.
        assertEquals(R.drawable.ubicacion_active, shadowOf(((ImageView) obra(iconos, 2)).getDrawable()).getCreatedFromResId());
    }

    /** The text of the view reached through these ids, each looked up inside the last. */
    private static String texto(Activity pantalla, int... ids) {
        // The search starts at the decor view to cover the whole window, and each id is looked up
        // inside the previous result, as ctrlPrecio then tvPrecio.
        View vista = pantalla.getWindow().getDecorView();
        for (int id : ids) {
            vista = vista.findViewById(id);
        }
        return ((TextView) vista).getText().toString();
    }

    /** The URL a text's link opens. */
    private static String enlace(Activity pantalla, int id) {
        TextView texto = pantalla.findViewById(id);
        // Only the text's first URLSpan is read.
        return ((Spanned) texto.getText()).getSpans(0, texto.length(), URLSpan.class)[0].getURL();
    }

    /** The type and work of each icon placed on the map. */
    private static List<String> iconos(RelativeLayout iconos) {
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < iconos.getChildCount(); i++) {
            // Each icon view is tagged with its MapIcon.
            MapIcon icono = (MapIcon) iconos.getChildAt(i).getTag();
            lista.add(icono.getnTipo() + " " + icono.getnCodigo());
        }
        return lista;
    }

    /** The icon of a work on the map. */
    private static View obra(RelativeLayout iconos, int idObra) {
        for (int i = 0; i < iconos.getChildCount(); i++) {
            MapIcon icono = (MapIcon) iconos.getChildAt(i).getTag();
            // The type is checked first, so the service icons, whose code shows as null, are never
            // compared with the id.
            if (icono.getnTipo() == Enumeraciones.TipoIconoPlano.Artwork && icono.getnCodigo() == idObra) {
                return iconos.getChildAt(i);
            }
        }
        // Failing with the id makes a missing icon show up plainly in the test report.
        throw new AssertionError("no icon for work " + idObra);
    }
}
