/*
 * Returns the query that reads the bundle and bundle_size rows from tbparams.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ConfigHelperBundle {

    public static final int IDX_COLUMN_CPARAMNAME = 0;
    public static final int IDX_COLUMN_CPARAMVALUE = 1;

    /**
     * These names are the same as the cParamName literals in the WHERE clause, so callers can use
     * them to match rows.
     */
    public static String BUNDLE_FIELDNAME = "bundle";
    public static String BUNDLE_SIZE_FIELDNAME = "bundle_size";

    private static String Query =
            "SELECT\t " +
                    " cParamName, " +
                    "cParamValue " +
                    "FROM " +
                    "tbparams " +
                    "WHERE cParamName='bundle' OR cParamName='bundle_size' ";

    public static String getQuery() {
        // The text contains no % sign, so formatting without arguments returns it unchanged.
        return String.format(Query);
    }

}
