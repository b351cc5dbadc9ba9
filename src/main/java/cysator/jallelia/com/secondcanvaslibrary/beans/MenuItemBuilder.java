/*
 * Fluent builder for MenuItem: each setter stores one value and returns this for chaining, and
 * createMenuItem hands the three values to the constructor.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Clase builder para setear la clase bean MenuItem
 */
public class MenuItemBuilder {
    private int nCodMenu;
    private Enumeraciones.MenuItems nCodTipo;
    private String cTitulo = null;

    public MenuItemBuilder setnCodMenu(int nCodMenu) {
        this.nCodMenu = nCodMenu;
        return this;
    }

    public MenuItemBuilder setnCodTipo(Enumeraciones.MenuItems nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }
    public MenuItemBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    /**
     * Unset values pass through as Java defaults (nCodMenu 0, nCodTipo and cTitulo null), and each
     * call builds a new MenuItem.
     */
    public MenuItem createMenuItem(){
        return new MenuItem(nCodMenu, nCodTipo, cTitulo);
    }
}
