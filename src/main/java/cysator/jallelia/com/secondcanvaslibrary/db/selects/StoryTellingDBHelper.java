/*
 * Builds the SQL for the visible storytellings of one work in nOrden order, with name, type,
 * description, audio URL, gigapixel and object codes, and two flags derived from hotspot counts.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class StoryTellingDBHelper {

    public static final int IDX_COLUMN_NCODSTORYTELLING = 0;
    public static final int IDX_COLUMN_CNOMSTORYTELLING = 1;
    public static final int IDX_COLUMN_NCODTIPOSTORYTELLING = 2;
    public static final int IDX_COLUMN_CDESCSTORYTELLING = 3;
    public static final int IDX_COLUMN_CADJUNTO = 4;
    public static final int IDX_COLUMN_NCODGIGAPIXEL = 5;
    public static final int IDX_COLUMN_NCODOBJETO = 6;
    public static final int IDX_COLUMN_ISAUDIOGUIA = 7;
    public static final int IDX_COLUMN_ISAUDIOTOUR = 8;

    /**
     * cURLAudio joins the 'ruta_audio' parameter to cAdjunto and is read through
     * IDX_COLUMN_CADJUNTO. IsAudioGuia is 1 only for type 2 with at least one hotspot, and
     * IsAudioTour is 1 only for type 2 with none. The outer hotspot joins repeat a row per
     * hotspot, and DISTINCT folds these back. Example: a type 2 storytelling with three gigapixel
     * hotspots gives three joined rows, then one result, with IsAudioGuia 1 and IsAudioTour 0.
     */
    public static String Query = " SELECT DISTINCT" +
            " \tTSTLL.nCodStorytelling as _id," +
            " \tcNomStorytelling, " +
            " \tnCodTipoStorytelling, " +
            " \tcDescStorytelling, " +
            "    (SELECT cParamValue||TSTLL.cAdjunto from tbparams where cParamName='ruta_audio') as cURLAudio,"+
            " \tTSTLL.nCodGigapixel, " +
            " \tTSTLL.nCodObjeto, " +
            " \t(SELECT " +
            " \tCASE (TSTLL.nCodTipoStorytelling = 2 AND (COUNT(TGH.nCodHotSpotGigapixel)>0 OR COUNT(TGO.nCodHotSpotObjeto)>0))" +
            " \tWHEN 1 THEN 1" +
            " \t ELSE 0" +
            " \tEND" +
            " \tFROM tbstorytellings TS " +
            " \tLEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TS.nCodStorytelling " +
            " \tLEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling "+
            " \tWHERE TS.nCodStorytelling = TSTLL.nCodStorytelling) As IsAudioGuia " +
            ",(SELECT " +
            " \tCASE (TSTLL.nCodTipoStorytelling = 2 AND (COUNT(TGH.nCodHotSpotGigapixel)=0 AND COUNT(TGO.nCodHotSpotObjeto)=0))" +
            " \tWHEN 1 THEN 1" +
            " \t ELSE 0" +
            " \tEND " +
            " \tFROM tbstorytellings TS " +
            " \tLEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TS.nCodStorytelling " +
            " \tLEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling "+
            " \tWHERE TS.nCodStorytelling = TSTLL.nCodStorytelling) As IsAudioTour "+
            " FROM tbstorytellings  TSTLL " +
            " LEFT JOIN tbgigapixelhotspots TGH ON TGH.nCodStorytelling = TSTLL.nCodStorytelling " +
            " LEFT JOIN tbobjetohotspots TGO ON TGO.nCodStorytelling = TSTLL.nCodStorytelling " +
            " WHERE TSTLL.nCodObra = %d "+
            " AND TSTLL.lVisible = 1"+
            " ORDER BY TSTLL.nOrden ";

    /**
     * The work code fills the single %d.
     */
    public static String getQuery(int codObra){
        return String.format(Query,codObra);
    }

}
