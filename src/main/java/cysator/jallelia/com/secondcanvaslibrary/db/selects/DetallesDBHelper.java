/*
 * Builds SQLite SELECT text for the hotspots of an object or of a gigapixel, limited to one
 * storytelling or to every storytelling of that owner. Each builder joins the requested types into
 * a comma list and picks a WHERE filter. It then fills the three slots of its template. The
 * IDX_COLUMN constants give the cursor positions of the columns, and both templates return them in
 * the same order.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class DetallesDBHelper {
    //OBJETOS
    public static final int IDX_COLUMN_NCODHOTSPOT = 0;
    public static final int IDX_COLUMN_NCODTIPOFORMHOTSPOT = 1;
    public static final int IDX_COLUMN_NCENTERX = 2;
    public static final int IDX_COLUMN_NCENTERY = 3;
    public static final int IDX_COLUMN_NCENTERANCHO = 4;
    public static final int IDX_COLUMN_NCENTERALTO = 5;
    public static final int IDX_COLUMN_NMILISEGUNDO = 6;
    public static final int IDX_COLUMN_NDURACION = 7;
    public static final int IDX_COLUMN_CTITULOHOTSPOT = 8;
    public static final int IDX_COLUMN_CTEXTOHOTSPOT = 9;
    public static final int IDX_COLUMN_CURLIMAGEN = 10;
    public static final int IDX_COLUMN_CURLIMAGENCONTENT = 11;
    public static final int IDX_COLUMN_CURLTHUMBMNAILIMAGENCONTENT = 12;
    public static final int IDX_COLUMN_CTITULO = 13;
    /**
     * Both are 14 because the object query returns nFrame at that position and the gigapixel query
     * returns nCapa, so only one of the two names applies to a given cursor.
     */
    public static final int IDX_COLUMN_NCAPA = 14;
    public static final int IDX_COLUMN_NFRAME = 14;
    public static final int IDX_COLUMN_CTEXTOADJUNTO = 15;
    public static final int IDX_COLUMN_CURLAUDIO = 16;
    public static final int IDX_COLUMN_CSUBTITULOAUDIO = 17;
    public static final int IDX_COLUMN_NCODSTORYTELLING = 18;

    /**
     * Each URL column is a scalar subquery that joins the tbparams value named ruta_imagenes or
     * ruta_audio to the attachment file name. nCodTipo picks the attachment row for each alias,
     * and the column is NULL when no row matches. cTitulo reads cAux2 from the same nCodTipo as
     * the thumbnail, and cSubtituloAudio reads it from the audio row. Slot %1$s adds column 18,
     * %2$s the owner filter and %3$s the IN list.
     */
    private static final String QueryObjeto = " SELECT Distinct "
            + "  nCodHotSpotObjeto as _id"
            + " ,nCodTipoFormHotSpot"
            + " ,nCenterX"
            + " ,nCenterY"
            + " ,nCenterAncho"
            + " ,nCenterAlto"
            + " ,nMilisegundo"
            + " ,nDuracion"
            + " ,cTituloHotSpot"
            + " ,cTextoHotSpot"
            + " ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=2 AND cParamName='ruta_imagenes' ) as cURLImagen"
            + " ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=14 AND cParamName='ruta_imagenes' ) as cURLImagenContent "
            + " ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=15 AND cParamName='ruta_imagenes' ) as cURLThumbmnailImagenContent "
            + " ,(SELECT cAux2 from tbobjetohotspots_adjuntos where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=15 ) as cTitulo "
            + " ,nFrame"
            + " ,cTextoAdjunto"
            + " ,(SELECT cParamValue||cNomAdjunto from tbobjetohotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=3 AND cParamName='ruta_audio' ) as cURLAudio "
            + " ,(SELECT cAux2 from tbobjetohotspots_adjuntos where nCodHotspot=TG.nCodHotspotObjeto and nCodTipo=3 ) as cSubtituloAudio "
            + " %1$s "
            + " FROM tbobjetohotspots TG"
            + " INNER JOIN tbstorytellings TBST ON  TBST.nCodStorytelling = TG.nCodStorytelling "
            + " WHERE "
            + " %2$s "
            + " AND nCodTipoFormHotSpot IN (%3$s)"
            + " order by nMilisegundo, TG.nOrden";

    /**
     * Mirrors QueryObjeto column for column over the gigapixel hotspot tables, with nCapa where
     * the object query has nFrame, so the same IDX constants read either cursor.
     */
    private static final String QueryGigapixel = " SELECT Distinct "
            + " nCodHotSpotGigapixel "
            + " ,nCodTipoFormHotSpot "
            + " ,nCenterX "
            + " ,nCenterY "
            + " ,nCenterAncho "
            + " ,nCenterAlto "
            + " ,nMilisegundo "
            + " ,nDuracion "
            + " ,cTituloHotSpot "
            + " ,cTextoHotSpot "
            + " ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=2 AND cParamName='ruta_imagenes' ) as cURLImagen "
            + " ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=14 AND cParamName='ruta_imagenes' ) as cURLImagenContent "
            + " ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=15 AND cParamName='ruta_imagenes' ) as cURLThumbmnailImagenContent "
            + " ,(SELECT cAux2 from tbgigapixelhotspots_adjuntos where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=15 ) as cTitulo "
            + " ,nCapa"
            + " ,cTextoAdjunto"
            + " ,(SELECT cParamValue||cNomAdjunto from tbgigapixelhotspots_adjuntos,tbparams "
            + "where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=3 AND cParamName='ruta_audio' ) as cURLAudio "
            + " ,(SELECT cAux2 from tbgigapixelhotspots_adjuntos where nCodHotspot=TG.nCodHotspotGigapixel and nCodTipo=3 ) as cSubtituloAudio "
            + " %1$s "
            + " FROM tbgigapixelhotspots TG "
            + " INNER JOIN tbstorytellings TBST ON  TBST.nCodStorytelling = TG.nCodStorytelling "
            + " WHERE "
            + " %2$s "
            + " AND nCodTipoFormHotSpot IN (%3$s) "
            + " order by nMilisegundo, TG.nOrden";

    /**
     * A non-null codStorytelling takes precedence and filters on that storytelling. Otherwise the
     * query takes every storytelling whose TBST.nCodObjeto equals codObjeto. When esRecuperado is
     * false the last column is the constant -1, so index 18 is present either way.
     */
    public static String getQueryObjeto(Integer codObjeto, Enumeraciones.TipoTravelling[] lstTraversings, Integer codStorytelling, boolean esRecuperado){
        StringBuilder arrTraversing = new StringBuilder();
        // Each enum adds its Value() and a comma, and the last comma is cut afterwards. For values
        // 1 and 3 the builder goes from 1,3, to 1,3. A null or empty array leaves the list as an
        // empty string.
        if(lstTraversings != null) {
            for(Enumeraciones.TipoTravelling travelling : lstTraversings){
                arrTraversing.append(travelling.Value()).append(",");
            }
            if(arrTraversing.length() > 0){
                int idx = arrTraversing.lastIndexOf(",");
                arrTraversing.replace(idx, (idx + 1), "");
            }
        }
        String filtroStorytelling = (codStorytelling != null ? String.format(" TBST.nCodStorytelling = %d ", codStorytelling) : String.format(" TBST.nCodObjeto = %d ", codObjeto));
        return String.format(QueryObjeto, (esRecuperado ? ",TBST.nCodStorytelling" : ",-1 as nCodStorytelling"), filtroStorytelling, arrTraversing.toString());
    }

    /**
     * Same steps as getQueryObjeto, except that without a storytelling the filter is
     * TBST.nCodGigapixel equal to codGigapixel, and the template is QueryGigapixel.
     */
    public static String getQueryGigapixel(Integer codGigapixel, Enumeraciones.TipoTravelling[] lstTraversings, Integer codStorytelling, boolean esRecuperado){
        StringBuilder arrTraversing = new StringBuilder();
        if(lstTraversings != null) {
            for(Enumeraciones.TipoTravelling travelling : lstTraversings){
                arrTraversing.append(travelling.Value()).append(",");
            }
            if(arrTraversing.length() > 0){
                int idx = arrTraversing.lastIndexOf(",");
                arrTraversing.replace(idx, (idx + 1), "");
            }
        }
        String filtroStorytelling = (codStorytelling != null ? String.format(" TBST.nCodStorytelling = %d ", codStorytelling) : String.format(" TBST.nCodGigapixel = %d ", codGigapixel));
        return String.format(QueryGigapixel, (esRecuperado ? ",TBST.nCodStorytelling" : ",-1 as nCodStorytelling"), filtroStorytelling, arrTraversing.toString());
    }
}
