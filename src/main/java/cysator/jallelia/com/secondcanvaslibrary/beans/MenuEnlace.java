/*
 * Immutable pairing of a MenuEnlaces enum value with a link string, filled by MenuEnlaceBuilder;
 * the private fields have no setters, so an instance never changes after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Bean que contiene datos para un enlace del menu
 */
public class MenuEnlace {

    private Enumeraciones.MenuEnlaces nCodTipo;
    private String cEnlace;

    public MenuEnlace(Enumeraciones.MenuEnlaces nCodTipo, String cEnlace) {
        this.nCodTipo = nCodTipo;
        this.cEnlace = cEnlace;
    }

    public Enumeraciones.MenuEnlaces getnCodTipo() {
        return nCodTipo;
    }

    public String getcEnlace() {
        return cEnlace;
    }
}
