/*
 * Collects the three Mapa values through chained setters and creates the Mapa in createMapa. An
 * unset code stays 0 and unset strings stay null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class MapaBuilder {
    private int nCodMapa;
    private String cTitulo;
    private String cUrlImagen;

    public MapaBuilder() {
    }

    public MapaBuilder setnCodMapa(int nCodMapa) {
        this.nCodMapa = nCodMapa;
        return this;
    }

    public MapaBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    public MapaBuilder setcUrlImagen(String cUrlImagen) {
        this.cUrlImagen = cUrlImagen;
        return this;
    }

    public Mapa createMapa() {
        return new Mapa(nCodMapa, cTitulo, cUrlImagen);
    }
}
