/*
 * Builds two SQL templates that list the attachments of one work as rows of URL, cPeso, nCodObra,
 * Tipo and nCodTipo, and fills them with one work code. Both are built once, in the static block,
 * with one StringBuilder. The shorter one joins three UNION branches: the work's own attachments,
 * then attachments of gigapixel hotspots, then attachments of object hotspots, where both hotspot
 * branches are found through the storytellings of that work. The storytelling variant appends a
 * fourth branch for audio tied to storytellings and a final ORDER BY. getQuery chooses between the
 * two and substitutes the code.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

public class AdjuntosDBHelper {
    /**
     * These positions follow the select order that all UNION branches share: URL 0, cPeso 1,
     * nCodObra 2, Tipo 3, nCodTipo 4.
     */
    public static final int IDX_COLUMN_CPESO = 1;
    public static final int IDX_COLUMN_URL = 0;
    public static final int IDX_COLUMN_NCODOBRA = 2;
    public static final int IDX_COLUMN_TIPO = 3;
    public static final int IDX_COLUMN_NCODTIPO = 4;

    /**
     * Ends after the object-hotspot branch, so it has no ORDER BY.
     */
    private static String Query;
    /**
     * Holds the text of Query plus the storytelling audio branch and ORDER BY nCodObra, Tipo.
     */
    private static String QueryStorytellings;

    static {
        StringBuilder sb = new StringBuilder();
        // Each fragment starts with a line break, so keywords from one append never run into those
        // of the next.
        sb.append("\n\r").append("SELECT DISTINCT ( ");
        sb.append("\n\r").append("    SELECT cParamValue||TBOA.cNomAdjunto ");
        sb.append("\n\r").append("    FROM tbobras_adjuntos,tbparams ");
        sb.append("\n\r").append("    WHERE     nCodObra= TBOA.nCodObra ");
        sb.append("\n\r").append("          AND nCodTipo=TBOA.nCodTipo ");
        // The path prefix is the ruta_audio parameter when nCodTipo is 3, and the ruta_imagenes
        // parameter for any other type. It is joined with || to the file name.
        sb.append("\n\r").append("          AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) as URL, ");
        sb.append("\n\r").append("    cPeso, ");
        sb.append("\n\r").append("    nCodObra, ");
        // Tipo 1 marks attachments of the work itself. The hotspot branches return 2, so callers
        // can tell the two sources apart in the same result.
        sb.append("\n\r").append("    1 as Tipo, ");
        sb.append("\n\r").append("    nCodTipo ");
        sb.append("\n\r").append("FROM tbobras_adjuntos TBOA ");
        sb.append("\n\r").append("WHERE nCodObra=%1$d ");
        sb.append("\n\r").append("UNION ");
        sb.append("\n\r").append("SELECT DISTINCT ");
        sb.append("\n\r").append("    CASE ");
        // For hotspot attachments of type 5, cNomAdjunto is returned as it is, with no path
        // prefix.
        sb.append("\n\r").append("        WHEN nCodTipo=5 THEN cNomAdjunto ");
        sb.append("\n\r").append("        ELSE ( ");
        sb.append("\n\r").append("            SELECT cParamValue||TBGA.cNomAdjunto ");
        sb.append("\n\r").append("            FROM tbgigapixelhotspots_adjuntos,tbparams ");
        sb.append("\n\r").append("            WHERE ");
        sb.append("\n\r").append("                    nCodHotspot=TBGA.nCodHotspot ");
        sb.append("\n\r").append("                AND nCodTipo=TBGA.nCodTipo ");
        sb.append("\n\r").append("                AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) END as URL , ");
        sb.append("\n\r").append("    cPeso, ");
        // Hotspot tables carry no work code, so the requested code is put into the nCodObra column
        // as a constant.
        sb.append("\n\r").append("    %1$d as nCodObra, ");
        sb.append("\n\r").append("    2 as Tipo, ");
        sb.append("\n\r").append("    nCodTipo ");
        sb.append("\n\r").append("FROM tbgigapixelhotspots_adjuntos TBGA ");
        sb.append("\n\r").append("INNER JOIN tbgigapixelhotspots TBGH ON TBGH.nCodHotSpotGigapixel= TBGA.nCodHotspot ");
        sb.append("\n\r").append("WHERE TBGH.nCodStoryTelling IN ");
        sb.append("\n\r").append("    (SELECT nCodStorytelling FROM tbstorytellings TBS WHERE nCodObra=%1$d) ");
        sb.append("\n\r").append("UNION ");
        sb.append("\n\r").append("SELECT DISTINCT ");
        sb.append("\n\r").append("    CASE ");
        sb.append("\n\r").append("        WHEN nCodTipo=5 THEN cNomAdjunto ");
        sb.append("\n\r").append("        ELSE ( ");
        sb.append("\n\r").append("            SELECT cParamValue||TBGA.cNomAdjunto ");
        sb.append("\n\r").append("            FROM tbobjetohotspots_adjuntos,tbparams ");
        sb.append("\n\r").append("            WHERE ");
        sb.append("\n\r").append("                    nCodHotspot=TBGA.nCodHotspot ");
        sb.append("\n\r").append("                AND nCodTipo=TBGA.nCodTipo ");
        sb.append("\n\r").append("                AND ((cParamName='ruta_imagenes' AND nCodTipo<>3) OR (cParamName='ruta_audio' AND nCodTipo=3))) END as URL , ");
        sb.append("\n\r").append("    cPeso, ");
        sb.append("\n\r").append("    %1$d as nCodObra, ");
        sb.append("\n\r").append("    2 as Tipo, ");
        sb.append("\n\r").append("    nCodTipo ");
        sb.append("\n\r").append("FROM tbobjetohotspots_adjuntos TBGA ");
        sb.append("\n\r").append("INNER JOIN tbobjetohotspots TBGH ON TBGH.nCodHotSpotObjeto= TBGA.nCodHotspot ");
        sb.append("\n\r").append("WHERE TBGH.nCodStoryTelling IN ");
        sb.append("\n\r").append("    (SELECT nCodStorytelling FROM tbstorytellings TBS WHERE nCodObra=%1$d) ");

        // The snapshot is taken before more is appended, so Query keeps only the first three
        // branches while the same builder goes on to form QueryStorytellings.
        Query = sb.toString();

        sb.append("\n\r").append("UNION ");
        sb.append("\n\r").append("SELECT DISTINCT ");
        sb.append("\n\r").append("    TBP.cParamValue||cAdjunto as URL, ");
        sb.append("\n\r").append("    cPeso, ");
        sb.append("\n\r").append("    TBO.nCodObra, ");
        sb.append("\n\r").append("    1 as Tipo, ");
        sb.append("\n\r").append("    3 as nCodTipo ");
        sb.append("\n\r").append("FROM tbstorytellings TBS ");
        sb.append("\n\r").append("INNER JOIN tbobras TBO ON TBS.nCodGigapixel = TBO.nCodGigapixel ");
        // This join gives every matching storytelling the ruta_audio path as its prefix. The row
        // then gets the fixed type 3, the same value the other branches treat as audio.
        sb.append("\n\r").append("INNER JOIN tbparams TBP ON TBP.cParamName = 'ruta_audio' ");
        sb.append("\n\r").append("WHERE ");
        // Only storytellings whose nCodTipoStoryTelling is 2 contribute audio rows. They are
        // linked to the work through a shared nCodGigapixel, not through a work code.
        sb.append("\n\r").append("        nCodTipoStoryTelling = 2 ");
        sb.append("\n\r").append("    AND TBO.nCodObra = %1$d ");
        sb.append("\n\r").append("ORDER BY nCodObra,Tipo ");

        QueryStorytellings = sb.toString();
    }

    /**
     * Every %1$d in the chosen template receives the same int. For example, getQuery(42, true)
     * puts 42 in each nCodObra comparison, in both constant columns and in the final branch.
     */
    public static String getQuery(int idGigapixel , boolean isStorytelling) {

        if(isStorytelling){
            return String.format(QueryStorytellings, idGigapixel);
        }
        return String.format(Query, idGigapixel);

    }
}
