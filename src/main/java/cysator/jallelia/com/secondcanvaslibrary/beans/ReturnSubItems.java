/*
 * Holds a list of SubItem results together with the integer nFilasTotales, as plain get/set fields
 * with no checks.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import java.util.List;

public class ReturnSubItems {
    private int nFilasTotales;
    /**
     * This is null until setSubitems is called.
     */
    private List<SubItem> subitems;

    public int getnFilasTotales() {
        return nFilasTotales;
    }

    public void setnFilasTotales(int nFilasTotales) {
        this.nFilasTotales = nFilasTotales;
    }

    public List<SubItem> getSubitems() {
        return subitems;
    }

    public void setSubitems(List<SubItem> subitems) {
        this.subitems = subitems;
    }
}
