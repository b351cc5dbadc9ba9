/*
 * Immutable pair of a float size and a bundle URL, fixed by the constructor and exposed only
 * through getters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class SettingsBundle {
    private float size = 0.0F;
    private String urlBundle = null;

    public SettingsBundle(float size, String urlBundle) {
        this.size = size;
        this.urlBundle = urlBundle;
    }

    public float getSize() {
        return size;
    }

    public String getUrlBundle() {
        return urlBundle;
    }
}
