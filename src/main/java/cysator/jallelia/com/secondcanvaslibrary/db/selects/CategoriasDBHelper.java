/*
 * Builds the query for the category list shown to the user, adding a synthetic favourites row. The
 * market-specific column names come from Helper when the class loads and are fixed into Query from
 * then on. getQuery then escapes and fills in the list of purchasable codes and the favourites
 * title.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class CategoriasDBHelper {
    public static final int IDX_COLUMN_NCODCATEGORIA = 0;
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_NESQUEMA = 2;
    public static final int IDX_COLUMN_NFILAS = 3;
    public static final int IDX_COLUMN_NORDEN = 4;
    public static final int IDX_COLUMN_CDESCRIPCION = 5;
    private static String Query = " SELECT DISTINCT TBC.nCodCategoria as _id ,TBC.cTitulo ,TBC.nEsquema ,TBC.nFilas, TBC.nOrden, TBC.cDescripcion " +
            "FROM tbcategorias TBC " +
            "LEFT JOIN tbcategorias_obras TBCO ON TBCO.nCodCategoria=TBC.nCodCategoria " +
            "LEFT JOIN tbobras TBO ON TBO.nCodObra = TBCO.nCodObra " +
            "LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra " +
            "LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra " +
            "WHERE (((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) " +
            " AND TBO.".concat(Helper.getBoolFieldMarket()).concat("=1") +
            " AND TBC.lVisible=1 " +
            " AND TBO.lVisible=1)" +
            " OR (TBP.".concat(Helper.getCodFieldMarket()).concat(" in (%s))") +
            " UNION " +
            " SELECT " + Constantes.CATEGORIA_ITEM_MISFAVORITOS + " as _id,'%s' as cTitulo," +
            String.valueOf(Enumeraciones.EsquemaCategoria.Fila.Value()).concat(" as nEsquema,") +
            "9999 as  nFilas, 999999 as nOrden, null as cDescripcion " +
            " order by TBC.nOrden";

    /**
     * Quotes each code, doubles its single quotes and removes the trailing comma. For example,
     * {"a","b'c"} becomes 'a','b''c'. A null or empty array gives an empty string, so the clause
     * reads in (). A null element is written as 'null'. The first %s gets the list and the second
     * gets the escaped title, and a null title becomes the text null.
     */
    public static String getQuery(String filtroCompras, String[] comprables ) {
        StringBuilder builder = new StringBuilder();

        if(comprables !=null) {
            for (String str : comprables) {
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

        return String.format(Query, builder.toString() , filtroCompras == null ? null : filtroCompras.replace("'", "''"));
    }
}
