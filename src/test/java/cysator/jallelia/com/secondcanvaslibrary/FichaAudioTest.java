/*
 * Robolectric tests that drive a card activity's audio guide and audio tour and then check the
 * host's media players and the card's buttons. reproductores registers a create listener, so each
 * test that inspects a player calls it before opening the card and later takes the most recently
 * created player. The tests tap controls, wait through esperar until the expected view state
 * holds, and then assert the player's state, its data source or where the gigapixel is centred.
 */
package cysator.jallelia.com.secondcanvaslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;

/** The card's audio guide and audio tour. */
@RunWith(RobolectricTestRunner.class)
public class FichaAudioTest extends FichaBase {

    /** The host's media players the app creates, in order. */
    static List<ShadowMediaPlayer> reproductores() {
        List<ShadowMediaPlayer> reproductores = new ArrayList<>();
        // ShadowMediaPlayer.setCreateListener is static, so only players created after this call
        // are collected. This is why the tests call reproductores before opening the card.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> reproductores.add(shadow));
        return reproductores;
    }

    @Test
    public void audioButtonPlaysTheWorksAudioAndExitBringsTheButtonsBack() {
        List<ShadowMediaPlayer> reproductores = reproductores();
        FichaActivity ficha = abrirConBotonera(3, -1);
        ficha.findViewById(R.id.ibAudio).performClick();
        esperar("the audio to play", ficha, () -> visible(ficha, R.id.ibPause));
        // The last player created is the one the tap just started, so any player made earlier
        // while opening the card is ignored.
        ShadowMediaPlayer reproductor = reproductores.get(reproductores.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
        // The expected source is built with DataSource.toDataSource from the same context and URI,
        // so it compares equal to what the shadow recorded.
        assertEquals(DataSource.toDataSource(ficha, Uri.parse("http://content.example/audio/o3_audio.wav")),
                reproductor.getDataSource());
        assertFalse(visible(ficha, R.id.ibBack));

        // Pause is tapped on the same player instance, so the PAUSED check confirms that the
        // button acts on the running player rather than creating a new one.
        ficha.findViewById(R.id.ibPause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, reproductor.getState());
        ficha.findViewById(R.id.ibExit).performClick();
        // The wait also needs findViewById for the timeline player to return null, so leaving must
        // remove that view and not just hide it.
        esperar("the buttons", ficha, () -> visible(ficha, R.id.ibInfo) && visible(ficha, R.id.ibBack)
                && ficha.findViewById(R.id.timelinePlayer) == null);
    }

    @Test
    public void audioTourMovesThePictureThroughItsHotspots() {
        FichaActivity ficha = abrirConBotonera(1, -1);
        asentar(ficha);
        // The chooser dialog's second row (index 1) starts the audio tour. Index 0 opens the
        // details and index 2 opens the audio guide.
        ficha.findViewById(R.id.ibDetails).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llMain)).getChildAt(1).performClick();
        esperar("the audio tour to play", ficha, () -> visible(ficha, R.id.ibPause));
        // The tour must first centre the picture near x=85 and then near x=200, each within 5
        // units as esperarCentro checks.
        FichaDetallesTest.esperarCentro(ficha, 85);
        FichaDetallesTest.esperarCentro(ficha, 200);
    }

    @Test
    public void nextAfterTheLastHotspotStartedPlaysOnFromIt() {
        List<ShadowMediaPlayer> reproductores = reproductores();
        FichaActivity ficha = abrirConBotonera(1, -1);
        asentar(ficha);
        ficha.findViewById(R.id.ibDetails).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llMain)).getChildAt(1).performClick();
        esperar("the audio tour to play", ficha, () -> visible(ficha, R.id.ibPause));
        ShadowMediaPlayer reproductor = reproductores.get(reproductores.size() - 1);
        // past the last hotspot's start before the tour's 250 ms check moves on, as overlapping hotspots leave it
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        // Next is tapped after the last hotspot has started. The same player must still be
        // STARTED, so the tour keeps playing instead of stopping.
        ficha.findViewById(R.id.ibNext).performClick();
        esperar("the audio tour to play on", ficha, () -> visible(ficha, R.id.ibPause));
        assertEquals(ShadowMediaPlayer.State.STARTED, reproductor.getState());
    }
}
