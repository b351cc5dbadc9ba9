/*
 * From a given list of work codes, keeps the ones the device may show, in category order. Both
 * arrays become quoted SQL lists and fill the two %s slots in turn.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FavoritosDBHelper {
    //FAVORITOS
    public static final int IDX_COLUMN_NCODOBRA = 0;

    /**
     * The market column names from Helper are joined into the text once, when the class
     * initializes. Formatting turns %%s into %s, so strftime yields the current Unix seconds. A
     * work passes if it is flagged for the market and visible and a category window holds that
     * time or has both bounds NULL. It also passes if a purchase row's column is in the second
     * list.
     */
    private static final String Query = " SELECT Distinct "
            + "  TBO.nCodObra "
            + " FROM tbobras TBO "
            + " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra "
            + " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria "
            + " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra "
            + " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra "
            + " WHERE TBO.nCodObra IN (%s) AND "
            + " ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) "
            + " AND TBO." + Helper.getBoolFieldMarket() + "=1 AND TBO.lVisible=1)"
            + " OR (TBP." + Helper.getCodFieldMarket() + " IN (%s))) "
            + " order by TBCO.nOrden";

    public static String getQuery(String[] codObras, String[] lstCategoriasDispositivo){
        StringBuilder arrObras = new StringBuilder();
        StringBuilder arrCategorias = new StringBuilder();

        // For the codes 5 and 7 the builder ends as '5','7' once the trailing comma is cut.
        if(codObras != null){
            for(String codObra : codObras){
                // quotes inside the value are doubled so it stays one SQL literal
                arrObras.append("'").append(String.valueOf(codObra).replace("'", "''")).append("',");
            }
            if(arrObras.length() > 0){
                int idx = arrObras.lastIndexOf(",");
                arrObras.replace(idx, (idx + 1), "");
            }
        }

        if(lstCategoriasDispositivo != null){
            for(String codCategoria : lstCategoriasDispositivo){
                arrCategorias.append("'").append(String.valueOf(codCategoria).replace("'", "''")).append("',");
            }
            if(arrCategorias.length() > 0){
                int idx = arrCategorias.lastIndexOf(",");
                arrCategorias.replace(idx, (idx + 1), "");
            }
        }
        return String.format(Query, arrObras.toString(), arrCategorias.toString());
    }
}
