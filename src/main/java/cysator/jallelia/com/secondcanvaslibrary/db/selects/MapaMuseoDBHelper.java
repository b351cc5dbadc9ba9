/*
 * Builds the query for museum maps ordered by nOrden, either for all maps or only for those where
 * a given work has an artwork icon. The %s slot is empty for all maps and holds a chain of INNER
 * JOINs for a single work.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class MapaMuseoDBHelper {
    //MAPA MUSEO
    public static final int IDX_COLUMN_NCODMAPA = 0;
    public static final int IDX_COLUMN_CTITULO = 1;
    public static final int IDX_COLUMN_NORDEN = 2;
    public static final int IDX_COLUMN_CURLIMAGEN = 3;

    private static String Query = " SELECT DISTINCT "
            + " tbmapas.nCodMapa  _id, "
            + " tbmapas.cTitulo, "
            + " tbmapas.nOrden, "
            + " (SELECT tb1.cParamValue||cFichero FROM tbparams tb1 WHERE tb1.cParamName='ruta_imagenes'  )  as cURLImagen "
            + " FROM "
            + " tbmapas "
            + " %s "
            + " ORDER BY tbmapas.nOrden ";

    public static String getQuery(){
        return String.format(Query, "");
    }

    /**
     * The fragment is formatted with its own positional slots before it goes into the outer %s, so
     * it carries no % into the second format. A map is kept only if the work is visible and one of
     * its categories is current or has both bounds NULL.
     */
    public static String getQuery(int codObra){
        String query = " INNER JOIN tbmapas_iconos ON tbmapas.nCodMapa = tbmapas_iconos.nCodMapa AND tbmapas_iconos.nCodigo = %1$d AND tbmapas_iconos.nTipo = %2$d"
                + " INNER JOIN tbobras TBO ON tbmapas_iconos.nCodigo=TBO.nCodObra  AND TBO.lVisible=1"
                + " INNER JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra "
                + " INNER JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria AND ((%3$d BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL))";
        // Converts to seconds to match nInicio and nFin, for example 1234567 ms becomes 1234.
        Long tiempo = System.currentTimeMillis()/1000;
        return String.format(Query, String.format(query, codObra, Enumeraciones.TipoIconoPlano.Artwork.Value(), tiempo));
    }
}
