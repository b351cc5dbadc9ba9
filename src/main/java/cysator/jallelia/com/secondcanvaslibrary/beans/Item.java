/*
 * Describes one group with an id, a title, display settings and a growing list of SubItem entries.
 * It can only be made through the nested ItemBuilder. ItemBuilder takes the required values in its
 * constructor and an optional description through a chained setter. After creation the scalar
 * values are fixed, while subItems grows through addSubItem and addAll and is exposed read-only.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Item {
    private final String titulo;
    private final int id;
    private String nCodColeccion;
    private Enumeraciones.EsquemaCategoria nEsquema;
    private int nFilasTotales;
    private int nFilasVisible;
    private String cDescripcion;
    /**
     * Starts empty. Only addSubItem and addAll change it.
     */
    private List<SubItem> subItems = new ArrayList<>();


    /**
     * Private, so every instance goes through ItemBuilder. Values are copied out of the builder,
     * so calling its setter afterwards does not affect this item.
     */
    private Item(ItemBuilder itemBuilder) {
        titulo = itemBuilder.titulo;
        id = itemBuilder.id;
        nEsquema = itemBuilder.nEsquema;
        nFilasTotales = itemBuilder.nFilasTotales;
        nFilasVisible = itemBuilder.nFilasVisible;
        cDescripcion = itemBuilder.cDescripcion;
    }

    public Enumeraciones.EsquemaCategoria getEsquema() {
        return nEsquema;
    }

    public void addSubItem(SubItem subItem){
        this.subItems.add(subItem);
    }

    public void addAll(List<SubItem> subItemList){
        this.subItems.addAll(subItemList);
    }

    public String getTitulo() {
        return titulo;
    }
    public List<SubItem> getSubItems() {
        // Returns an unmodifiable view. Callers cannot add or remove entries, but later addSubItem
        // calls show up in a view they already hold.
        return Collections.unmodifiableList(subItems);
    }

    public int getId() {
        return id;
    }

    public int getFilasVisible() {
        return nFilasVisible;
    }

    public int getFilasTotales() {
        return nFilasTotales;
    }

    public String getDescripcion() {
        return cDescripcion;
    }

    public static class ItemBuilder {
        private final String titulo;
        private final int id;
        private Enumeraciones.EsquemaCategoria nEsquema;
        private int nFilasTotales;
        private int nFilasVisible;
        private String cDescripcion;

        public ItemBuilder setDescripcion(String cDescripcion) {
            this.cDescripcion = cDescripcion;
            return this;
        }

        public ItemBuilder(int id, String titulo,  Enumeraciones.EsquemaCategoria nEsquema, int nFilasTotales, int nFilasVisible) {
            this.titulo = titulo;
            this.id = id;
            this.nEsquema = nEsquema;
            this.nFilasTotales = nFilasTotales;
            this.nFilasVisible = nFilasVisible;
        }

        /**
         * Each call builds a new Item from the builder's current values.
         */
        public Item createItem(){
            return new Item(this);
        }
    }
}
