package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class ParamsDBHelper {

    /**
     * The value is at index 1 because column 0 is the constant _id.
     */
    public static final int IDX_COLUMN_CPARAMVALUE = 1;

    private static String Query = " SELECT 0 as _id, cParamValue" +
            " FROM tbParams" +
            " WHERE cParamName = '%s' ";

    /**
     * A null name is formatted as the text null.
     */
    public static String getQuery(String nombre){
        // single quotes are doubled so the name stays inside the SQL literal
        return String.format(Query,nombre == null ? null : nombre.replace("'", "''"));
    }
}
