/*
 * Tests image recognition, started from Home's toolbar. reconocimiento grants the camera
 * permission, taps the button, keeps the request intent, starts AugmentedImageActivity and waits
 * until its cover panel is gone. The tests draw frames themselves by calling onDrawFrame(null),
 * and Session.showImage chooses which picture the camera sees; the @After method clears that
 * choice. The recognition result is then handed back to Home against the kept request, so that
 * Home opens the work's card.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.google.ar.core.Session;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.augmentedimages.AugmentedImageActivity;
import support.App;
import support.StubServer;
import support.Ui;

/**
 * Image recognition started from Home, with the ARCore stand-in shown one of the works' pictures
 * (tbrecognition: works 1 and 3). The test draws the camera frames, as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /**
     * Home's result must be delivered against the same intent it started, so the intent is kept
     * here between reconocimiento and receiveResult.
     */
    private Intent mPeticion;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @After
    public void camaraSinImagen() {
        // Session.showImage is a static call, so without this reset a picture shown in one test
        // would still be seen in the next.
        Session.showImage(null);
    }

    /** Opens recognition from Home's toolbar and waits until the camera looks for the works' pictures. */
    private AugmentedImageActivity reconocimiento(HomeActivity home) {
        // Granting before the click means the activity finds the permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.ibReconocimiento).performClick();
        mPeticion = App.next();
        AugmentedImageActivity ar = App.start(mPeticion);
        // The cover panel going GONE is taken as the sign that the camera is searching.
        Ui.waitFor("the camera", () -> ar.findViewById(R.id.panelVelo).getVisibility() == View.GONE, 30000);
        return ar;
    }

    @Test
    public void withNoPictureShownItKeepsLooking() {
        AugmentedImageActivity ar = reconocimiento(App.launch());
        for (int i = 0; i < 10; i++) {
            ar.onDrawFrame(null);
        }
        // Two seconds of looper time let any delayed close the frames posted run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ar.isFinishing());
    }

    @Test
    public void aShownPictureReturnsItsWorkAndHomeOpensItsCardWhichLogsTheVisit() {
        HomeActivity home = App.launch();
        AugmentedImageActivity ar = reconocimiento(home);
        // Picture "3" belongs to work 3, which the card intent below must carry.
        Session.showImage("3");
        ar.onDrawFrame(null);
        // Recognition ends the activity itself, with RESULT_OK checked next.
        Ui.waitFor("the recognised work", ar::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());

        // Reset before Home handles the result, so the visit is the first event logged afterwards.
        FirebaseAnalytics.getInstance(home).resetAnalyticsData();
        shadowOf(home).receiveResult(mPeticion, Activity.RESULT_OK, shadowOf(ar).getResultIntent());
        Intent ficha = App.next();
        assertEquals(FichaActivity.class.getName(), ficha.getComponent().getClassName());
        // The -1 default makes a missing work id fail the comparison instead of passing silently.
        assertEquals(3, ficha.getIntExtra("param_idObra", -1));

        App.start(ficha);
        // The card logs the visit only after it opens, so the test waits for the first event.
        Ui.waitFor("the visit logged", () -> !FirebaseAnalytics.getLoggedEvents().isEmpty(), 30000);
        Pair<String, Bundle> visita = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals("artwork_visit", visita.first);
        assertEquals("3", visita.second.getString("item_id"));
    }
}
