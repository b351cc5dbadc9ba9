/*
 * Returns a fixed query pairing each recognition entry's hash, URL and width with the work that
 * shares its hash. Entries without a matching work are dropped by the inner join.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class RecognitionDBHelper {

    public static final int IDX_COLUMN_HASH = 0;
    public static final int IDX_COLUMN_URL = 1;
    public static final int IDX_COLUMN_WITH = 2;
    public static final int IDX_COLUMN_CODOBRA = 3;


    private static String Query = "SELECT r.cHash,r.cUrl,r.nWidth,o.nCodObra FROM tbrecognition AS r " +
            "INNER JOIN tbobras AS o " +
            "ON r.cHash=o.cHash";

    public static String getQuery(){
        return Query;
    }
}
