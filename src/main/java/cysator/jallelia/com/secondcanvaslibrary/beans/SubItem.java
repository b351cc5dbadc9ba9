/*
 * Describes one sub item: a work id, a category id, a title, a subtitle, a purchasable flag and an
 * optional view link URL. The SubItem constructor is private, so instances come only from the
 * nested SubItemBuilder. The builder's constructor takes the required values, setUrl adds the
 * link, and createSubItem copies everything across. After creation, only comprable can be changed.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class SubItem {
    // data
    private int idObra;
    private int idCategoria;
    private String titulo;
    private String subTitulo;
    private boolean comprable;
    // link view
    private String url;

    public boolean isComprable() {
        return comprable;
    }

    public void setComprable(boolean comprable) {
        this.comprable = comprable;
    }

    public static class SubItemBuilder {
        private int idCategoria;
        private int idObra;
        /**
         * Title and subtitle are final, so they can only be given through the builder's
         * constructor. setUrl is the builder's only chained setter.
         */
        private final String titulo;
        private final String subTitulo;
        private boolean comprable;
        private String url;

        public SubItemBuilder(int idCategoria, int idObra, String titulo, String subTitulo, boolean comprable) {
            this.idCategoria = idCategoria;
            this.idObra = idObra;
            this.titulo = titulo;
            this.subTitulo = subTitulo;
            this.comprable = comprable;
        }

        public SubItem createSubItem() {
            return new SubItem(this);
        }

        public SubItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Copies each field from the builder. url stays null if setUrl was not called before
     * createSubItem.
     */
    private SubItem(SubItemBuilder builder) {
        idObra = builder.idObra;
        titulo = builder.titulo;
        subTitulo = builder.subTitulo;
        this.comprable = builder.comprable;
        url = builder.url;
        idCategoria = builder.idCategoria;
    }


    public String getTitulo() {
        return titulo;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public String getUrl() {
        return url;
    }

    public int getIdObra() {
        return idObra;
    }


    public int getIdCategoria() {
        return idCategoria;
    }
}
