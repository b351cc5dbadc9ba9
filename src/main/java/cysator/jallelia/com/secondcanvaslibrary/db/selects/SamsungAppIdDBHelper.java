/*
 * Builds a query returning one store's app id parameter, using positional placeholders so that
 * only one of the two OR branches can match.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class SamsungAppIdDBHelper {

    public static final String COLUMN_CUA = "_id";
    public static final int IDX_COLUMN_CUA = 0;


    private static String Query = " SELECT tb.cParamValue as _id" +
            " FROM tbparams tb" +
            " WHERE (tb.cParamName = 'samsungappid'  AND %1$s )" +
            " OR (tb.cParamName = 'samsungappid2'  AND %2$s )";

    public static String getQuery(Enumeraciones.Tienda tipoTienda){

        String cadena = null;

        // Samsung writes 1=1 into the 'samsungappid' branch and 1=0 into the other, and Samsung2
        // does the reverse. Any other store returns null.
        if(tipoTienda== Enumeraciones.Tienda.Samsung){
            cadena = String.format(Query,"1=1","1=0");
        } else if(tipoTienda == Enumeraciones.Tienda.Samsung2){
            cadena = String.format(Query,"1=0","1=1");
        }
        return cadena;
    }
}
