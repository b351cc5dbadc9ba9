/*
 * Gathers a size and a bundle URL through chained setters and builds a SettingsBundle from them.
 * Values never set default to 0.0 and null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class SettingsBundleBuilder {
    private float size;
    private String urlBundle;

    public SettingsBundleBuilder setSize(float size) {
        this.size = size;
        return this;
    }

    public SettingsBundleBuilder setUrlBundle(String urlBundle) {
        this.urlBundle = urlBundle;
        return this;
    }

    public SettingsBundle createSettingsBundle() {
        return new SettingsBundle(size, urlBundle);
    }
}
