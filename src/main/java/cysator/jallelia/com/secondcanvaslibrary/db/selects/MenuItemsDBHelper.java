/*
 * Builds the query for visible menu entries in nOrden order, giving code, type and title. The
 * template holds no placeholders, so String.format returns it as written.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class MenuItemsDBHelper {

    public static final int IDX_COLUMN_NCODMENU = 0;
    public static final int IDX_COLUMN_NCODTIPO = 1;
    public static final int IDX_COLUMN_CTITULO = 2;

    private static String Query = " SELECT " +
            " nCodMenu as _id," +
            " nCodTipo," +
            " cTitulo" +
            " FROM tbmenu" +
            " WHERE lVisible = 1"+
            " ORDER BY nOrden";

    public static String getQuery(){
        return String.format(Query);
    }
}
