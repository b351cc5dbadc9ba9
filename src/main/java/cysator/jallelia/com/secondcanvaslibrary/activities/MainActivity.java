package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.HelperIdiomas;

/**
 * Arranque de la aplicacion: fija los valores de inicio, registra las bases de datos
 * incluidas y abre la comprobacion de actualizaciones.
 * Reset y Update del menu borran estos valores y vuelven a lanzar esta activity.
 */
public class MainActivity extends AppCompatActivity {

    //region Valores de arranque
    private static final String IDIOMA_DEFAULT = "es";
    private static final String GOOGLE_PROJECT_ID = "2ndcanvas-museum";
    // Versiones de las bases de datos incluidas en los assets
    private static final int VERSION_DB_ES = 1;
    private static final int VERSION_DB_EN = 1;
    //endregion

    //region Ciclo de vida android

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constantes.IDIOMA_DEFAULT_APLICACION = IDIOMA_DEFAULT;
        Constantes.GOOGLE_PROJECT_ID = GOOGLE_PROJECT_ID;
        Constantes.SHOW_RESET_MENU = true;

        // Idiomas disponibles (el idioma por defecto se copia de los assets)
        HelperIdiomas.setDataBaseVersionES(this, VERSION_DB_ES);
        HelperIdiomas.setDataBaseVersionEN(this, VERSION_DB_EN);

        Helper.openIntentUpdateDB(this, null);
        finish();
    }
    //endregion
}
