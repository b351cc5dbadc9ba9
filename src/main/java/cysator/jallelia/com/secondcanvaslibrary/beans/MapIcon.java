package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Icon placed on a map. There are no setters, so values are fixed at construction. nCodigo may be
 * null, and its meaning depends on nTipo.
 */
public class MapIcon {
    private int nCodIcono;
    private int nCodMapa;
    private Enumeraciones.TipoIconoPlano nTipo;
    private Integer nCodigo;
    /**
     * Coordinates are stored as given, with no range check.
     */
    private float nCoordX;
    private float nCoordY;

    public int getnCodIcono() {
        return nCodIcono;
    }

    public int getnCodMapa() {
        return nCodMapa;
    }

    public Enumeraciones.TipoIconoPlano getnTipo() {
        return nTipo;
    }

    public Integer getnCodigo() {
        return nCodigo;
    }

    public float getnCoordX() {
        return nCoordX;
    }

    public float getnCoordY() {
        return nCoordY;
    }

    /**
     *
     * @param nCodIcono Codigo del Icono
     * @param nCodMapa Codigo del Mapa
     * @param nTipo Tipo del Icono
     * @param nCodigo Codigo vinculado al tipo
     * @param nCoordX Coordenada X
     * @param nCoordY Coordenada Y
     */
    public MapIcon(int nCodIcono, int nCodMapa,
                   Enumeraciones.TipoIconoPlano nTipo, Integer nCodigo, float nCoordX, float nCoordY) {
        this.nCodIcono = nCodIcono;
        this.nCodMapa = nCodMapa;
        this.nTipo = nTipo;
        this.nCodigo = nCodigo;
        this.nCoordX = nCoordX;
        this.nCoordY = nCoordY;
    }
}
