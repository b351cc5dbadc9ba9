/*
 * Fluent builder for MenuEnlace: each setter stores one value and returns this so calls chain, and
 * createMenuEnlace passes whatever was set to the constructor.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Builder para la clase bean MenuEnlace
 */
public class MenuEnlaceBuilder {

    private Enumeraciones.MenuEnlaces nCodTipo;
    private String cEnlace;

    public MenuEnlaceBuilder setnCodTipo(Enumeraciones.MenuEnlaces nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    public MenuEnlaceBuilder setcEnlace(String cEnlace) {
        this.cEnlace = cEnlace;
        return this;
    }

    /**
     * Unset fields reach MenuEnlace as null; each call returns a new instance from the current
     * values, so one builder can produce several.
     */
    public MenuEnlace createMenuEnlace(){
        return new MenuEnlace(nCodTipo, cEnlace);
    }

}
