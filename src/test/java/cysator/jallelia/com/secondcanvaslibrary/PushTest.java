/*
 * Tests how the app handles push messages and how it registers the device for a language. push()
 * builds a GCM receive broadcast with fixed database, title and message extras plus the caller's
 * key/value pairs. It idles the main looper so the receiver starts GcmMessageHandler, runs that
 * service under Robolectric, waits for its single notification and fires the notification's
 * content intent. Each test then follows the screens the app opens, using App.toHome or App.next.
 * The stub server is started once for the class, and the language test reads back the
 * registrations that server has recorded.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cysator.jallelia.com.secondcanvaslibrary.activities.ComprasActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushTextUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.handlers.GcmMessageHandler;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;
import support.App;
import support.StubServer;
import support.Ui;

/** Push messages as GCM delivers them, and the device's registration with the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PushTest {

    /**
     * Runs once before all tests; StubServer.start returns at once when its ports already answer,
     * so every test class shares one server process.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Delivers a push message (key, value, ...) as GCM does, runs the service the receiver starts and opens
     * the notification it posts.
     */
    private static void push(String... datos) throws PendingIntent.CanceledException {
        // The base extras go in first, so a pair passed in datos with the same key replaces them,
        // because putExtra overwrites an existing key.
        Application app = RuntimeEnvironment.getApplication();
        Intent mensaje = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("db", "http://content.example/db").putExtra("title", "Museo").putExtra("message", "Novedades");
        // datos must hold key, value pairs; with an odd count, datos[i + 1] for the last key is
        // past the end of the array.
        for (int i = 0; i < datos.length; i += 2) {
            mensaje.putExtra(datos[i], datos[i + 1]);
        }
        app.sendBroadcast(mensaje);
        // Idling lets the broadcast receiver run and start its service; without it,
        // getNextStartedService would find nothing started yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent servicio = shadowOf(app).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), servicio.getComponent().getClassName());
        // Work the handler does off the main thread may finish later, so the notification is
        // waited for below rather than read at once.
        Robolectric.buildIntentService(GcmMessageHandler.class, servicio).create().startCommand(0, 1);

        NotificationManager notificaciones = app.getSystemService(NotificationManager.class);
        // The wait needs exactly one notification; if a test left another posted, the size stays
        // above 1 until the 30-second timeout fails the test.
        Ui.waitFor("the notification", () -> shadowOf(notificaciones).size() == 1, 30000);
        // Firing the content intent starts the activity the notification targets; callers pick it
        // up through App.next or App.toHome.
        shadowOf(notificaciones).getAllNotifications().get(0).contentIntent.send();
    }

    @Test
    public void anUpdatePushUpdatesTheDatabaseThenOpensHome() throws Exception {
        ConnectivityManager red = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored after the offline launch.
        NetworkInfo conectado = red.getActiveNetworkInfo();
        // Started offline, the app keeps the shipped database (version 1); the server offers version 2
        shadowOf(red).setActiveNetworkInfo(null);
        HomeActivity home = App.launch();
        assertEquals("1", DBHelper.getParamValue(home, "current_version"));
        // Reconnects before the push so the update can fetch version 2 from the server.
        shadowOf(red).setActiveNetworkInfo(conectado);

        push("up", "1");
        // Passing null makes toHome start each activity the notification chain opens, beginning
        // from nothing shown, until Home appears.
        App.toHome(null);
        // The new version is read through the first Home's context, so the parameter must have
        // changed in the stored database itself.
        assertEquals("2", DBHelper.getParamValue(home, "current_version"));
    }

    @Test
    public void aPurchasePushOpensHomeAndThenThatPurchase() throws Exception {
        App.launch();
        push("cm", "2");
        App.toHome(null);
        // After Home, the app opens one more activity for the pushed purchase, and App.next hands
        // over its intent.
        ComprasActivity compras = App.start(App.next());
        // The rows arrive from the server, so the test waits until the list shows exactly two
        // children.
        Ui.waitFor("the purchases", () -> ((RecyclerView) compras.findViewById(R.id.rvDetalles)).getChildCount() == 2, 30000);
        assertEquals(Arrays.asList("Obra individual", "Todas las obras de pago"), ComprasTest.textos(compras, R.id.tvSubTitulo));
    }

    @Test
    public void anExhibitionPushOpensHome() throws Exception {
        App.launch();
        push("ex", "3");
        // An exhibition push is only required to end on Home; nothing else is checked.
        App.toHome(null);
    }

    @Test
    public void aTextPushShowsTheTitleAndTextOfTheContentServer() throws Exception {
        App.launch();
        push("txt", "3");
        // Unlike the other pushes, a text push opens its own screen straight away rather than
        // going through Home.
        PushTextUpdateActivity texto = App.start(App.next());
        // The title view exists only once the text has loaded, so its presence is the signal to
        // read both fields.
        Ui.waitFor("the push text", () -> texto.findViewById(R.id.tvTitulo) != null, 30000);
        assertEquals("La Anunciación", ((TextView) texto.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("El arcángel Gabriel anuncia a María que será la madre de Dios.",
                ((TextView) texto.findViewById(R.id.tvDescripcion)).getText().toString());
    }

    @Test
    public void aTextPushWhoseTextTheServerLacksClosesItsScreen() throws Exception {
        App.launch();
        // The server has no text for this id, and the screen is expected to close itself.
        push("txt", "999");
        PushTextUpdateActivity texto = App.start(App.next());
        Ui.waitFor("the screen to close", texto::isFinishing, 30000);
    }

    @Test
    public void choosingALanguageRegistersTheDeviceForItAndLogsTheChoice() throws Exception {
        HomeActivity home = App.launch();
        // Clearing earlier events makes the language choice the first logged event, which is read
        // with get(0) below.
        FirebaseAnalytics.getInstance(home).resetAnalyticsData();
        home.findViewById(R.id.ibIdiomas).performClick();
        Dialog idiomas = ShadowDialog.getLatestDialog();
        String ingles = home.getString(R.string.Ingles);
        // The language rows can appear after the dialog is shown, so the search is repeated until
        // the English row exists.
        Ui.waitFor("the languages", () -> fila(idiomas.getWindow().getDecorView(), ingles) != null, 30000);
        fila(idiomas.getWindow().getDecorView(), ingles).performClick();

        // The registration id reads as empty until registration has finished, so a non-empty value
        // marks the end.
        Ui.waitFor("the registration", () -> !UtilPush.getRegistrationId(home).isEmpty(), 30000);
        String token = UtilPush.getRegistrationId(home);
        // The full device list is the failure message, and the test expects the exact line the
        // server records for this app, token and English.
        assertTrue(dispositivos(), dispositivos().contains("museo-demo " + token + " en 1\n"));
        Pair<String, Bundle> evento = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals("language_choosen", evento.first);
        assertEquals("en", evento.second.getString("value"));
    }

    /** The row of the language list that shows the given language. */
    private static View fila(View view, String idioma) {
        // Depth-first search: a view matches when it is a language row whose label equals the
        // language, ignoring case.
        if (view.getId() == R.id.rlLanguage
                && ((TextView) view.findViewById(R.id.tvLanguage)).getText().toString().equalsIgnoreCase(idioma)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view skips the loop and falls
        // through to return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View fila = fila(((ViewGroup) view).getChildAt(i), idioma);
            if (fila != null) {
                return fila;
            }
        }
        return null;
    }

    /** The registrations the push server stand-in has recorded. */
    private static String dispositivos() {
        // Reads the devices listing the stub server keeps on port 3001, one of the ports
        // StubServer waits for.
        try (InputStream in = new URL("http://push.example:3001/devices").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Turns an I/O failure into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
