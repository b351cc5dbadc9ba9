/*
 * Builds the query for one logo image: the tbimagenes rows whose nCodTipo matches the enum value,
 * with each file name prefixed by the ruta_imagenes parameter and the type returned as _id.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class LogosDBHelper {
    //LOGOS
    public static final int IDX_COLUMN_NCODTIPO = 0;
    public static final int IDX_COLUMN_CURLIMAGEN = 1;

    private static String Query = "SELECT "
            + " nCodTipo as _id "
            + " ,TBP.cParamValue||cNomAdjunto as cURLImagen"
            + " FROM tbimagenes as TBI, tbparams as TBP"
            + " WHERE TBI.nCodTipo = %d AND TBP.cParamName='ruta_imagenes'";

    public static String getQuery(Enumeraciones.TipoLogo tipoImagen){
        return String.format(Query, tipoImagen.Value());
    }
}
