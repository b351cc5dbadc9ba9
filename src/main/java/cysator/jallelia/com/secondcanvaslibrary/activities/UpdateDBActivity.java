package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.UpdateDBFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Implementacion de la intefaz para la actualizacion del Asset.
 */
public class UpdateDBActivity extends AppCompatActivity implements MainInterfaces.OnUpdateDBFragmentListener {
    private static String TAG = UpdateDBActivity.class.getCanonicalName();
    //region Variables
    FrameLayout mPanelVelo = null;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Animacion de entrada
        overridePendingTransition(R.anim.slide_bottom_top_in, 0);

        // Without a connection, the update is skipped: the activity finishes and opens home with
        // no layout. mPanelVelo then stays null, which is why updateDBOK checks it.
        if (Helper.isConnected(this)) {
            setContentView(R.layout.activity_updatedb);

            // Mantiene la pantalla siempre activa
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            Helper.setStatusBarColor(this);
            Helper.setLanguageActivity(this);

            // Carga el contenido una vez dispuesto el velo
            mPanelVelo = findViewById(R.id.panelVelo);
            // post defers fragment creation until the veil has been laid out.
            mPanelVelo.post(new Runnable() {
                @Override
                public void run() {
                    configUpdateDB(savedInstanceState);
                }
            });
        } else {
            // Sin conexion se continua sin actualizar
            onUpdateDBOK();
        }
    }

    /**
     * Bloquea el boton atras mientras se actualiza
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Animacion de salida
        overridePendingTransition(0, R.anim.slide_top_bottom_out);
    }
    //endregion

    //region Metodos propios

    /**
     * Intenta añadir el fragment de contenido a la activity
     *
     * @param savedInstanceState
     */
    private void configUpdateDB(Bundle savedInstanceState) {
        // Verifica si existe el fragment contendor del formulario
        FrameLayout panelForm = findViewById(R.id.flContent);

        if (panelForm != null) {
            // Salimos si estamos recreando la activity
            if (savedInstanceState != null) return;
            try {
                if (!this.isFinishing() || !this.isDestroyed()) {

                    // Asignamos el fragment inicial
                    UpdateDBFragment updateDBFragment = UpdateDBFragment.newInstance();

                    // Añadimos el fragment
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    fragmentTransaction.replace(R.id.flContent, updateDBFragment);

                    // commitAllowingStateLoss lets the posted runnable add the fragment even after
                    // state has been saved, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                // Exceptions are only logged, and only when they carry a message. The veil stays
                // visible and the activity stays open.
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
        }
    }

    @Override
    public void onUpdateDBOK() {
        updateDBOK();
    }

    @Override
    public void onNoNeedUpdateDB() {
        updateDBOK();
    }

    /**
     * Oculta el velo, cierra la activity y abre la home
     */
    private void updateDBOK() {
        // Null when onCreate took the offline path.
        if (mPanelVelo != null) {
            mPanelVelo.setVisibility(View.GONE);
        }
        finish();
        // Both the update-done and no-update paths end here: the activity closes and home opens.
        Helper.openIntentHome(this, null, null, null);
    }
    //endregion
}
