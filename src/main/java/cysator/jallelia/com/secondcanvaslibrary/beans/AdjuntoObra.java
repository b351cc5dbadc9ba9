package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Contiene las propiedades para definir un Adjunto de una obra independientemente del modelo
 * de datos utilizado
 */
public class AdjuntoObra {
    /**
     * A missing weight is kept as null, which is why the weight is a Float and not a float.
     */
    private String cUrl;
    private Float nPeso=null;
    private int nCodObra;
    private Enumeraciones.TipoAdjunto nCodTipo;

    /**
     * Constructor usado desde el Builder
     * @param cUrl Ruta del Adjunto
     * @param nPeso Peso del Adjunto
     * @param nCodObra Código de la obra a la que pertenece
     * @param nCodTipo Tipo de Adjunto
     */
    public AdjuntoObra(String cUrl, Float nPeso, int nCodObra, Enumeraciones.TipoAdjunto nCodTipo){
        // Values are stored exactly as given, with no checks, so null values and a work code of 0
        // are accepted.
        this.cUrl=cUrl;
        this.nPeso=nPeso;
        this.nCodObra=nCodObra;
        this.nCodTipo=nCodTipo;
    }

    /**
     * Obtiene el Tipo de Adjunto
     * @return Último parámetro pasado al constructor
     */
    public Enumeraciones.TipoAdjunto getnCodTipo() {
        return nCodTipo;
    }

    /**
     * Obtiene la Ruta del Adjunto
     * @return Primer parámetro pasado al constructor
     */
    public String getcUrl() {
        return cUrl;
    }

    /**
     * Obtiene el Peso del Adjunto
     * @return Segundo parámetro pasado al constructor
     */
    public Float getnPeso() {
        return nPeso;
    }

    /**
     * Obtiene el código de la obra del Adjunto
     * @return Tercer parámetro pasado al constructor
     */
    public int getnCodObra() {
        return nCodObra;
    }
}
