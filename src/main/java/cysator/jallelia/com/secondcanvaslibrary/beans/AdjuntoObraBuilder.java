package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Constructor de la clase Adjunto a Obra
 * @see AdjuntoObra
 */
public class AdjuntoObraBuilder {
    /**
     * Setters that are never called leave cUrl, nPeso and nCodTipo as null and nCodObra as 0, and
     * these pass straight to the attachment.
     */
    private String cUrl;
    private Float nPeso;
    private int nCodObra;
    private Enumeraciones.TipoAdjunto nCodTipo;

    /**
     * Especifica la Ruta del Adjunto
     * @param cUrl Ruta del Adjunto
     * @return Referencia al propio constructor
     */
    public AdjuntoObraBuilder setcUrl(String cUrl) {
        this.cUrl = cUrl;
        return this;
    }

    /**
     * Especifica el Peso del Adjunto
     * @param nPeso Peso del Adjunto
     * @return Referencia al propio constructor
     */
    public AdjuntoObraBuilder setnPeso(Float nPeso) {
        this.nPeso = nPeso;
        return this;
    }

    /**
     * Especifica el código de la obra a la que pertenece
     * @param nCodObra código de la obra a la que pertenece
     * @return Referencia al propio constructor
     */
    public AdjuntoObraBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    /**
     * Especifica el tipo de Adjunto
     * @param nCodTipo Tipo de Adjunto
     * @return Referencia al propio constructor
     */
    public AdjuntoObraBuilder setnCodTipo(Enumeraciones.TipoAdjunto nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    /**
     * Crea elobjeto Adjunto a Obra con las propiedades especificadas
     * @return Objeto Adjunto a Obra con las propiedades especificadas
     */
    public AdjuntoObra createAdjuntoObra(){
        // Each call builds a new attachment from the current values, so the builder can be reused,
        // and changing it later does not alter attachments already created.
        return new AdjuntoObra(this.cUrl,this.nPeso,this.nCodObra,this.nCodTipo);
    }
}
