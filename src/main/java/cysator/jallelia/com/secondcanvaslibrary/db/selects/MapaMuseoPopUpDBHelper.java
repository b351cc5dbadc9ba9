/*
 * Builds the SQL for the pop-up of a single work: name, thumbnail URL, author names, location text
 * and a purchasable flag. The thumbnail URL joins the 'ruta_imagenes' parameter to the name of the
 * work's attachment of type 6. A work that lacks such an attachment, or is not visible, gives no
 * row.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapaMuseoPopUpDBHelper {

    public static final int IDX_COLUMN_NCODOBRA = 0;
    public static final int IDX_COLUMN_CNOMOBRA = 1;
    public static final int IDX_COLUMN_URLTHUMBNAIL= 2;
    public static final int IDX_COLUMN_CNOMAUTOR= 3;
    public static final int IDX_COLUMN_CAPELLIDOAUTOR = 4;
    public static final int IDX_COLUMN_CLOCALIZACIONTEXTO = 5;
    public static final int IDX_COLUMN_COMPRABLE = 6;

    private static String Query = " SELECT DISTINCT " +
            " TBO.nCodObra _id, " +
            " TBO.cNomObra, " +
            " TBP.cParamValue||TBOA.cNomAdjunto URLThumbnail, " +
            " TBA.cNomAutor, " +
            " TBA.cApellidoAutor, " +
            " TBO.cLocalizacionTexto, " +
            " CASE WHEN (" +
            "SELECT STBP.nCodCompra FROM tbcompras STBP" +
            " \t\t\tLEFT JOIN tbcompras_obras STCO ON STCO.nCodCompra=STBP.nCodCompra " +
            " \t\t\tWHERE nCodObra=TBO.nCodObra " +
            " \t\t\tAND STBP."+Helper.getCodFieldMarket()+"  IS NOT NULL ) IS NULL THEN 0 " +
            " ELSE 1 END as esComprable " +

            " FROM tbobras TBO " +
            "   INNER JOIN tbobras_adjuntos TBOA on TBO.nCodObra=TBOA.nCodObra AND TBOA.nCodTipo=6" +
            " LEFT JOIN tbparams TBP ON TBP.cParamName='ruta_imagenes' " +
            " LEFT JOIN tbautores TBA ON TBO.nCodAutor=TBA.nCodAutor " +
            " WHERE TBO.nCodObra = %d AND TBO.lVisible=1 ";



    /**
     * The work code fills the single %d placeholder.
     */
    public static String getQuery(int codObra){
        return String.format(Query,
                codObra);
    }
}
