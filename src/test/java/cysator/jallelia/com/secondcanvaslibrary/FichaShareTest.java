/*
 * Robolectric test of sharing a work from its card. The test first registers a device app that
 * accepts shared pictures, so the share screen (SocialActivity) lists two choices. Choosing that
 * app sends it the card's screenshot as a PNG through a content url. Choosing the other entry
 * finishes the share screen, and its result makes the card open the offline download screen. The
 * test then runs the download and checks that the work's files are written.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.InputStream;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.SocialActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import support.App;

/** Sharing a work from its card, and its offline download from the share list. */
@RunWith(RobolectricTestRunner.class)
public class FichaShareTest extends FichaBase {

    /** An app on the device that takes shared pictures. */
    static void instalarDestino(Activity activity) {
        // Robolectric's package manager knows only what a test adds, so the activity and its
        // filter are both registered.
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName destino = new ComponentName("com.example.fotos", "com.example.fotos.Compartir");
        pm.addActivityIfNotPresent(destino);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        try {
            filtro.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(destino, filtro);
    }

    @Test
    public void shareHandsTheScreenshotToTheChosenAppAndOfflineDownloadsTheWork() throws Exception {
        FichaActivity ficha = abrirConBotonera(1, -1);
        instalarDestino(ficha);
        ficha.findViewById(R.id.ibCompartir).performClick();
        Intent compartir = App.next();
        assertEquals(SocialActivity.class.getName(), compartir.getComponent().getClassName());

        SocialActivity social = App.start(compartir);
        ListView lista = social.findViewById(R.id.listview);
        // Two entries are listed: the offline download at position 0 and the installed app at
        // position 1.
        esperar("the share targets", social, () -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        lista.performItemClick(null, 1, 1);
        Intent enviar = App.next();
        assertEquals("com.example.fotos", enviar.getComponent().getPackageName());
        Uri imagen = enviar.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is served from the app's cached-file provider under the name
        // ShareImage.png.
        assertEquals("content://cysator.jallelia.com.secondcanvaslibrary.cachedfileprovider/ShareImage.png", imagen.toString());
        // left open: Robolectric can't close a provider's stream on this JDK without --add-opens java.io
        InputStream png = social.getContentResolver().openInputStream(imagen);
        byte[] cabecera = new byte[4];
        assertEquals(4, png.read(cabecera));
        // The PNG signature's bytes 1 to 3 are the ASCII letters "PNG".
        assertEquals("PNG", new String(cabecera, 1, 3, "US-ASCII"));

        lista.performItemClick(null, 0, 0);
        // Choosing the offline entry finishes the share screen with a result instead of sending
        // anything.
        assertTrue(social.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the share
        // screen's result is handed to the card by hand.
        shadowOf(ficha).receiveResult(compartir, Activity.RESULT_OK, shadowOf(social).getResultIntent());
        Intent offline = App.next();
        assertEquals(UpdateBundleFichaActivity.class.getName(), offline.getComponent().getClassName());
        UpdateBundleFichaActivity descarga = App.start(offline);
        // The size text is filled in once the download's size is known; only then is the download
        // started.
        esperar("the size to download", descarga, () -> !FichaBase.texto(descarga, R.id.txtDescarga).isEmpty());
        descarga.findViewById(R.id.rlProgresoImagen).performClick();
        String instalado = descarga.getString(R.string.Instalado);
        // The download has ended when the text reads the Instalado string.
        esperar("the offline download", descarga, () -> instalado.equals(FichaBase.texto(descarga, R.id.txtDescarga)));
        // The work's zoom picture and a hotspot's audio file both exist in local storage
        // afterwards.
        assertTrue(new File(GestorRecursos.getPathFile(descarga, "o1_zoom.jpg", false)).exists());
        assertTrue(new File(GestorRecursos.getPathFile(descarga, "h106_audio.wav", false)).exists());
    }
}
