/*
 * Read-only holder of an int menu code, a MenuItems enum value and a title, all fixed in the
 * constructor because no setters exist.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Bean que contiene datos para un item del menu
 */
public class MenuItem {
    private int nCodMenu;
    private Enumeraciones.MenuItems nCodTipo;
    private String cTitulo;

    /**
     * No checks are made: a null type or title is stored as given.
     */
    public MenuItem(int nCodMenu, Enumeraciones.MenuItems nCodTipo, String cTitulo) {
        this.nCodMenu = nCodMenu;
        this.nCodTipo = nCodTipo;
        this.cTitulo = cTitulo;
    }

    public int getnCodMenu() {
        return nCodMenu;
    }

    public Enumeraciones.MenuItems getnCodTipo() {
        return nCodTipo;
    }

    public String getcTitulo() {
        return cTitulo;
    }
}
