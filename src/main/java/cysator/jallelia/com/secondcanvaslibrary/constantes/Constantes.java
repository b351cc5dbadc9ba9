/*
 * Groups application-wide values. Fixed names, timeouts and format strings are final constants.
 * Mutable static fields, such as the current store, the preload level, the asset database
 * versions, the provider authority and the reset-menu flag, start as null, empty or a default and
 * can be reassigned at runtime.
 */
package cysator.jallelia.com.secondcanvaslibrary.constantes;

import java.util.LinkedHashMap;

import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;

// tabla de codigos
public class Constantes {
    public static Enumeraciones.Tienda MARKETACTUAL;

    public static int GIGAPIXEL_LEVEL_PRELOAD = 3;
    /**
     * This format string takes four positional arguments, which fill the %1$s to %4$s placeholders
     * in order.
     */
    public static final String URL_PUSH_MADGAZINE_REGISTER_DEVICE = "http://push.example:3001/addDevice?idp=%1$s&token=%2$s&oldtoken=%3$s&lang=%4$s&type=1";

    public static int ESTIMATED_SIZE_IMAGE_KB = 175;
    public static String SUFIX_URL_MODELO = "";
    /**
     * LinkedHashMap keeps insertion order, so iterating it returns the versions in the order they
     * were added.
     */
    public static LinkedHashMap<String, DataBaseVersion>ASSET_DATABASE_VERSIONS = new LinkedHashMap<>();
    /**
     * Both timeouts are 10 * 1000 = 10000 ms, which is ten seconds.
     */
    public static final int CONNECT_TIMEOUT_MILIS = 10 * 1000;
    public static final int SOCKET_TIMEOUT_MILIS = 10 * 1000;
    /**
     * %s takes one argument; formatting with "es", for example, gives 2ndcanvas_es.sqlite.
     */
    public static final String DB_NAME = "2ndcanvas_%s.sqlite";


    public static boolean SHOW_RESET_MENU;

    public static final int CATEGORIA_ITEM_MISFAVORITOS = -1000;
    public static String AUTHORITY_CACHEDFILEPROVIDER_CONTENTPROVIDER = null;

    public static final String TMP_DIRNAME = "TmpDir";
    public static final String PERM_DIRNAME = "PermDir";
    public static String IDIOMA_DEFAULT_APLICACION;
    public static final String PARAM_EXTRA_PUSHREQUEST = "pushRequest";


    public static String base64EncodedPublicKey = null;
    public static String GOOGLE_PROJECT_ID = null;
}
