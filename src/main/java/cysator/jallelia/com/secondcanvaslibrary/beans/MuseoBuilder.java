/*
 * Fluent builder for Museo: every setter stores one value and returns this so calls chain, and
 * createMuseo passes all fourteen values into Museo's positional constructor.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Clase builder para el bean Museo
 */
public class MuseoBuilder {
    private int nCodMuseo;
    private String cDireccion;
    private String cCP;
    private String cCiudad;
    private String cTelefono;
    private String cEmail;
    private String cMapa;
    private String cPrecio;
    private String cHorario;
    private String cDestacado;
    private String cLinkDestacado;
    private String nLatitud;
    private String nLongitud;
    /**
     * Spelled cWebSite here and in its setter setcWebSite, while Museo's field and getter use
     * cWebsite.
     */
    private String cWebSite;

    public MuseoBuilder setnCodMuseo(int nCodMuseo) {
        this.nCodMuseo = nCodMuseo;
        return this;
    }

    public MuseoBuilder setcDireccion(String cDireccion) {
        this.cDireccion = cDireccion;
        return this;
    }

    public MuseoBuilder setcCP(String cCP) {
        this.cCP = cCP;
        return this;
    }

    public MuseoBuilder setcCiudad(String cCiudad) {
        this.cCiudad = cCiudad;
        return this;
    }

    public MuseoBuilder setcTelefono(String cTelefono) {
        this.cTelefono = cTelefono;
        return this;
    }

    public MuseoBuilder setcEmail(String cEmail) {
        this.cEmail = cEmail;
        return this;
    }

    public MuseoBuilder setcMapa(String cMapa) {
        this.cMapa = cMapa;
        return this;
    }

    public MuseoBuilder setcPrecio(String cPrecio) {
        this.cPrecio = cPrecio;
        return this;
    }

    public MuseoBuilder setcHorario(String cHorario) {
        this.cHorario = cHorario;
        return this;
    }

    public MuseoBuilder setcDestacado(String cDestacado) {
        this.cDestacado = cDestacado;
        return this;
    }

    public MuseoBuilder setcLinkDestacado(String cLinkDestacado) {
        this.cLinkDestacado = cLinkDestacado;
        return this;
    }

    public MuseoBuilder setnLatitud(String nLatitud) {
        this.nLatitud = nLatitud;
        return this;
    }

    public MuseoBuilder setnLongitud(String nLongitud) {
        this.nLongitud = nLongitud;
        return this;
    }

    public MuseoBuilder setcWebSite(String cWebSite) {
        this.cWebSite = cWebSite;
        return this;
    }

    /**
     * Argument order must track Museo's constructor exactly, since thirteen of the fourteen are
     * Strings and a swap would not fail to compile; unset strings pass as null and nCodMuseo as 0.
     * Each call returns a new Museo.
     */
    public Museo createMuseo(){
        return new Museo(nCodMuseo, cDireccion, cCP, cCiudad, cTelefono, cEmail, cMapa, cPrecio, cHorario, cDestacado, cLinkDestacado,
                nLatitud, nLongitud, cWebSite);
    }
}
