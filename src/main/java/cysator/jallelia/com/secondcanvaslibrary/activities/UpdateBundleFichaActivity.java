/*
 * Full-screen host for one UpdateBundleFichaFragment, opened only while the device is connected;
 * without a connection it closes at once. It takes the work id, the Gigapixel, the Modelo and the
 * storytelling flag from the intent, or from saved state on recreation, and saves them back every
 * time. The fragment is built from these values after the veil is laid out. It closes the activity
 * through onCloseFragmentInteraction, and finish then disposes the fragment this activity created.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateBundleFichaFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Activity con fragment de actualizar gigapixels
 */
public class UpdateBundleFichaActivity extends AppCompatActivity implements MainInterfaces.OnUpdateBundleFragmentListener {

    //region Variables
    public static final String PARAM_EXTRA_IDOBRA = "idObra";
    /**
     * These keys serve both the intent extras and the saved-state Bundle.
     */
    public static final String PARAM_EXTRA_GIGAPIXEL = "gigapixelObj";
    public static final String PARAM_EXTRA_MODELO = "modeloObj";
    public static final String PARAM_EXTRA_ADD_STORYTELLING = "add_storytelling_param";

    /**
     * -1 when the intent carries no id. When restoring from a Bundle without the key, getInt is
     * called with no default and gives 0.
     */
    private int mIdObra;
    private UpdateBundleFichaFragment mFirstFragment = null;
    private Gigapixel mGigapixel = null;
    private Modelo mModelo = null;
    private boolean mAddStoryTelling = false;
    //endregion

    //region Ciclo de vida Android

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Animacion de entrada
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);

        // Without a connection nothing is set up and the activity simply finishes.
        if (Helper.isConnected(this)) {

            //Changing the color of status bar.
            Helper.setStatusBarColor(this);
            Helper.setLanguageActivity(this);

            setContentView(R.layout.activity_update_bundle_ficha);

            // Mantiene la pantalla siempre activa
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Saved values take precedence, so a recreation keeps them for the next save even
            // though it builds no new fragment.
            if (savedInstanceState != null) {
                mIdObra = savedInstanceState.getInt(PARAM_EXTRA_IDOBRA);
                mGigapixel = savedInstanceState.getParcelable(PARAM_EXTRA_GIGAPIXEL);
                mModelo = savedInstanceState.getParcelable(PARAM_EXTRA_MODELO);
                mAddStoryTelling = savedInstanceState.getBoolean(PARAM_EXTRA_ADD_STORYTELLING, false);
            } else {
                mIdObra = getIntent().getIntExtra(PARAM_EXTRA_IDOBRA, -1);
                mGigapixel = getIntent().getParcelableExtra(PARAM_EXTRA_GIGAPIXEL);
                mModelo = getIntent().getParcelableExtra(PARAM_EXTRA_MODELO);
                mAddStoryTelling = getIntent().getBooleanExtra(PARAM_EXTRA_ADD_STORYTELLING, false);
            }

            // Carga el contenido una vez dispuesto el velo
            FrameLayout mPanelVelo = findViewById(R.id.panelVelo);
            // Posting to the veil defers creating the fragment until after the first layout pass,
            // so the veil is already on screen while the fragment loads.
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
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Mirrors the restore branch in onCreate key for key.
        outState.putInt(PARAM_EXTRA_IDOBRA, mIdObra);
        outState.putParcelable(PARAM_EXTRA_GIGAPIXEL,mGigapixel);
        outState.putParcelable(PARAM_EXTRA_MODELO,mModelo);
        outState.putBoolean(PARAM_EXTRA_ADD_STORYTELLING, mAddStoryTelling);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Animacion de salida
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void finish() {
        super.finish();

        // Disposes only a fragment created by configUpdateBundle; after a recreation the field
        // stays null, so nothing is disposed here.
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

        // A recreated activity returns early because the FragmentManager restores the existing
        // fragment; replacing it here would build a second one from the saved values.
        if (panelForm != null) {
            // Salimos si estamos recreando la activity
            if (savedInstanceState != null) return;

            // Asignamos el fragment inicial
            mFirstFragment = UpdateBundleFichaFragment.newInstance(mIdObra,mGigapixel,mModelo,mAddStoryTelling);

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
        // The fragment asks to close, and finish also disposes it.
        finish();
    }
}
