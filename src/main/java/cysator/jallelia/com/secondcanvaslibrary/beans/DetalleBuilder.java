/*
 * Collects Detalle fields through chained setters, each returning this, and createDetalle passes
 * them all to the Detalle constructor. A field that is never set keeps the Java default: 0 for the
 * int and float fields and null for the rest, so timing, text and storytelling values come out as
 * null. The builder keeps its values after createDetalle, so calling it again gives another
 * Detalle with the same values.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class DetalleBuilder {

    private int nCodHotSpot;
    /**
     * Has no default value. If it is left null, the resulting Detalle can be built but cannot be
     * written to a Parcel, because writeToParcel calls Value() on it.
     */
    private Enumeraciones.TipoTravelling nCodTipoFormHotSpot;
    private float nCenterX;
    private float nCenterY;
    private float nCenterAncho;
    private float nCenterAlto;
    /**
     * Null means the timing is unset, and Detalle keeps that null through parcelling.
     */
    private Integer nMilisegundo = null;
    private Integer nDuracion = null;
    private String cTituloHotSpot;
    private String cTextoHotSpot = null;
    private String cURLImagen;
    private Integer nFrame = null;
    private String cURLImagenContent;
    private String cURLThumbmnailImagenContent;
    private String cTitulo;
    private int nCapa;
    private String cTextoAdjunto;
    /**
     * Stays null unless set. Detalle writes null as -1 in a Parcel.
     */
    private Integer nCodStorytelling;
    private String cUrlAudio;
    private String cSubtituloAudio;

    /**
     * Passing null clears a code that was set earlier.
     */
    public DetalleBuilder setnCodStorytelling(Integer nCodStorytelling) {
        this.nCodStorytelling = nCodStorytelling;
        return this;
    }

    public DetalleBuilder setnCapa(int nCapa) {
        this.nCapa = nCapa;
        return this;
    }

    public DetalleBuilder setcURLImagenContent(String cURLImagenContent) {
        this.cURLImagenContent = cURLImagenContent;
        return this;
    }

    public DetalleBuilder setcURLThumbmnailImagenContent(String cURLThumbmnailImagenContent) {
        this.cURLThumbmnailImagenContent = cURLThumbmnailImagenContent;
        return this;
    }

    public DetalleBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public DetalleBuilder setnCodHotSpot(int nCodHotSpot) {
        this.nCodHotSpot = nCodHotSpot;
        return this;
    }

    /**
     * Set this before building if the Detalle will be parcelled.
     */
    public DetalleBuilder setnCodTipoFormHotSpot(Enumeraciones.TipoTravelling nCodTipoFormHotSpot) {
        this.nCodTipoFormHotSpot = nCodTipoFormHotSpot;
        return this;
    }

    public DetalleBuilder setnCenterX(float nCenterX) {
        this.nCenterX = nCenterX;
        return this;
    }

    public DetalleBuilder setnCenterY(float nCenterY) {
        this.nCenterY = nCenterY;
        return this;
    }

    public DetalleBuilder setnCenterAncho(float nCenterAncho) {
        this.nCenterAncho = nCenterAncho;
        return this;
    }

    public DetalleBuilder setnCenterAlto(float nCenterAlto) {
        this.nCenterAlto = nCenterAlto;
        return this;
    }

    public DetalleBuilder setnMilisegundo(Integer nMilisegundo) {
        this.nMilisegundo = nMilisegundo;
        return this;
    }

    public DetalleBuilder setnDuracion(Integer nDuracion) {
        this.nDuracion = nDuracion;
        return this;
    }

    public DetalleBuilder setcTituloHotSpot(String cTituloHotSpot) {
        this.cTituloHotSpot = cTituloHotSpot;
        return this;
    }

    public DetalleBuilder setcTextoHotSpot(String cTextoHotSpot) {
        this.cTextoHotSpot = cTextoHotSpot;
        return this;
    }

    public DetalleBuilder setcURLImagen(String cURLImagen) {
        this.cURLImagen = cURLImagen;
        return this;
    }

    public DetalleBuilder setnFrame(Integer nFrame) {
        this.nFrame = nFrame;
        return this;
    }

    public DetalleBuilder setcTextoAdjunto(String cTextoAdjunto) {
        this.cTextoAdjunto = cTextoAdjunto;
        return this;
    }

    public DetalleBuilder setcUrlAudio(String cUrlAudio) {
        this.cUrlAudio = cUrlAudio;
        return this;
    }

    public DetalleBuilder setcSubtituloAudio(String cSubtituloAudio) {
        this.cSubtituloAudio = cSubtituloAudio;
        return this;
    }

    /**
     * The argument order must match the Detalle constructor's parameter order exactly. Several
     * neighbouring arguments share a type (four floats, many Strings), so a swap would still
     * compile and quietly mix up values.
     */
    public Detalle createDetalle() {
        return new Detalle(
                nCodHotSpot,
                nCodTipoFormHotSpot,
                nCenterX,
                nCenterY,
                nCenterAncho,
                nCenterAlto,
                nMilisegundo,
                nDuracion,
                cTituloHotSpot,
                cTextoHotSpot,
                cURLImagen,
                nFrame,
                cURLImagenContent,
                cURLThumbmnailImagenContent,
                cTitulo,
                nCapa,
                cTextoAdjunto,
                nCodStorytelling,
                cUrlAudio,
                cSubtituloAudio
        );
    }

}
