package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateBundleGeneralFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Activity con fragment de actualizar gigapixels
 */
public class UpdateBundleGeneralActivity extends AppCompatActivity implements MainInterfaces.OnUpdateBundleFragmentListener {

    //region Variables
    private UpdateBundleGeneralFragment mFirstFragment = null;
    //endregion

    //region Ciclo de vida Android

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate.
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);
        super.onCreate(savedInstanceState);

        // Without a connection, the activity finishes with no layout, and mFirstFragment stays
        // null.
        if (Helper.isConnected(this)) {

            //Changing the color of status bar.
            Helper.setStatusBarColor(this);
            Helper.setLanguageActivity(this);

            setContentView(R.layout.activity_update_bundle_general);

            // Mantiene la pantalla siempre activa
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Carga el contenido una vez dispuesto el velo
            FrameLayout mPanelVelo = findViewById(R.id.panelVelo);
            // post defers fragment creation until the veil has been laid out.
            mPanelVelo.post(new Runnable() {
                @Override
                public void run() {
                    configUpdateBundle(savedInstanceState);
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    public void finish() {
        super.finish();

        // Null when offline, after recreation, or before the posted runnable has run.
        if (mFirstFragment != null)
            mFirstFragment.dispose();
    }

    //endregion

    //region Metodos propios


    /**
     * Añade el fragment de contenido a la activity carga los datos si cambian los fragments
     */
    private void configUpdateBundle(Bundle savedInstanceState) {

        // Verifica si existe el fragment contenedor del formulario
        FrameLayout panelForm = findViewById(R.id.flContent);

        // On recreation, the restored fragment is kept and no new one is added.
        if (panelForm != null) {
            // Salimos si estamos recreando la activity
            if (savedInstanceState != null) return;

            // Asignamos el fragment inicial
            mFirstFragment = UpdateBundleGeneralFragment.newInstance();

            // Añadimos el fragment
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, mFirstFragment).commit();
        }
    }
    //endregion

    /**
     * Cierra la activity cuando el fragment lo solicita.
     */
    @Override
    public void onCloseFragmentInteraction() {
        finish();
    }
}
