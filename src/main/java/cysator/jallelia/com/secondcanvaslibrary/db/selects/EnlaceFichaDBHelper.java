/*
 * Builds the query for the linked resources of one work, filtered by work code and resource type.
 * _id is at 0, so the named columns start at 1.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class EnlaceFichaDBHelper {
    //FICHADELOBJETO
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_CENLACE = 2;
    public static final int IDX_COLUMN_CIMAGEN = 3;

    private static final String Query = " SELECT DISTINCT"
            + " nCodRecurso _id,"
            + " cTitulo,"
            + " cEnlace,"
            + " cImagen"
            + " FROM tbobras_recursos TBOR"
            + " WHERE nCodObra=%d AND nCodTipo=%d";

    public static String getQuery(int codObra, Enumeraciones.TipoRecursoFicha tipoRecursoFicha){
        // The enum's Value() becomes the nCodTipo compared in the WHERE.
        return String.format(Query, codObra, tipoRecursoFicha.Value());
    }
}
