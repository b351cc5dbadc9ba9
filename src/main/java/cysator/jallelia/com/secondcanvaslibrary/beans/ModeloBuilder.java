/*
 * Fluent builder for Modelo: each setter stores one value and returns this for chaining, and
 * createModelo hands all seven values to Modelo's full constructor in its parameter order.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class ModeloBuilder {
    private int nCodObjeto;
    private String cUrlObjeto;
    private String cPatronImagenes;
    private String cBackground;
    private int nFrames;
    private String nTamano;
    /**
     * Starts as true, like Modelo's field, so the flag stays true unless
     * setlVisibleStorytelling(false) is called.
     */
    private boolean lVisibleStorytelling = true;

    public ModeloBuilder setnCodObjeto(int nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
        return this;
    }

    public ModeloBuilder setcUrlObjeto(String cUrlObjeto) {
        this.cUrlObjeto = cUrlObjeto;
        return this;
    }

    public ModeloBuilder setcPatronImagenes(String cPatronImagenes) {
        this.cPatronImagenes = cPatronImagenes;
        return this;
    }

    public ModeloBuilder setcBackground(String cBackground) {
        this.cBackground = cBackground;
        return this;
    }

    public ModeloBuilder setnFrames(int nFrames) {
        this.nFrames = nFrames;
        return this;
    }

    public ModeloBuilder setnTamano(String nTamano) {
        this.nTamano = nTamano;
        return this;
    }

    public ModeloBuilder setlVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
        return this;
    }

    /**
     * Unset ints arrive as 0 and unset strings as null; each call builds a new Modelo from the
     * current values, so one builder can produce several.
     */
    public Modelo createModelo(){
        return new Modelo(nCodObjeto, cUrlObjeto, cPatronImagenes, cBackground, nFrames, nTamano, lVisibleStorytelling);
    }

}
