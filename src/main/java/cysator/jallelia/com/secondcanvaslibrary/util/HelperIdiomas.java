/*
 * Registers, for each language this class knows, the version of its bundled SQLite database so
 * that a database name maps to its language data. Every public setter builds a DataBaseVersion
 * from its fixed language constant, the given version, a flag saying whether that language is the
 * app's configured default, and the localized language name. It then hands that object to the
 * private setDataBaseVersion. That method records the entry in the shared
 * Constantes.ASSET_DATABASE_VERSIONS map. Only for the default language does it also check the
 * database through BaseDBHelper and seed the stored language setting.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.BaseDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;

public class HelperIdiomas {

    /**
     * Public array of two-letter language codes; final fixes only the reference, so its elements
     * stay writable by any caller.
     */
    public final static String[] Languages = new String[]{ "es", "ca", "da", "de", "en",  "eu", "fr", "it", "nl", "pt", "zh", "sk", "hu", "lv", "pl" , "no", "ru", "ja"};

    /**
     * Registers English. The flag is true only when the configured default code is "en", and only
     * then does the shared helper check the database and possibly save the language. Every other
     * public setter follows the same pattern with its own code and language constant.
     */
    public static void setDataBaseVersionEN(Context context, int version) {
        // Example: with IDIOMA_DEFAULT_APLICACION set to "es", this compares false, so English
        // only gets a map entry. setDataBaseVersionES is then the single setter whose flag is
        // true, since the setters compare against distinct literals.
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("en");
        // The display name is resolved through the given Context's resources at call time, so it
        // follows whatever locale those resources use at that moment.
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Ingles, version, isDefaultIdioma, context.getResources().getString(R.string.Ingles)));
    }

    public static void setDataBaseVersionSK(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("sk");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Eslovaco, version, isDefaultIdioma, context.getResources().getString(R.string.Eslovaco)));
    }

    public static void setDataBaseVersionFR(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("fr");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Frances, version, isDefaultIdioma, context.getResources().getString(R.string.Frances)));
    }

    public static void setDataBaseVersionEU(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("eu");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Euskera, version, isDefaultIdioma, context.getResources().getString(R.string.Euskera)));
    }

    public static void setDataBaseVersionES(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("es");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Espanol, version, isDefaultIdioma, context.getResources().getString(R.string.Espanyol)));
    }

    public static void setDataBaseVersionNL(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("nl");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Holandes, version, isDefaultIdioma, context.getResources().getString(R.string.Holandes)));
    }


    /**
     * Shared by every public setter. Registration in the map happens for every language, while the
     * database check and language seeding run only for the default one. A non-default language
     * therefore costs just a map entry.
     */
    private static void setDataBaseVersion(Context context, boolean isDefaultIdioma, DataBaseVersion dataBaseVersion) {
        // The key takes its code from the enum's Value(), not from the literal the caller
        // compared; a value of xx yields 2ndcanvas_xx.sqlite.
        String db_name = String.format("2ndcanvas_%s.sqlite", dataBaseVersion.getIdioma().Value());
        // Done before the default-language branch, so the entry is present even when the database
        // check below throws.
        Constantes.ASSET_DATABASE_VERSIONS.put(db_name, dataBaseVersion);
        // Reached by at most one language for a given configured default, because each setter
        // tests a different code.
        if (isDefaultIdioma){

            try {
                // Checks the default language's database file through BaseDBHelper under the same
                // name used as the map key; a failure surfaces as IOException.
                new BaseDBHelper(context, db_name).veryfyExistsDataBase();
            } catch (IOException e) {
                // The IOException is only printed, so execution continues and the language setting
                // below is still seeded even when the check failed.
                e.printStackTrace();
            }

            // Se mantiene el idioma que el usuario ya eligio
            if (TextUtils.isEmpty(SettingsHelperDB.getLanguage(context)))
                SettingsHelperDB.saveLanguage(context, dataBaseVersion.getIdioma().Value());

        }
    }

    public static void setDataBaseVersionCA(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("ca");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Catalan, version, isDefaultIdioma, context.getResources().getString(R.string.Catalan)));
    }

    public static void setDataBaseVersionDA(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("da");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Danes, version, isDefaultIdioma, context.getResources().getString(R.string.Danes)));
    }

    public static void setDataBaseVersionDE(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("de");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Aleman, version, isDefaultIdioma, context.getResources().getString(R.string.Aleman)));
    }

    public static void setDataBaseVersionIT(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("it");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Italiano, version, isDefaultIdioma, context.getResources().getString(R.string.Italiano)));
    }

    public static void setDataBaseVersionPT(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("pt");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Portugués, version, isDefaultIdioma, context.getResources().getString(R.string.Portugues)));
    }

    public static void setDataBaseVersionZH(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("zh");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Chino, version, isDefaultIdioma, context.getResources().getString(R.string.Chino)));
    }

    public static void setDataBaseVersionHU(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("hu");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Hungaro, version, isDefaultIdioma, context.getResources().getString(R.string.Hungaro)));
    }

    public static void setDataBaseVersionLV(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("lv");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Leton, version, isDefaultIdioma, context.getResources().getString(R.string.Leton)));
    }

    public static void setDataBaseVersionPL(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("pl");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Polaco, version, isDefaultIdioma, context.getResources().getString(R.string.Polaco)));
    }

    public static void setDataBaseVersionNO(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("no");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Noruego, version, isDefaultIdioma, context.getResources().getString(R.string.Noruego)));
    }

    public static void setDataBaseVersionSE(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("se");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Sami, version, isDefaultIdioma, context.getResources().getString(R.string.Sami)));
    }

    public static void setDataBaseVersionGL(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("gl");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Gallego, version, isDefaultIdioma, context.getResources().getString(R.string.Gallego)));
    }

    public static void setDataBaseVersionRU(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("ru");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Ruso, version, isDefaultIdioma, context.getResources().getString(R.string.Ruso)));
    }

    public static void setDataBaseVersionJA(Context context, int version) {
        boolean isDefaultIdioma = Constantes.IDIOMA_DEFAULT_APLICACION.equals("ja");
        setDataBaseVersion(context, isDefaultIdioma, new DataBaseVersion(Enumeraciones.Idiomas.Japones, version, isDefaultIdioma, context.getResources().getString(R.string.Japones)));
    }

}
