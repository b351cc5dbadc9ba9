package cysator.jallelia.com.secondcanvaslibrary;

import android.app.Application;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Aplicacion del museo. Fija los valores que se leen antes de que arranque ninguna activity.
 */
public class SecondCanvasApplication extends Application {

    public SecondCanvasApplication() {
        super();

        // CachedFileProvider.onCreate se ejecuta antes que Application.onCreate
        Constantes.AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER = "cysator.jallelia.com.secondcanvaslibrary.cachedfileprovider";

        // Las consultas leen el market en sus inicializadores estaticos
        Constantes.MARKETACTUAL = Enumeraciones.Tienda.GooglePlay;
    }
}
