/*
 * Collects Gigapixel values through chained setters, each returning this, and createGigapixel
 * passes them in the constructor's order. Unset fields keep the Java defaults of 0, false or null.
 * The exceptions are lVisibleStorytelling, which starts true, and disableHomeZoom, which starts
 * false.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class GigapixelBuilder {

    private int            nCodGigapixel   ;
    private float          nAnchoTotal     ;
    private float          nAltoTotal      ;
    private float          nTamanoTile     ;
    private int            cBackground     ;
    private String         cURLGigapixel   ;
    private boolean        bAudioTour      ;
    private String         cURLGigapixelIR ;
    /**
     * Null means no level. Gigapixel parcels a null level as -1 and reads it back as null.
     */
    private Integer        nNivelIr        ;
    private String         cURLGigapixelUV ;
    private Integer        nNivelUv        ;
    private String         cURLGigapixelRX ;
    private Integer        nNivelRx        ;
    /**
     * Starts true, so a built Gigapixel is visible to storytelling unless this is set to false.
     */
    private boolean        lVisibleStorytelling = true;
    private boolean        disableHomeZoom = false;

    public GigapixelBuilder setnCodGigapixel(int nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
        return this;
    }

    public GigapixelBuilder setnAnchoTotal(float nAnchoTotal) {
        this.nAnchoTotal = nAnchoTotal;
        return this;
    }

    public GigapixelBuilder setnAltoTotal(float nAltoTotal) {
        this.nAltoTotal = nAltoTotal;
        return this;
    }

    public GigapixelBuilder setnTamanoTile(float nTamanoTile) {
        this.nTamanoTile = nTamanoTile;
        return this;
    }

    public GigapixelBuilder setcBackground(int cBackground) {
        this.cBackground = cBackground;
        return this;
    }

    public GigapixelBuilder setcURLGigapixel(String cURLGigapixel) {
        this.cURLGigapixel = cURLGigapixel;
        return this;
    }

    public GigapixelBuilder setbAudioTour(boolean bAudioTour) {
        this.bAudioTour = bAudioTour;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelIR(String cURLGigapixelIR) {
        this.cURLGigapixelIR = cURLGigapixelIR;
        return this;
    }

    /**
     * Null leaves the level absent. A level of -1 is accepted here but becomes null after a Parcel
     * round trip.
     */
    public GigapixelBuilder setnNivelIr(Integer nNivelIr) {
        this.nNivelIr = nNivelIr;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelUV(String cURLGigapixelUV) {
        this.cURLGigapixelUV = cURLGigapixelUV;
        return this;
    }

    public GigapixelBuilder setnNivelUv(Integer nNivelUv) {
        this.nNivelUv = nNivelUv;
        return this;
    }

    public GigapixelBuilder setcURLGigapixelRX(String cURLGigapixelRX) {
        this.cURLGigapixelRX = cURLGigapixelRX;
        return this;
    }

    public GigapixelBuilder setnNivelRx(Integer nNivelRx) {
        this.nNivelRx = nNivelRx;
        return this;
    }

    public GigapixelBuilder setlVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
        return this;
    }

    public GigapixelBuilder setDisableHomeZoom(boolean disableHomeZoom) {
        this.disableHomeZoom = disableHomeZoom;
        return this;
    }

    /**
     * The argument order must match Gigapixel's constructor. The three float sizes and the String
     * and Integer pairs share types, so a swapped argument would still compile. Each call makes a
     * new object from the current values, and the builder can be reused.
     */
    public Gigapixel createGigapixel() {
        return new Gigapixel(
                nCodGigapixel,
                nAnchoTotal,
                nAltoTotal,
                nTamanoTile,
                cBackground,
                cURLGigapixel,
                bAudioTour,
                cURLGigapixelIR,
                nNivelIr,
                cURLGigapixelUV,
                nNivelUv,
                cURLGigapixelRX,
                nNivelRx,
                lVisibleStorytelling,
                disableHomeZoom
        );
    }



}
