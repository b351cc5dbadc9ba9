/*
 * Mutable holder for settings values: a cache size, app, data and view versions, a language and an
 * SQLite location string. They are read and written only through plain getters and setters, with
 * no checks on the values.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

public class SettingsBD {

    /**
     * Numeric fields start at 0 and string fields at null, and that is what a reader gets before
     * the matching setter runs.
     */
    private int cacheSize = 0;
    private String versionApp = null;
    private int versionData = 0;
    private int versionVista = 0;
    private String idioma = null;

    private String urlSqlLite = null;

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public int getVersionData() {
        return versionData;
    }

    public void setVersionData(int versionData) {
        this.versionData = versionData;
    }

    public String getUrlSqlLite() {
        return urlSqlLite;
    }

    public void setUrlSqlLite(String urlSqlLite) {
        this.urlSqlLite = urlSqlLite;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getVersionVista() {
        return versionVista;
    }

    public void setVersionVista(int versionVista) {
        this.versionVista = versionVista;
    }

    public String getIdioma() {
        return idioma;
    }

    public void setIdioma(String idioma) {
        this.idioma = idioma;
    }
}
