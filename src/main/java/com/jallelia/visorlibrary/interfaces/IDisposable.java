package com.jallelia.visorlibrary.interfaces;

/**
 * Interfaz que deben implementar todas las clases que puedan liberar espacio en memoria en cualquier momento
 */
public interface IDisposable {
    /**
     * Este metodo se encarga de liberar toda la memoria posible.
     */
    void dispose();
}
