/*
 * Collects the fields of a Relacionado through chained setters, each returning this same builder,
 * and passes them all to the Relacionado constructor in createRelacionado.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class RelacionadoBuilder {
    private int nCodObra;
    private String cNomObra;
    private String cNomAutor;
    private String cUrlImagen;
    private boolean comprable;

    public RelacionadoBuilder setComprable(boolean comprable) {
        this.comprable = comprable;
        return this;
    }

    public RelacionadoBuilder setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
        return this;
    }

    public RelacionadoBuilder setcNomObra(String cNomObra) {
        this.cNomObra = cNomObra;
        return this;
    }

    public RelacionadoBuilder setcNomAutor(String cNomAutor) {
        this.cNomAutor = cNomAutor;
        return this;
    }

    public RelacionadoBuilder setcUrlImagen(String cUrlImagen) {
        this.cUrlImagen = cUrlImagen;
        return this;
    }

    /**
     * Fields never set keep Java defaults: 0 for the code, null for the strings and false for
     * comprable. Each call builds a new object from the current values, so the builder can be
     * reused.
     */
    public Relacionado createRelacionado() {
        return new Relacionado(nCodObra, cNomObra, cNomAutor, cUrlImagen, comprable);
    }
}
