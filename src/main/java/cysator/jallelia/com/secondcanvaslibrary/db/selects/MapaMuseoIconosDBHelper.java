/*
 * Builds the SQL text listing the icons placed on one map, with their type, target code and
 * coordinates, highest type first. The work join applies only to type 1 icons; an icon of type 1
 * or 2 is kept only when the joined work is in a visible category inside its date window and is
 * visible and flagged for the market, or when a purchase of it carries one of the given codes.
 * Icons of any other type on that map are kept regardless.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapaMuseoIconosDBHelper {

    public static final int IDX_COLUMN_NCODICONO = 0;
    public static final int IDX_COLUMN_NTIPO = 1;
    public static final int IDX_COLUMN_NCODIGO = 2;
    public static final int IDX_COLUMN_NCOORDX = 3;
    public static final int IDX_COLUMN_NCOORDY = 4;

    /**
     * The market column names come from Helper once, when the class loads. %%s reaches SQL as
     * strftime's %s, while %s and %d are filled by getQuery.
     */
    private static String Query = " SELECT nCodIcono as _id, nTipo, nCodigo, nCoordX, nCoordY" +
            " FROM tbmapas_iconos TMI" +
            " LEFT JOIN tbobras TBO ON TBO.nCodObra = TMI.nCodigo AND nTipo=1" +
            " LEFT JOIN tbcategorias_obras TBCO ON TBCO.nCodObra=TBO.nCodObra" +
            " LEFT JOIN tbcategorias TBC ON TBC.nCodCategoria=TBCO.nCodCategoria" +
            " LEFT JOIN tbcompras_obras TBOG ON TBOG.nCodObra = TBO.nCodObra" +
            " LEFT JOIN tbcompras TBP ON TBP.nCodCompra = TBOG.nCodCompra" +
            " WHERE ((( (strftime('%%s','now') BETWEEN TBC.nInicio AND TBC.nFin) OR (TBC.nInicio IS NULL AND TBC.nFin IS NULL) )" +
            " AND TBO."+Helper.getBoolFieldMarket()+"=1"+
            " AND TBO.lVisible=1 AND TBC.lVisible=1)" +
            " OR (TBP."+Helper.getCodFieldMarket()+" IN (%s))" +
            " OR nTipo NOT IN (1,2)) AND nCodMapa = %d" +
            " ORDER BY  nTipo DESC ";


    public static String getQuery(int codMapa, String[] codigos){

        StringBuilder builder = new StringBuilder();

        if(codigos!=null)
        {
            for(String codigo: codigos){
                builder.append("'");
                // single quotes are doubled so the code stays inside the SQL literal
                builder.append(codigo == null ? null : codigo.replace("'", "''"));
                builder.append("',");
            }
            // Example: {"a","b"} builds 'a','b', and then the final comma is cut. Null or empty
            // codes leave the IN list empty.
            if(builder.length()>0)
            {
                int index = builder.lastIndexOf(",");
                builder = builder.replace(index, index+1,"");
            }
        }
        // Arguments follow the template's order: the code list for IN first, then the map number
        // for %d.
        return String.format(Query,
                builder.toString(),
                codMapa);
    }
}
