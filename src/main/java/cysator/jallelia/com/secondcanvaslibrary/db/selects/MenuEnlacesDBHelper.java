/*
 * Builds the query reading every menu link, with nCodTipo exposed as _id beside cEnlace. The
 * template has no placeholders, so String.format returns it unchanged.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class MenuEnlacesDBHelper {

    public static final int IDX_COLUMN_NCODTIPO = 0;
    public static final int IDX_COLUMN_CENLACE = 1;

    private static String Query = " SELECT " +
            " nCodTipo as _id," +
            " cEnlace" +
            " FROM tbmenu_enlaces";

    public static String getQuery(){
        return String.format(Query);
    }
}
