/*
 * Shows a blocking database-update screen triggered by a push. If the device is connected, it adds
 * UpdateDBFragment once panelVelo has been laid out. If offline, it finishes straight away as if
 * no update were needed. The fragment reports back through onUpdateDBOK or onNoNeedUpdateDB. Both
 * paths run updateDBOK, which finishes and then redirects by push type.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateDBFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Notifica la actualización de la DB cuando hay facilidades para realizarlo
 */

public class PushUpdateActivity
        extends AppCompatActivity
        implements MainInterfaces.OnUpdateDBFragmentListener {

    /**
     * Restored from saved state or the intent in onCreate and saved under "pushRequest" in
     * onSaveInstanceState.
     */
    private PushRequest mPushRequest = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        if (savedInstanceState != null) {
            mPushRequest = savedInstanceState.getParcelable("pushRequest");
        } else {
            // On first launch the intent extras must exist and hold "pushRequest".
            mPushRequest = getIntent().getExtras().getParcelable("pushRequest");
        }

        if (Helper.isConnected(this)) {
            setContentView(R.layout.activity_pushdialog);
            Helper.setStatusBarColor(this);
            FrameLayout panelVelo = (FrameLayout) findViewById(R.id.panelVelo);
            // Posting defers the fragment setup until panelVelo has been attached and laid out;
            // savedInstanceState is captured as final for the Runnable.
            panelVelo.post(new Runnable() {
                @Override
                public void run() {
                    configUpdateDB(savedInstanceState);
                }
            });

        } else {
            // Offline counts as "no update": the activity closes and only non-Update push types
            // still redirect.
            updateDBOK(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);

    }

    private void configUpdateDB(final Bundle savedInstanceState) {
        FrameLayout panelContent = (FrameLayout) findViewById(R.id.flContent);
        if (panelContent != null) {
            // After recreation the fragment manager restores UpdateDBFragment itself, so adding
            // another would duplicate it.
            if (savedInstanceState != null) {
                return;
            }

            UpdateDBFragment fragmentIntro = UpdateDBFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragmentIntro).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pushRequest", mPushRequest);
    }

    private void redirectToActivity(boolean restart) {
        // Compra parses getId() with Integer.valueOf, so the id must be a numeric string or a
        // NumberFormatException is thrown. Gymkhana, and types not listed, open nothing.
        if (mPushRequest.getTipo()==Enumeraciones.TipoRequestPush.Compra ) {
            Helper.openIntentHome(this, null, Integer.valueOf(mPushRequest.getId()), null);
        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Exposicion) {
            Helper.openIntentHome(this, null, null, null);
        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Gymkhana) {

        } else if (mPushRequest.getTipo() == Enumeraciones.TipoRequestPush.Update) {
            // For Update, restart is true only when the fragment reported a completed update
            // (onUpdateDBOK), so home opens only then.
            if (restart) {
                Helper.openIntentHome(this, null, null, null);
            }
        }

    }

    @Override
    public void onUpdateDBOK() {
        updateDBOK(true);
    }

    @Override
    public void onBackPressed() {
        //No hacer nada, se prohibe cancelar
    }

    @Override
    public void onNoNeedUpdateDB() {
        updateDBOK(false);
    }

    private void updateDBOK(boolean restart) {
        // finish() does not end this method, so the redirect still runs after the activity is
        // marked finishing.
        finish();
        redirectToActivity(restart);
    }


}
