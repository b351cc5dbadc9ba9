/*
 * Builds the query for the gigapixel settings of one work, reached through the work's
 * nCodGigapixel. Each row carries the tile size, total dimensions, flags and the URL patterns for
 * the normal, IR, UV and RX layers, read through the IDX_COLUMN positions.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class GigapixelDBHelper {
    //GIGAPIXEL
    public static final int IDX_COLUMN_NCODGIGAPIXEL = 0;
    public static final int IDX_COLUMN_NTAMANOTILE = 1;
    public static final int IDX_COLUMN_NANCHOTOTAL = 2;
    public static final int IDX_COLUMN_NALTOTOTAL = 3;
    public static final int IDX_COLUMN_BAUDIOTOUR = 4;
    public static final int IDX_COLUMN_CBACKGROUND = 5;
    public static final int IDX_COLUMN_CURLGIGAPIXEL = 6;
    public static final int IDX_COLUMN_CURLGIGAPIXELIR = 7;
    public static final int IDX_COLUMN_NNIVELIR = 8;
    public static final int IDX_COLUMN_CURLGIGAPIXELUV = 9;
    public static final int IDX_COLUMN_NNIVELUV = 10;
    public static final int IDX_COLUMN_CURLGIGAPIXELRX = 11;
    public static final int IDX_COLUMN_NNIVELRX = 12;
    public static final int IDX_COLUMN_LVISIBLESTORYTELLING = 13;
    public static final int IDX_COLUMN_DISABLEHOMEZOOM = 14;

    /**
     * Each URL column puts cUrlGigapixel in front of a pattern. In SQLite, || yields NULL when
     * either side is NULL, so a missing pattern gives a NULL URL, the RX column included. The join
     * to tbparams returns no column but keeps rows only while a ruta_audio parameter exists, and
     * DISTINCT folds the copies that several such rows would produce.
     */
    private static final String Query = "SELECT DISTINCT"
            + "  TBG.nCodGigapixel as _id"
            + " ,TBG.nTamanoTile"
            + " ,TBG.nAnchoTotal"
            + " ,TBG.nAltoTotal"
            + " ,TBG.bAudioTour"
            + " ,TBG.cBackground"
            + " ,CASE TBG.cPatronImagenes"
            + "  WHEN TBG.cPatronImagenes ISNULL THEN "
            + "  NULL "
            + "  ELSE "
            + "  TBG.cUrlGigapixel||TBG.cPatronImagenes "
            + "  END as cURLGigapixel "
            + " ,CASE TBG.cPatronImagenesIr "
            + " WHEN TBG.cPatronImagenesIr ISNULL THEN "
            + " NULL "
            + "  ELSE "
            + " TBG.cUrlGigapixel||TBG.cPatronImagenesIr "
            + "  END as cURLGigapixelIR "
            + " ,TBG.nNivelIr"
            + " ,CASE TBG.cPatronImagenesUv "
            + " WHEN TBG.cPatronImagenesUv ISNULL THEN "
            + " NULL "
            + " ELSE "
            + " TBG.cUrlGigapixel||TBG.cPatronImagenesUv "
            + "  END as cURLGigapixelUV "
            + " ,TBG.nNivelUv"
            + " ,TBG.cUrlGigapixel||TBG.cPatronImagenesRx as cURLGigapixelRX"
            + " ,TBG.nNivelRx"
            + " ,TBG.lVisibleStorytelling"
            + ",TBG.bDisableHomeZoom"
            + " FROM tbgigapixel TBG"
            + " INNER JOIN tbobras TBO ON TBO.nCodGigapixel=TBG.nCodGigapixel"
            + " INNER JOIN tbparams TBP ON cParamName='ruta_audio'"
            + " WHERE TBO.nCodObra=%d";

    /**
     * codObra goes in through %d, so only an integer reaches the WHERE.
     */
    public static String getQuery(int codObra){
        return String.format(Query, codObra);
    }
}
