/*
 * Holds a fixed set of values for one work: its code, name, thumbnail URL, author name and
 * surname, location text and a purchasable flag. All of them are set by the constructor and read
 * through getters, with no setters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class MapaPopUp {
    private int nCodObra;
    private String cNomObra;
    private String URLThumbnail;
    private String cNomAutor;
    private String cApellidoAutor;
    private String cLocalizacion;
    private boolean comprable;

    public String getcLocalizacion() {
        return cLocalizacion;
    }

    public int getnCodObra() {
        return nCodObra;
    }

    public String getcNomObra() {
        return cNomObra;
    }

    public String getURLThumbnail() {
        return URLThumbnail;
    }

    public String getcNomAutor() {
        return cNomAutor;
    }

    public String getcApellidoAutor() {
        return cApellidoAutor;
    }

    /**
     * Stores the arguments without checks, so any string may be null.
     */
    public MapaPopUp(int nCodObra, String cNomObra, String URLThumbnail, String cNomAutor, String cApellidoAutor, String cLocalizacion,
                     boolean comprable) {
        this.nCodObra = nCodObra;
        this.cNomObra = cNomObra;
        this.URLThumbnail = URLThumbnail;
        this.cNomAutor = cNomAutor;
        this.cApellidoAutor = cApellidoAutor;
        this.cLocalizacion = cLocalizacion;
        this.comprable = comprable;
    }

    public boolean isComprable() {
        return comprable;
    }
}
