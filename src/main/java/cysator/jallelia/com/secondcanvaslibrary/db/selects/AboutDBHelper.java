/*
 * Holds the single SQL statement that reads the cCreditos column from tbmuseo, with
 * IDX_COLUMN_CCREDITOS as its cursor position.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class AboutDBHelper {
    public static final int IDX_COLUMN_CCREDITOS = 0;

    public static final String COLUMN_CCREDITOS = "cCreditos";

    private static String Query = "SELECT " + COLUMN_CCREDITOS + " FROM tbmuseo";

    public static String getQuery() {
        return Query;
    }
}
