/*
 * Builds the query for the object linked to one work through tbobras.nCodObjeto: URL, image
 * pattern, background, frame count, size and storytelling visibility. The inner join means a work
 * without a matching object yields no row.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ModeloDBHelper {

    public static final int IDX_COLUMN_NCODOBJETO = 0;
    public static final int IDX_COLUMN_CURLOBJETO = 1;
    public static final int IDX_COLUMN_CPATRONIMAGENES = 2;
    public static final int IDX_COLUMN_CBACKGROUND = 3;
    public static final int IDX_COLUMN_NFRAMES  = 4;
    public static final int IDX_COLUMN_NTAMANO  = 5;
    public static final int IDX_COLUMN_LVISIBLESTORYTELLING = 6;

    public static String Query = " SELECT " +
            " \tTOBJ.nCodObjeto as _id, " +
            " \tTOBJ.cUrlObjeto, " +
            " \tTOBJ.cPatronImagenes, " +
            " \tTOBJ.cBackground, " +
            " \tTOBJ.nFrames, " +
            " \tTOBJ.nTamano, "+
            "    TOBJ.lVisibleStorytelling"+
            " FROM tbobjetos  TOBJ " +
            " INNER JOIN tbobras TBO ON TBO.nCodObjeto = TOBJ.nCodObjeto " +
            " WHERE TBO.nCodObra = %d ";

    /**
     * The work code fills the only %d, and the IDX constants follow the column order of the
     * SELECT.
     */
    public static String getQuery(int codObra){
        return String.format(Query,codObra);
    }

}
