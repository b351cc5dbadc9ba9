/*
 * Collects the values for an InfoFicha step by step and passes them to its long constructor in one
 * call. The work code and type are required up front. Every other field starts as null, except the
 * audio flag, which starts as true. Most setters return the builder so calls can be chained.
 * createInfoFicha may be called repeatedly, and each call yields a new record from the current
 * values. The related-entry lists are not set here.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class InfoFichaBuilder {
    private int nCodObra;
    private Enumeraciones.TipoObjeto nCodTipo;
    private String cNomObra = null;
    private String cNomAutor = null;
    private String cURLFila = null;
    private String cURLColumna = null;
    private String cDescripcion = null;
    private String cNomTecnica = null;
    private String cCronologia = null;
    private String cNomEpoca = null;
    private String cMedidas = null;
    private String cTwitterHashtag = null;
    private String cUrlEnlace = null;
    private String cURLAudio = null;
    private String cURLImagen = null;
    private String cLocalizacionTexto = null;
    private String cTitulo = null;
    private Integer nCodMapa = null;
    private Integer nCodGigapixel = null;
    private Integer nCodObjeto = null;
    /**
     * Starts as true, so audio stays visible unless setlVisibleAudio(false) is called.
     */
    private boolean lVisibleAudio=true;
 /**
  * Stays null unless set. A null orientation is parcelled as -1.
  */
 private Enumeraciones.TipoOrientacion nOrientacion = null;

    /**
     * Takes only the two values every record gets. nCodTipo should be non-null, because InfoFicha
     * writes its Value() when parcelled.
     */
    public InfoFichaBuilder(int nCodObra, Enumeraciones.TipoObjeto nCodTipo) {
        this.nCodObra = nCodObra;
        this.nCodTipo = nCodTipo;
    }

    public InfoFichaBuilder setnOrientacion(Enumeraciones.TipoOrientacion nOrientacion) {
        this.nOrientacion = nOrientacion;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it must be called as a separate statement rather
     * than in a chain. A null leaves the value absent.
     */
    public void setnCodObjeto(Integer nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
    }

    /**
     * Also returns void and cannot be chained. Null leaves the value absent.
     */
    public void setnCodGigapixel(Integer nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
    }

    public InfoFichaBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    public InfoFichaBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public InfoFichaBuilder setcURLFila(String cURLFila) {
        this.cURLFila = cURLFila;
        return this;
    }

    public InfoFichaBuilder setcURLColumna(String cURLColumna) {
        this.cURLColumna = cURLColumna;
        return this;
    }

    public InfoFichaBuilder setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
        return this;
    }

    public InfoFichaBuilder setcNomTecnica(String cNomTecnica) {
        this.cNomTecnica = cNomTecnica;
        return this;
    }

    public InfoFichaBuilder setcCronologia(String cCronologia) {
        this.cCronologia = cCronologia;
        return this;
    }

    public InfoFichaBuilder setcNomEpoca(String cNomEpoca) {
        this.cNomEpoca = cNomEpoca;
        return this;
    }

    public InfoFichaBuilder setcMedidas(String cMedidas) {
        this.cMedidas = cMedidas;
        return this;
    }

    public InfoFichaBuilder setcTwitterHashtag(String cTwitterHashtag) {
        this.cTwitterHashtag = cTwitterHashtag;
        return this;
    }

    public InfoFichaBuilder setcUrlEnlace(String cUrlEnlace) {
        this.cUrlEnlace = cUrlEnlace;
        return this;
    }

    public InfoFichaBuilder setcURLAudio(String cURLAudio) {
        this.cURLAudio = cURLAudio;
        return this;
    }

    public InfoFichaBuilder setcURLImagen(String cURLImagen) {
        this.cURLImagen = cURLImagen;
        return this;
    }

    public InfoFichaBuilder setcLocalizacionTexto(String cLocalizacionTexto) {
        this.cLocalizacionTexto = cLocalizacionTexto;
        return this;
    }

    public InfoFichaBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    /**
     * Null is allowed and survives parcelling as null.
     */
    public InfoFichaBuilder setnCodMapa(Integer nCodMapa) {
        this.nCodMapa = nCodMapa;
        return this;
    }

    public InfoFichaBuilder setlVisibleAudio(boolean lVisibleAudio) {
        this.lVisibleAudio = lVisibleAudio;
        return this;
    }

    /**
     * Argument order must match InfoFicha's constructor exactly. Most arguments are Strings or
     * Integers, so two swapped arguments would still compile. The new record's lists start empty.
     */
    public InfoFicha createInfoFicha() {
        return new InfoFicha(nCodObra, nCodTipo,cNomObra, cNomAutor,cURLFila, cURLColumna,
                cDescripcion, cNomTecnica, cCronologia, cNomEpoca, cMedidas, cTwitterHashtag, cUrlEnlace,
                cURLAudio, cURLImagen, cLocalizacionTexto, cTitulo, nCodMapa, nCodGigapixel, nCodObjeto, nOrientacion, lVisibleAudio);
    }


}
