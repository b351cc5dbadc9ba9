/*
 * Builds the SQL for work rows in lists, in two forms sharing one column layout: works of one
 * category, and works chosen by code. Both forms keep a work when its category is visible and
 * inside its date window and the work is visible and flagged for the market, or when a purchase of
 * it carries one of the given codes. Each method turns its string arrays into quoted,
 * comma-separated lists before String.format fills the template.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class SubItemDBHelper {

    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_NCODCATEGORIA = 1;
    public static final int IDX_COLUMN_CNOMOBRA = 2;
    public static final int IDX_COLUMN_CNOMAUTOR = 3;
    public static final int IDX_COLUMN_CURLFILA = 4;
    public static final int IDX_COLUMN_CURLCOLUMNA = 5;
    public static final int IDX_COLUMN_ESCOMPRABLE = 6;

    /**
     * cURLFila and cURLColumna join the 'ruta_imagenes' parameter to the names of the work's
     * attachments of type 7 and type 6. esComprable is 1 when a purchase linked to the work has a
     * non-null market code. The placeholders are the category code as %d, then the code list.
     */
    private static final String Query = " SELECT Distinct " +
            " TBO.nCodObra as _id " +
            " ,TBC.nCodCategoria" +
            " ,TBO.cNomObra " +
            " ,TBA.cNomAutor " +
            " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=7 AND cParamName='ruta_imagenes') as cURLFila " +
            " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLColumna " +
            " ,CASE WHEN (SELECT STBP.nCodCompra FROM tbcompras STBP" +
            " \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra "+
            " \t\t\tWHERE nCodObra=TBO.nCodObra " +
            "             AND STBP."+Helper.getCodFieldMarket()+"  IS NOT NULL ) IS NULL THEN 0 "+
            " ELSE 1 END as esComprable "+
            " FROM tbobras TBO " +
            " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor " +
            " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra " +
            " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria " +
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra" +
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra" +
            " WHERE TBCO.nCodCategoria=%d" +
            " AND  ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) " +
            " AND TBO."+Helper.getBoolFieldMarket()+"=1"+
            " AND TBO.lVisible=1 AND TBC.lVisible=1)" +
            " OR TBP."+Helper.getCodFieldMarket()+" IN (%s)) " +
            " ORDER BY TBCO.nOrden ";

    /**
     * Example: category 5 with codes {"x"} yields TBCO.nCodCategoria=5 and IN ('x'). Null or empty
     * codes leave IN () empty, so only the visibility branch can keep a work.
     */
    public static String getQueryCategoria(int codigoCategoria, String[] codigos){
        StringBuilder builder = new StringBuilder();

        if(codigos!=null)
        {
            for(String codigo: codigos){
                builder.append("'");
                // single quotes are doubled so the code stays inside the SQL literal
                builder.append(codigo == null ? null : codigo.replace("'", "''"));
                builder.append("',");
            }
            if(builder.length()>0)
            {
                int index = builder.lastIndexOf(",");
                builder = builder.replace(index, index+1,"");
            }
        }

        return String.format(Query,
                codigoCategoria,
                builder.toString());
    }

    // works listed by code carry -1000 as their category
    private static final String Query1 = " SELECT Distinct " +
            " TBO.nCodObra as _id, " +
            String.valueOf(Constantes.CATEGORIA_ITEM_MISFAVORITOS)+" as nCodCategoria "+
            " ,TBO.cNomObra " +
            " ,TBA.cNomAutor " +
            " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=7 AND cParamName='ruta_imagenes') as cURLFila " +
            " ,(SELECT cParamValue||cNomAdjunto from tbobras_adjuntos,tbparams where nCodObra=TBO.nCodObra and nCodTipo=6 AND cParamName='ruta_imagenes') as cURLColumna " +
            " ,0 as esComprable "+
            " FROM tbobras TBO " +
            " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor " +
            " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra " +
            " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria " +
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra" +
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra" +
            " WHERE TBO.nCodObra IN (%s)" +
            " AND  ((((strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)) " +
            " AND TBO."+Helper.getBoolFieldMarket()+"=1"+
            " AND TBO.lVisible=1 AND TBC.lVisible=1)" +
            " OR TBP."+Helper.getCodFieldMarket()+" IN (%s)) " +
            " ORDER BY TBCO.nOrden ";

    /**
     * Uses Query1, where nCodCategoria is a constant and esComprable is always 0. Work codes reach
     * SQL as quoted text, so {"12","15"} becomes IN ('12','15').
     */
    public static String getQueryObras(String[] codigosObras, String[] codigos){
        StringBuilder builder = new StringBuilder();

        if(codigos!=null)
        {
            for(String codigo: codigos){
                builder.append("'");
                // Single quotes are doubled here as well, and a null entry is appended as the text
                // null inside quotes.
                builder.append(codigo == null ? null : codigo.replace("'", "''"));
                builder.append("',");
            }
            if(builder.length()>0)
            {
                int index = builder.lastIndexOf(",");
                builder = builder.replace(index, index+1,"");
            }
        }

        StringBuilder builderObras = new StringBuilder();

        // With null or empty work codes the first IN list is empty, so no work is selected.
        if(codigosObras!=null)
        {
            for(String codigo: codigosObras){
                builderObras.append("'");
                builderObras.append(codigo == null ? null : codigo.replace("'", "''"));
                builderObras.append("',");
            }
            // The trailing comma is always the last one appended, so lastIndexOf finds it even
            // when a code contains commas.
            if(builderObras.length()>0)
            {
                int index = builderObras.lastIndexOf(",");
                builderObras = builderObras.replace(index, index+1,"");
            }
        }

        // The work list fills the first %s and the purchase codes fill the second, matching their
        // order in Query1.
        return String.format(Query1,
                builderObras.toString(),
                builder.toString());
    }
}
