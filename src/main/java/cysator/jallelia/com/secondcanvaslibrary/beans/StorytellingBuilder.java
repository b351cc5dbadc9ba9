/*
 * Collects the values for a Storytelling through chained setters, each returning this, and hands
 * them to the Storytelling constructor in createStorytelling. Unlike Storytelling, the builder
 * keeps the type as a raw int and converts it with TipoMultiStorytelling.fromValue only at build
 * time.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class StorytellingBuilder {
    private int nCodStorytelling;
    private String cNomStorytelling;
    /**
     * This is a raw numeric type code. If setnCodTipoStorytelling is never called, fromValue
     * receives the default 0.
     */
    private int nCodTipoStorytelling;
    private String cDescStorytelling;
    private String cAdjunto;
    /**
     * These codes are boxed so that null can mean absent. Storytelling writes a null code to a
     * parcel as -1, and its getters report it as -1.
     */
    private Integer nCodGigapixel;
    private Integer nCodObjeto;
    private boolean isAudioGuia;
    private boolean isAudioTour;

    public StorytellingBuilder setAudioGuia(boolean isAudioGuia) {
        this.isAudioGuia = isAudioGuia;
        return this;
    }
    public StorytellingBuilder setAudioTour(boolean isAudioTour) {
        this.isAudioTour = isAudioTour;
        return this;
    }

    public StorytellingBuilder setnCodStorytelling(int nCodStorytelling) {
        this.nCodStorytelling = nCodStorytelling;
        return this;
    }

    public StorytellingBuilder setcNomStorytelling(String cNomStorytelling) {
        this.cNomStorytelling = cNomStorytelling;
        return this;
    }

    public StorytellingBuilder setnCodTipoStorytelling(int nCodTipoStorytelling) {
        this.nCodTipoStorytelling = nCodTipoStorytelling;
        return this;
    }

    public StorytellingBuilder setcDescStorytelling(String cDescStorytelling) {
        this.cDescStorytelling = cDescStorytelling;
        return this;
    }

    public StorytellingBuilder setcAdjunto(String cAdjunto) {
        this.cAdjunto = cAdjunto;
        return this;
    }

    public StorytellingBuilder setnCodGigapixel(Integer nCodGigapixel) {
        this.nCodGigapixel = nCodGigapixel;
        return this;
    }

    public StorytellingBuilder setnCodObjeto(Integer nCodObjeto) {
        this.nCodObjeto = nCodObjeto;
        return this;
    }

    /**
     * Each call builds a new Storytelling from the current field values, so the builder can be
     * reused and later setter calls do not change objects already built.
     */
    public Storytelling createStorytelling() {
        return new Storytelling(nCodStorytelling, cNomStorytelling, Enumeraciones.TipoMultiStorytelling.fromValue(nCodTipoStorytelling), cDescStorytelling, cAdjunto, nCodGigapixel, nCodObjeto, isAudioGuia, isAudioTour);
    }
}
