/*
 * Gathers the three EnlaceFicha values through chained setters and hands them to its constructor.
 * Any value not set is passed as null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class EnlaceFichaBuilder {

    private String titulo;
    private String enlace;
    private String uRLImagen;

    public EnlaceFichaBuilder setTitulo(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public EnlaceFichaBuilder setEnlace(String enlace) {
        this.enlace = enlace;
        return this;
    }

    public EnlaceFichaBuilder setuRLImagen(String uRLImagen) {
        this.uRLImagen= uRLImagen;
        return this;
    }


    /**
     * Can be called more than once. Each call makes a new EnlaceFicha from the current values.
     */
    public EnlaceFicha createEnlaceFicha() {
        return new EnlaceFicha(
                titulo,
                enlace,
                uRLImagen
        );
    }
}
