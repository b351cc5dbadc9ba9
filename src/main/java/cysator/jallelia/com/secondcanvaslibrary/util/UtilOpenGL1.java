package cysator.jallelia.com.secondcanvaslibrary.util;

/**
 * Tamaño máximo de textura de la implementación GL, leído mediante EGL 1.0 (API levels below 17).
 * Es el mismo cálculo que el de la librería del visor.
 */
public class UtilOpenGL1 {

    public static int getMaximumTextureSize() {
        return com.jallelia.visorlibrary.util.UtilOpenGL1.getMaximumTextureSize();
    }
}
