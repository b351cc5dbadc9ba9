/*
 * Builds a query that returns a single flag for one work: comprable is 1 only when the work has
 * purchases carrying a market code and none of those purchase codes appear in the supplied list.
 * The code list is escaped and quoted the same way as in the category query before both values are
 * put in.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ComprasObraComprableDBHelper {
    public static final int IDX_COLUMN_COMPRABLE = 0;

    private static String Query =
            " SELECT " +
            "   CASE WHEN NUM IS NULL THEN 0 ELSE " +
            "   CASE WHEN MAX (num) > 0 THEN 0 ELSE 1 END END as comprable " +
                    "FROM " +
                    "   (SELECT DISTINCT " +
                    "       (SELECT count(".concat(Helper.getCodFieldMarket()).concat(")") +
                    "        FROM tbcompras WHERE nCodCompra=TBP.nCodCompra " +
                    "        AND ".concat(Helper.getCodFieldMarket()).concat(" IN (%s)) as num") +
            " FROM tbobras TBO " +
            "INNER JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra " +
            "INNER JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra " +
            "WHERE " +
            "TBOG.nCodObra=%d " +
            "    AND ".concat(Helper.getCodFieldMarket()).concat(" IS NOT NULL) as Tabla");


    public static String getQuery(int idObra, String[] productosComprables) {
        StringBuilder builder = new StringBuilder();

        if(productosComprables !=null) {
            for (String str : productosComprables) {
                builder.append("'");
                // single quotes are doubled so the value stays inside the SQL literal
                builder.append(str == null ? null : str.replace("'", "''"));
                builder.append("',");
            }
            if (builder.length() > 0) {
                int position = builder.lastIndexOf(",");
                builder.replace(position, position + 1, "");
            }

        }

        // The arguments go in textual order: the quoted list fills %s and idObra fills %d. A null
        // or empty array leaves IN ().
        return String.format(Query, builder.toString(), idObra);
    }
}
