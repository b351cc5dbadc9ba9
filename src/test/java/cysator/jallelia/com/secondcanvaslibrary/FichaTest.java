/*
 * Robolectric tests of the work card's info panel, its back handling, a missing work and the
 * favourite button. primeraFila opens a collapsible info section when it is closed and returns its
 * first laid-out row, so the test can tap the related work, video, sign-guide and link rows and
 * check the intent each one starts. Back is pressed twice: first it closes the info, then it
 * finishes the card. A work id that is not in the sample database makes the card close itself.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.LocalizacionFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import support.App;

/** The work card: its info tab, back and the favourite button. */
@RunWith(RobolectricTestRunner.class)
public class FichaTest extends FichaBase {

    /** Taps the header of an info section and returns its first row once it is laid out. */
    static View primeraFila(FichaActivity activity, int ctrl, int lista) {
        ViewGroup seccion = activity.findViewById(ctrl);
        RecyclerView rv = seccion.findViewById(lista);
        // The header toggles its section, so it is tapped only when the list is hidden; tapping an
        // open section would close it.
        if (!rv.isShown()) {
            seccion.findViewById(R.id.rlCabecera).performClick();
        }
        esperar("the rows of a section", activity, () -> rv.isShown() && rv.getChildCount() > 0);
        // The first child is the first row on screen, as the section has just been laid out.
        return rv.getChildAt(0);
    }

    @Test
    public void infoShowsTheWorkAndEachLinkOpensItsTarget() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        ficha.findViewById(R.id.ibInfo).performClick();
        // The description loads after the title, so the wait needs both.
        esperar("the info", ficha, () -> visible(ficha, R.id.tvObra)
                && texto(ficha, R.id.tvDescripcion).contains("Diez figuras"));

        assertEquals("ROGIER", texto(ficha, R.id.tvAutor));
        // The sample data gives this title with "(2)" appended.
        assertEquals("El Descendimiento (2)", texto(ficha, R.id.tvObra));
        // The trailing space is part of the shown text.
        assertEquals("c. 1435. Óleo sobre tabla. 204,5 x 261,5 cm. ", texto(ficha, R.id.tvCaracteristica));
        assertEquals("#Descendimiento", texto(ficha, R.id.tvHashTagLink));

        View relacionado = primeraFila(ficha, R.id.ctrlRelacionados, R.id.rvRelacionados);
        assertEquals("La Anunciación", texto(relacionado, R.id.tvObra));
        relacionado.findViewById(R.id.rlRelacionado).performClick();
        Intent obra = App.next();
        assertEquals(FichaActivity.class.getName(), obra.getComponent().getClassName());
        // The related row opens the card of work 3.
        assertEquals(3, obra.getIntExtra("param_idObra", -1));

        primeraFila(ficha, R.id.ctrlVideos, R.id.rvVideos).findViewById(R.id.ivVideo).performClick();
        assertEquals("http://content.example/web/video_restauracion.html", App.next().getDataString());
        primeraFila(ficha, R.id.ctrlSignoGuias, R.id.rvSignoGuias).findViewById(R.id.ivSignoGuia).performClick();
        assertEquals("http://content.example/web/signoguia_descendimiento.html", App.next().getDataString());
        // The links section reuses the rvSignoGuias id for its list.
        primeraFila(ficha, R.id.ctrlLinks, R.id.rvSignoGuias).findViewById(R.id.tvLink).performClick();
        assertEquals("http://content.example/web/descendimiento.html", App.next().getDataString());

        ficha.findViewById(R.id.tvHashTagLink).performClick();
        // The hashtag opens a url that carries the tag's word.
        assertTrue(App.next().getDataString().contains("Descendimiento"));

        ficha.findViewById(R.id.tvUbicacion).performClick();
        Intent ubicacion = App.next();
        assertEquals(LocalizacionFichaActivity.class.getName(), ubicacion.getComponent().getClassName());
        // Location opens the map screen with map 1 and work 1.
        assertEquals(1, ubicacion.getIntExtra("idMapa", -1));
        assertEquals(1, ubicacion.getIntExtra("idObra", -1));

        ficha.onBackPressed();
        // The first back removes the info panel, and the card's buttons show again.
        esperar("the info to close", ficha, () -> ficha.findViewById(R.id.tvObra) == null);
        assertTrue(visible(ficha, R.id.ibInfo));
        ficha.onBackPressed();
        // The second back finishes the card.
        assertTrue(ficha.isFinishing());
    }

    @Test
    public void aWorkMissingFromTheDatabaseClosesTheCard() {
        // Work 999 is not in the sample database, so the card must finish by itself.
        FichaActivity ficha = abrir(999, -1);
        esperar("the card to close", ficha, ficha::isFinishing);
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheWork() {
        FichaActivity ficha = abrirConBotonera(3, -1);
        // Favourites are kept by the work's id as a string; each tap toggles it.
        assertFalse(FavoritosHelperDB.isFavorito(ficha, "3"));
        ficha.findViewById(R.id.ibFavorito).performClick();
        assertTrue(FavoritosHelperDB.isFavorito(ficha, "3"));
        ficha.findViewById(R.id.ibFavorito).performClick();
        assertFalse(FavoritosHelperDB.isFavorito(ficha, "3"));
    }
}
