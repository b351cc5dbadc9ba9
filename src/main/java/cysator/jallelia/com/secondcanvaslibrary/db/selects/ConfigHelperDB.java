/*
 * Returns the query that reads the current_version and update_file parameters from tbparams, one
 * row for each name found.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ConfigHelperDB {

    public static final int IDX_COLUMN_CPARAMNAME = 0;
    public static final int IDX_COLUMN_CPARAMVALUE = 1;

    /**
     * These names are the same as the cParamName literals that the query filters on, so callers
     * can match returned rows against them.
     */
    public static String CURRENT_VERSION_FIELDNAME = "current_version";
    public static String UPDATE_FILE_FIELDNAME = "update_file";

    private static String Query =
            "SELECT\t " +
                    " cParamName, " +
                    "cParamValue " +
                    "FROM " +
                    "tbparams " +
                    "WHERE cParamName='update_file' OR cParamName='current_version' ";

    public static String getQuery() {
        // The text contains no % sign, so formatting without arguments leaves it unchanged.
        return String.format(Query);
    }
}
