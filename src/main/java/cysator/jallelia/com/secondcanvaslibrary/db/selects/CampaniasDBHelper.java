/*
 * Builds the query that reads the nCodTipo, cNombre and cValor rows of tbAds for a single campaign
 * type.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class CampaniasDBHelper {

    public static final int IDX_COLUMN_NCODTIPO = 0;
    public static final int IDX_COLUMN_CNOMBRE = 1;
    public static final int IDX_COLUMN_CVALOR = 2;


    private static final String Query = " SELECT" +
            " nCodTipo," +
            " cNombre," +
            " cValor " +
            " FROM tbAds " +
            " WHERE nCodTipo = %1$d";

    public static String getQuery(Enumeraciones.TipoCampania tipoCampania){
        // %1$d receives the int that Value() returns for the given enum constant.
        return String.format(Query,tipoCampania.Value());
    }
}
