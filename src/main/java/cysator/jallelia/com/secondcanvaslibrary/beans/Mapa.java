/*
 * Holds a numeric code, a title and an image URL, all set once in the constructor and read through
 * getters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class Mapa {

    private int nCodMapa;
    private String cTitulo;
    private String cUrlImagen;



    public Mapa(int nCodMapa, String cTitulo, String cUrlImagen) {
        this.nCodMapa = nCodMapa;
        this.cTitulo = cTitulo;
        this.cUrlImagen = cUrlImagen;
    }

    public int getnCodMapa() {
        return nCodMapa;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcUrlImagen() {
        return cUrlImagen;
    }
}
