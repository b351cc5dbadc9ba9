/*
 * Builds the SQL listing the works related to a given work through tbobras_relacionadas, with
 * name, author, image URL and a purchasable flag, ordered by position in the category. A related
 * work is kept when its category is visible and inside its date window and the work is visible and
 * flagged for the market, or when a purchase of it carries one of the given codes.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class RelacionadosFichaDBHelper {

    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_CNOMOBRA = 1;
    public static final int IDX_COLUMN_CNOMAUTOR = 2;
    public static final int IDX_COLUMN_CURLIMAGEN = 3;
    public static final int IDX_COLUMN_COMPRABLE = 4;

    /**
     * cURLImagen joins the 'ruta_imagenes' parameter to the name of the work's attachment of type
     * 6, or is NULL when none exists. The %%s survives formatting as strftime's %s, giving the
     * current epoch seconds to compare with nInicio and nFin.
     */
    private static String Query = " SELECT DISTINCT " +
            " TBO.nCodObra " +
            " ,TBO.cNomObra " +
            " ,TBA.cNomAutor " +
            " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLImagen " +
            " ,CASE WHEN (" +
            "SELECT STBP.nCodCompra FROM tbcompras STBP" +
            " \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra "+
            " \t\t\tWHERE nCodObra=TBO.nCodObra " +
            "            AND STBP."+Helper.getCodFieldMarket()+"  IS NOT NULL ) IS NULL THEN 0 "+
            " ELSE 1 END as esComprable "+
            " FROM tbobras TBO " +
            " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor " +
            " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra " +
            " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria " +
            " INNER JOIN tbobras_relacionadas TBOR ON TBO.nCodObra = TBOR.nCodObraRelacionada" +
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra" +
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra" +
            " WHERE TBOR.nCodObra=%s" +
            " AND ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) " +
            " AND TBO."+Helper.getBoolFieldMarket()+"=1"+
            " AND TBO.lVisible=1  AND TBC.lVisible=1) OR " +
            " (TBP."+Helper.getCodFieldMarket()+" IN (%s))) " +
            " ORDER BY TBCO.nOrden";

    public static String getQuery(int codigoObra, String[] codigos){

        StringBuilder builder = new StringBuilder();

        if(codigos!=null)
        {
            for(String codigo: codigos){
                builder.append("'");
                // single quotes are doubled so the code stays inside the SQL literal
                builder.append(codigo == null ? null : codigo.replace("'", "''"));
                builder.append("',");
            }
            // Example: {"a","b"} builds 'a','b', and then the final comma is removed.
            if(builder.length()>0)
            {
                int index = builder.lastIndexOf(",");
                builder = builder.replace(index, index+1,"");
            }
        }
        // %s accepts the int work code and prints its decimal form, and the quoted code list fills
        // the second placeholder.
        return String.format(Query,
                codigoObra,
                builder.toString());
    }
}
