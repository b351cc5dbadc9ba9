/*
 * Pairs a language with a database version number, a flag marking it as the default database and a
 * text literal, all of which stay changeable through their getters and setters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class DataBaseVersion {
    /**
     * Starts as null, but the only constructor always overwrites it with its argument, which may
     * itself be null.
     */
    private Enumeraciones.Idiomas idioma=null;
    private String literal;
    private int version;
    private boolean isDbDefault;

    /**
     * Stores all four arguments as given, without checks, so a null language or literal is kept as
     * null.
     */
    public DataBaseVersion(Enumeraciones.Idiomas idioma, int version, boolean isDbDefault, String literal){
        this.idioma=idioma;
        this.version=version;
        this.setIsDbDefault(isDbDefault);
        this.literal=literal;
    }

    public Enumeraciones.Idiomas getIdioma() {
        return idioma;
    }

    public void setIdioma(Enumeraciones.Idiomas idioma) {
        this.idioma = idioma;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isDbDefault() {
        return isDbDefault;
    }

    public void setIsDbDefault(boolean isDbDefault) {
        this.isDbDefault = isDbDefault;
    }

    public String getLiteral() {
        return literal;
    }

    public void setLiteral(String literal) {
        this.literal = literal;
    }
}
