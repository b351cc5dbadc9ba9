/*
 * Builds three purchase queries once in the static block, reusing one StringBuilder. The first
 * lists visible purchases that have a market code, ranked by how much they relate to a given work.
 * The second lists the same purchases with a given purchase moved to the front. The third lists
 * only the market codes. The market column name comes from Helper when the class loads.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.selects;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ComprasDBHelper {
    /**
     * Index 0 points to cCodProductoComprable in the product-code query and to cTitulo in the two
     * listing queries. The other constants follow the listing column order. countObras, Tipo and
     * nOrden are selected after position 5 and have no constants.
     */
    public static final int IDX_COLUMN_CCODPRODUCTOCOMPRABLE = 0;
    public static final int IDX_COLUMN_CTITULO = 0;
    public static final int IDX_COLUMN_CSUBTITULO = 1;
    public static final int IDX_COLUMN_NCODTIPO = 2;
    public static final int IDX_COLUMN_CCODCOMPRA_PRODUCTO = 3;
    public static final int IDX_COLUMN_CIMAGEN = 4;
    public static final int IDX_COLUMN_CDESCRIPCION = 5;

    private static final String Query;
    private static final String Query1;
    private static final String Query2;

    static {

        StringBuilder qryBuilder = new StringBuilder();
        qryBuilder.append("SELECT DISTINCT ");
        qryBuilder.append(" cTitulo, ");//IDX_COLUMN_CTITULO
        qryBuilder.append(" cSubtitulo, ");//IDX_COLUMN_CSUBTITULO
        qryBuilder.append(" nCodTipo, ");//IDX_COLUMN_NCODTIPO
        qryBuilder.append(Helper.getCodFieldMarket().concat(" AS cCodCompraProducto, "));//IDX_COLUMN_CCODCOMPRA_PRODUCTO
        qryBuilder.append(" (SELECT cParamValue||cNomAdjunto FROM tbcompras_adjuntos,tbparams WHERE nCodCompra=TBC.nCodCompra AND cParamName='ruta_imagenes' AND nCodTipo=1) as cImagen ");
        qryBuilder.append(" ,cDescripcion ");
        // Both %1$d take the work code. countObras is above zero for purchases linked to that
        // work, so ORDER BY countObras DESC lists them first. A type-1 purchase row for that work
        // gets Tipo 1000, which sorts ahead of the others under Tipo Desc.
        qryBuilder.append(" ,(SELECT count(*) FROM tbcompras_obras WHERE nCodObra=%1$d AND nCodCompra=TBC.nCodCompra) AS countObras ");
        qryBuilder.append(" ,CASE WHEN nCodTipo=1 AND nCodObra=%1$d THEN 1000 ELSE nCodTipo END as Tipo ");
        qryBuilder.append(" from tbcompras TBC ");
        qryBuilder.append(" INNER JOIN tbcompras_obras TBCG ON TBCG.nCodCompra=TBC.nCodCompra ");
        qryBuilder.append(" WHERE TBC.".concat(Helper.getCodFieldMarket()).concat(" IS NOT NULL "));
        qryBuilder.append(" AND TBC.lVisible=1 ");
        qryBuilder.append(" ORDER BY countObras DESC,nOrden,Tipo Desc,cTitulo ");

        Query = qryBuilder.toString();

        // The builder is emptied so the next query does not carry the previous text.
        qryBuilder.setLength(0);

        qryBuilder.append(" SELECT DISTINCT ");
        qryBuilder.append(" cTitulo,");// IDX_COLUMN_CTITULO
        qryBuilder.append(" cSubtitulo,");// IDX_COLUMN_CSUBTITULO
        qryBuilder.append(" nCodTipo,");//IDX_COLUMN_NCODTIPO
        qryBuilder.append(Helper.getCodFieldMarket().concat(" AS cCodCompraProducto,"));// IDX_COLUMN_CCODCOMPRA_PRODUCTO
        qryBuilder.append(" (SELECT cParamValue||cNomAdjunto FROM tbcompras_adjuntos,tbparams WHERE nCodCompra=TBC.nCodCompra AND cParamName='ruta_imagenes' AND nCodTipo=1) as cImagen,");
        qryBuilder.append(" cDescripcion");
        // The requested purchase gets nOrden 0 in place of its stored order, so it comes before
        // purchases whose stored nOrden is positive.
        qryBuilder.append(" ,CASE WHEN TBCG.nCodCompra=%d THEN 0 ELSE TBC.nOrden  END as nOrden");
        qryBuilder.append(" FROM tbcompras TBC");
        qryBuilder.append(" INNER JOIN tbcompras_obras TBCG ON TBCG.nCodCompra=TBC.nCodCompra");
        qryBuilder.append(" WHERE ");
        qryBuilder.append(" TBC.".concat(Helper.getCodFieldMarket()).concat("  IS NOT NULL  "));
        qryBuilder.append(" AND TBC.lVisible=1");
        qryBuilder.append(" ORDER BY nOrden,nCodTipo DESC,cTitulo");

        Query1 = qryBuilder.toString();

        qryBuilder.setLength(0);

        // It has no placeholder and is returned without String.format.
        qryBuilder.append(" SELECT ");
        qryBuilder.append(Helper.getCodFieldMarket().concat(" AS cCodProductoComprable"));
        qryBuilder.append(" from tbcompras TBC");
        qryBuilder.append(" WHERE TBC.".concat(Helper.getCodFieldMarket()).concat(" IS NOT NULL "));

        Query2 = qryBuilder.toString();
    }


    public static String getQueryByIdObra(int nCodObra) {
        return String.format(Query, nCodObra);
    }

    public static String getQueryByIdCompra(int codCompra) {
        return String.format(Query1, codCompra);
    }

    public static String getQueryProductosComprables() {
        return Query2;
    }


}
