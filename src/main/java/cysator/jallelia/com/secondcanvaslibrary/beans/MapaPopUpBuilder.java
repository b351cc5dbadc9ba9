/*
 * Gathers the seven MapaPopUp values through chained setters and creates the object in
 * createMapaPopUp. Unset strings stay null, the code stays 0 and comprable stays false.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class MapaPopUpBuilder {
    private int nCodObra;
    private String cNomObra;
    private String urlThumbnail;
    private String cNomAutor;
    private String cApellidoAutor;
    private String cLocalizacion;
    private boolean comprable;

    public MapaPopUpBuilder() {
    }

    public MapaPopUpBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    public MapaPopUpBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    /**
     * Stored in urlThumbnail and passed to the MapaPopUp constructor as its URLThumbnail argument.
     */
    public MapaPopUpBuilder setURLThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
        return this;
    }

    public MapaPopUpBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public MapaPopUpBuilder setcApellidoAutor(String cApellidoAutor) {
        this.cApellidoAutor = cApellidoAutor;
        return this;
    }
    /**
     * Arguments follow the MapaPopUp constructor order. Setters called after this do not change an
     * object already created.
     */
    public MapaPopUp createMapaPopUp() {
        return new MapaPopUp(nCodObra, cNomObra, urlThumbnail, cNomAutor, cApellidoAutor, cLocalizacion, comprable);
    }

    public MapaPopUpBuilder setcLocalizacion(String cLocalizacion) {
        this.cLocalizacion = cLocalizacion;
        return this;
    }

    public MapaPopUpBuilder setComprable(boolean comprable) {
        this.comprable = comprable;
        return this;
    }
}
