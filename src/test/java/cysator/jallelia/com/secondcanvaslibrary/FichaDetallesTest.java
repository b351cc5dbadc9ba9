/*
 * Robolectric tests for a card's storytellings: the chooser dialog, the details pager with one
 * page per hotspot, links inside the texts, the full-screen picture viewer and the model turning
 * to a page's frame. The static helpers are shared with the audio tests. centroX and esperarCentro
 * read where the gigapixel is centred, pagina opens a page the way a thumbnail tap does and finds
 * it through paginaActual, and tocarEnlace fires a chosen link. Each test opens a card, waits
 * through esperar for views to appear and then asserts views, started intents or board state.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallelia.visorlibrary.controls.GigapixelBoardView;

import org.junit.Test;
import java.lang.reflect.Method;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.ViewerDetailActivity;
import cysator.jallelia.com.secondcanvaslibrary.fragments.ViewerDetailFragment;
import support.App;

/** The card's storytellings: the chooser, the hotspot details (pages, links, picture, video, audio) and their travellings. */
@RunWith(RobolectricTestRunner.class)
public class FichaDetallesTest extends FichaBase {

    /** The level-0 picture x shown at the middle of the gigapixel. */
    static float centroX(GigapixelBoardView board) {
        // Turns the view's horizontal middle into level-0 picture units. For example, width 1000,
        // origin x -500 and scale 2 give (500 + 500) / 2 = 500.
        return (board.getWidth() / 2f - board.getOriginPoint().x) / board.getScaleFactor();
    }

    static void esperarCentro(FichaActivity ficha, float x) {
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        // The tolerance is 5 level-0 units, so an animation that settles near the target still
        // passes.
        esperar("the gigapixel to centre x=" + x, ficha, () -> Math.abs(centroX(board) - x) < 5);
    }

    /** Opens the details page of a hotspot as a tap on its thumbnail does and returns the page once shown. */
    static View pagina(FichaActivity ficha, int posicion) {
        RecyclerView lista = ficha.findViewById(R.id.rvDetalles);
        // The list is scrolled first because findViewHolderForAdapterPosition returns null for
        // positions that have no bound holder.
        lista.scrollToPosition(posicion);
        esperar("thumbnail " + posicion, ficha, () -> lista.findViewHolderForAdapterPosition(posicion) != null);
        lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.ivDetalle).performClick();
        ViewPager paginas = ficha.findViewById(R.id.vpDetalle);
        // Both conditions are needed because the current item can change before its page view is
        // among the pager's children.
        esperar("page " + posicion, ficha, () -> paginas.getCurrentItem() == posicion && paginaActual(paginas) != null);
        return paginaActual(paginas);
    }

    static View paginaActual(ViewPager paginas) {
        // A page is recognised by its position text, which starts with the one-based index and a
        // space. For example, item 2 gives "3 ". The trailing space stops "1 " from matching "10
        // ".
        String posicion = (paginas.getCurrentItem() + 1) + " ";
        for (int i = 0; i < paginas.getChildCount(); i++) {
            View v = paginas.getChildAt(i);
            if (texto(v, R.id.tvPosition).startsWith(posicion)) {
                return v;
            }
        }
        // Returns null while the current page is not yet a child view. pagina keeps waiting in
        // that case.
        return null;
    }

    /**
     * Taps a link of a text. The host's text layout can't place a touch on a word, so the text's movement
     * method gets the touch with that link spanning the whole text.
     */
    static void tocarEnlace(TextView tv, String url) {
        Spannable texto = (Spannable) tv.getText();
        for (URLSpan span : texto.getSpans(0, texto.length(), URLSpan.class)) {
            if (span.getURL().equals(url)) {
                // A copy with the matched span over the whole text means a touch at (0, 0) lands
                // on that link.
                SpannableString enlace = new SpannableString(texto.toString());
                enlace.setSpan(span, 0, enlace.length(), 0);
                // The movement method receives an ACTION_UP at the origin, which fires the span
                // covering that point.
                tv.getMovementMethod().onTouchEvent(tv, enlace, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                return;
            }
        }
        // Fails the test when the text has no link with that URL.
        throw new AssertionError("no link " + url);
    }

    @Test
    public void chooserListsTheStorytellingsAndEachChoiceOpensItsDetailsOrAudio() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        ficha.findViewById(R.id.ibDetails).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ViewGroup filas = dialogo.findViewById(R.id.llMain);
        // The dialog shows three rows, and the second child of each row holds its title.
        assertEquals(3, filas.getChildCount());
        assertEquals("LOS PERSONAJES", ((TextView) ((ViewGroup) filas.getChildAt(0)).getChildAt(1)).getText().toString());
        filas.getChildAt(0).performClick();
        esperar("the details of storytelling 1", ficha, () -> !dialogo.isShowing() && visible(ficha, R.id.vpDetalle));
        // Storytelling 1 has six hotspots, so its thumbnail list has six items.
        assertEquals(6, ((RecyclerView) ficha.findViewById(R.id.rvDetalles)).getAdapter().getItemCount());

        ficha.onBackPressed();
        esperar("the buttons", ficha, () -> ficha.findViewById(R.id.vpDetalle) == null && visible(ficha, R.id.ibDetails));
        // The third row (index 2) opens the audio guide, whose timeline player view must become
        // visible.
        ficha.findViewById(R.id.ibDetails).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llMain)).getChildAt(2).performClick();
        esperar("the audio guide", ficha, () -> visible(ficha, R.id.timelinePlayer));
    }

    @Test
    public void leavingTheDetailsAsSoonAsTheyOpenBringsTheButtonsBack() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        ficha.findViewById(R.id.ibDetails).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llMain)).getChildAt(0).performClick();
        // Runs main-looper tasks one at a time and stops as soon as the pager exists, so back is
        // pressed while the opening may still be in progress.
        while (ficha.findViewById(R.id.vpDetalle) == null) {
            shadowOf(ficha.getMainLooper()).runOneTask();
        }
        ficha.onBackPressed();
        // The wait cannot end until a second has passed, so tasks left over from the interrupted
        // opening get a chance to hide the buttons again before the check succeeds.
        long fin = System.currentTimeMillis() + 1000;
        esperar("the buttons", ficha, () -> visible(ficha, R.id.ibDetails) && System.currentTimeMillis() > fin);
    }

    @Test
    public void detailsShowAPagePerHotspotAndChoosingOneMovesTheGigapixelThere() {
        // Opening with the second argument 1 shows the details pager directly, without going
        // through the chooser.
        FichaActivity ficha = abrir(1, 1);
        esperar("the details", ficha, () -> visible(ficha, R.id.vpDetalle));
        assertEquals(6, ((RecyclerView) ficha.findViewById(R.id.rvDetalles)).getAdapter().getItemCount());
        asentar(ficha);

        View texto = pagina(ficha, 0);
        esperar("the text", ficha, () -> texto(texto, R.id.tvTexto).startsWith("El cuerpo sin vida"));
        View foto = pagina(ficha, 1);
        // Choosing the picture page must travel the gigapixel until x=200 is centred.
        esperarCentro(ficha, 200);
        assertEquals("La Virgen", texto(foto, R.id.tvTitulo));
        View video = pagina(ficha, 2);
        // The video page loads HTML data into its WebView that embeds the video's player URL.
        assertTrue(shadowOf((WebView) video.findViewById(R.id.videoView)).getLastLoadData().data
                .contains("youtube.com/embed/M7lc1UVf-VE"));
        View audio = pagina(ficha, 5);
        // The test waits for the play control to be enabled before tapping, and then expects the
        // pause control to be visible.
        esperar("the audio", ficha, () -> audio.findViewById(R.id.exo_play).isEnabled());
        audio.findViewById(R.id.layPlay).performClick();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.exo_pause).getVisibility());
    }

    @Test
    public void textLinksSwitchTheModeOpenTheRelatedWorkAndTheWebPage() {
        FichaActivity ficha = abrir(1, 1);
        esperar("the details", ficha, () -> visible(ficha, R.id.vpDetalle));
        TextView tv = pagina(ficha, 0).findViewById(R.id.tvTexto);
        esperar("the links", ficha, () -> tv.getText() instanceof Spannable);
        asentar(ficha);

        // A plain web link starts an intent that carries the URL as its data.
        tocarEnlace(tv, "http://content.example/web/descendimiento.html");
        assertEquals("http://content.example/web/descendimiento.html", App.next().getDataString());
        // A link with the scgpra scheme and hash h-obra-3 opens FichaActivity for work 3 through
        // the param_idObra extra.
        tocarEnlace(tv, "scgpra://obra?hash=h-obra-3");
        Intent relacionada = App.next();
        assertEquals(FichaActivity.class.getName(), relacionada.getComponent().getClassName());
        assertEquals(3, relacionada.getIntExtra("param_idObra", -1));

        // A scgpcvl mode link with layer=1 switches the board to a mode whose URL ends in gp1_ir_.
        tocarEnlace(tv, "scgpcvl://modo?layer=1");
        GigapixelBoardView board = ficha.findViewById(R.id.ctrlGigapixelBoardView);
        esperar("the infrared mode", ficha, () -> board.getMode().getUrl().getUrl().endsWith("gp1_ir_"));
    }

    @Test
    public void detailPictureOpensTheFullScreenViewer() {
        FichaActivity ficha = abrir(1, 1);
        esperar("the details", ficha, () -> visible(ficha, R.id.vpDetalle));
        WebView web = pagina(ficha, 1).findViewById(R.id.webView);
        // Gets the object registered on the picture page's WebView under the JavaScript name
        // "Android" and calls its openViewer through reflection.
        Object android = shadowOf(web).getJavascriptInterface("Android");
        try {
            Method openViewer = android.getClass().getMethod("openViewer");
            // setAccessible lets the call succeed even when the interface's class is not public.
            openViewer.setAccessible(true);
            openViewer.invoke(android);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent visor = App.next();
        // The viewer intent carries the hotspot's detail picture URL in param_urlImage.
        assertEquals("http://content.example/imagenes/h102_detalle.jpg", visor.getStringExtra("param_urlImage"));

        ViewerDetailActivity pantalla = App.start(visor);
        // The viewer activity is started from that intent and must end up holding exactly one
        // fragment, a ViewerDetailFragment.
        esperar("the viewer", pantalla, () -> pantalla.getSupportFragmentManager().getFragments().size() == 1);
        assertTrue(pantalla.getSupportFragmentManager().getFragments().get(0) instanceof ViewerDetailFragment);
        ImageView foto = pantalla.findViewById(R.id.ctrlImageBoardView);
        esperar("the picture", pantalla, () -> foto.getDrawable() != null);
        pantalla.findViewById(R.id.ibBack).performClick();
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void choosingADetailPageTurnsTheModelToItsFrame() {
        // Work 2 is opened with second argument 4, showing its details with the model image and a
        // veil panel.
        FichaActivity ficha = abrir(2, 4);
        esperar("the details", ficha, () -> visible(ficha, R.id.vpDetalle));
        ImageView modelo = ficha.findViewById(R.id.imgToZoom);
        // The veil panel must be hidden, marking the end of the first travelling, before the
        // model's drawable is recorded.
        esperar("the first travelling", ficha, () -> !visible(ficha, R.id.panelVelo));
        Drawable antes = modelo.getDrawable();
        pagina(ficha, 1);
        // Choosing page 1 must replace the model's drawable and hide the veil again.
        esperar("the model to turn", ficha, () -> modelo.getDrawable() != antes && !visible(ficha, R.id.panelVelo));
        assertNotSame(antes, modelo.getDrawable());
    }
}
