package cysator.jallelia.com.secondcanvaslibrary.beans;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * This builder has no price or purchased fields, so every Compra it creates starts with a null
 * price and bComprado false.
 */
public class CompraBuilder {

    private String cTitulo;
    private String cSubtitulo;
    private Enumeraciones.TipoCompra nCodTipo;
    private String cCodCompraProducto;
    private String cImagen;
    private String cDescripcion;

    /**
     * Define el título de la compra
     * @param cTitulo Titulo de la compra
     * @return Builder que envía el cTitulo
     */
    public CompraBuilder setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
        return this;
    }

    /**
     * Define el subtítulo de la compra
     * @param cSubtitulo Subtítulo de la compra
     * @return Builder que envía el cSubtitulo
     */
    public CompraBuilder setcSubtitulo(String cSubtitulo) {
        this.cSubtitulo = cSubtitulo;
        return this;
    }

    /**
     * Define el tipo de la compra
     * @param nCodTipo Tipo de la compra
     * @return Builder que envía el nCodTipo
     */
    public CompraBuilder setnCodTipo(Enumeraciones.TipoCompra nCodTipo) {
        this.nCodTipo = nCodTipo;
        return this;
    }

    /**
     * Define el Código CompraProducto de la compra
     * @param cCodCompraProducto Código CompraProducto
     * @return Builder que envía el código del producto
     */
    public CompraBuilder setcCodCompraProducto(String cCodCompraProducto) {
        this.cCodCompraProducto = cCodCompraProducto;
        return this;
    }

    /**
     * Define la ruta de la imagen
     * @param cImagen Ruta de la imagen
     * @return Builder que envía la ruta de la imagen
     */
    public CompraBuilder setcImagen(String cImagen) {
        this.cImagen = cImagen;
        return this;
    }

    /**
     * Define la descripción de la compra
     * @param cDescripcion Descripción de la compra
     * @return Builder que envía la descripción
     */
    public CompraBuilder setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
        return this;
    }

    /**
     * Crea la Compra
     * @return Nueva compra construida
     */
    public Compra createCompra(){
        // The arguments are positional, and several adjacent ones are Strings, so a swapped pair
        // still compiles and stores values in the wrong fields.
        return new Compra(this.cTitulo,this.cSubtitulo,this.nCodTipo,this.cCodCompraProducto,this.cImagen,this.cDescripcion);
    }
}
