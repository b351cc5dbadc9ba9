/*
 * Gathers the six values of a MapIcon through chained setters and passes them to its constructor
 * in createMapIcon. Unset fields keep Java defaults: 0 for the int codes and coordinates, and null
 * for the type and the linked code.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class MapIconBuilder {
    private int nCodIcono;
    private int nCodMapa;
    private Enumeraciones.TipoIconoPlano nTipo;
    private Integer nCodigo;
    private float nCoordX;
    private float nCoordY;

    public MapIconBuilder() {
    }

    public MapIconBuilder setnCodIcono(int nCodIcono) {
        this.nCodIcono = nCodIcono;
        return this;
    }

    public MapIconBuilder setnCodMapa(int nCodMapa) {
        this.nCodMapa = nCodMapa;
        return this;
    }

    public MapIconBuilder setnTipo(Enumeraciones.TipoIconoPlano nTipo) {
        this.nTipo = nTipo;
        return this;
    }

    public MapIconBuilder setnCodigo(Integer nCodigo) {
        this.nCodigo = nCodigo;
        return this;
    }

    public MapIconBuilder setnCoordX(float nCoordX) {
        this.nCoordX = nCoordX;
        return this;
    }

    public MapIconBuilder setnCoordY(float nCoordY) {
        this.nCoordY = nCoordY;
        return this;
    }

    /**
     * Each call returns a new MapIcon from the current values, so the builder can be reused.
     */
    public MapIcon createMapIcon() {
        return new MapIcon(nCodIcono, nCodMapa, nTipo, nCodigo, nCoordX, nCoordY);
    }
}
