/*
 * Holds a single fixed query for the featured items, ordered by their nOrden. Each item comes with
 * its mobile and tablet image URLs and a flag saying whether a linked work can be bought. How
 * nCodigo is read depends on nCodTipo: for type 1 it is a work code, checked against its
 * categories and visibility, and for type 3 it is a purchase code, checked against tbcompras.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class DestacadosDBHelper {

    public static final int IDX_COLUMN_NCODDESTACADO = 0;
    public static final int IDX_COLUMN_NCODTIPO = 1;
    public static final int IDX_COLUMN_CENLACE = 2;
    public static final int IDX_COLUMN_CTITULO = 3;
    public static final int IDX_COLUMN_CSUBTITULO = 4;
    public static final int IDX_COLUMN_NCODIGO = 5;
    public static final int IDX_COLUMN_CURLMOBILE = 6;
    public static final int IDX_COLUMN_CURLTABLET = 7;
    public static final int IDX_COLUMN_ESCOMPRABLE = 8;


    /**
     * The LEFT JOIN to tbcategorias_obras can return one row per category of the work. DISTINCT
     * merges those rows when their selected columns are identical.
     */
    private static String Query =
            " SELECT DISTINCT " +
                    " nCodDestacado as _id " +                               //IDX_COLUMN_NCODDESTACADO
                    " ,TBD.nCodTipo " +                                    //IDX_COLUMN_NCODTIPO
                    " ,cEnlace " +                                         //IDX_COLUMN_CENLACE
                    " ,TBD.cTitulo " +                                     //IDX_COLUMN_CTITULO
                    " ,TBD.cSubtitulo " +                                  //IDX_COLUMN_CSUBTITULO
                    " ,nCodigo " +                                         //IDX_COLUMN_NCODIGO
                    " ,(SELECT cParamValue||cNomAdjunto from tbdestacados_adjuntos,tbparams where nCodDestacado=TBD.nCodDestacado and nCodTipo=10 AND cParamName='ruta_imagenes') as cURLMobile " + //IDX_COLUMN_CURLMOBILE
                    " ,(SELECT cParamValue||cNomAdjunto from tbdestacados_adjuntos,tbparams where nCodDestacado=TBD.nCodDestacado and nCodTipo=9 AND cParamName='ruta_imagenes') as cURLTablet " + //IDX_COLUMN_CURLTABLET
                    " ," +
                    "CASE WHEN (SELECT STBP.nCodCompra " +
                    "FROM tbcompras STBP " +
                    " \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra " +
                    " \t\t\tWHERE nCodObra=TBO.nCodObra " +
                    "            AND STBP.".concat(Helper.getCodFieldMarket()).concat("  IS NOT NULL ) IS NULL THEN 0  ") +//IDX_COLUMN_ESCOMPRABLE
                    "  ELSE 1 END as esComprable " +
                    " FROM tbdestacados TBD " +
                    " LEFT JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBD.nCodigo " +
                    " LEFT JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria " +
                    " LEFT JOIN tbobras TBO ON TBO.nCodObra=TBCO.nCodObra " +
                    " LEFT JOIN tbcompras TBCP ON TBCP.nCodCompra = TBD.nCodigo " +
                    " WHERE (TBD.nCodTipo<>1 " +
                    " OR (TBD.nCodTipo=1 " +
                    " AND TBC.nCodCategoria IS NOT NULL" +
                    " AND TBO.".concat(Helper.getBoolFieldMarket()).concat("=1") +
                    " AND TBO.lVisible=1 " +
                    " AND ((strftime('%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL)))) " +
                    " AND (TBD.nCodTipo<> 3 OR (TBD.nCodTipo=3 AND TBCP.lVisible=1 " +
                    " AND TBCP.".concat(Helper.getCodFieldMarket()).concat(" IS NOT NULL))") +
                    " ORDER BY TBD.nOrden ";

    /**
     * The query is returned without String.format, so the literal %s stays for strftime and SQLite
     * reads it as epoch seconds.
     */
    public static String getQuery() {
        return Query;
    }
}
