package cysator.jallelia.com.secondcanvaslibrary.util;

/**
 * Tamaño máximo de textura de la implementación GL, leído mediante EGL 1.4 (API level 17 and up).
 * Es el mismo cálculo que el de la librería del visor.
 */
public class UtilOpenGL2 {

    public static int getMaximumTextureSize() {
        return com.jallelia.visorlibrary.util.UtilOpenGL2.getMaximumTextureSize();
    }
}
