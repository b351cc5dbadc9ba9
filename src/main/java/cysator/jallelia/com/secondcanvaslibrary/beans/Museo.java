/*
 * Read-only record made of an int code plus thirteen String fields, all assigned once in the
 * fourteen-argument constructor and exposed only through getters. MuseoBuilder fills that
 * constructor by name, which avoids mixing up its many same-typed positional parameters.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Bean para la clase Museo
 */
public class Museo {
    private int nCodMuseo;
    /**
     * These null initialisers have no effect after construction, because the constructor assigns
     * every field.
     */
    private String cDireccion = null;
    private String cCP = null;
    private String cCiudad = null;
    private String cTelefono = null;
    private String cEmail = null;
    private String cMapa = null;
    private String cPrecio = null;
    private String cHorario = null;
    private String cDestacado = null;
    private String cLinkDestacado = null;
    /**
     * nLatitud and nLongitud are Strings, not numbers, so any numeric use needs parsing that copes
     * with null or non-numeric text.
     */
    private String nLatitud = null;
    private String nLongitud = null;
    private String cWebsite = null;

    /**
     * Thirteen of the fourteen parameters are Strings, so swapping two in a call still compiles
     * and silently stores values in the wrong fields.
     */
    public Museo(int nCodMuseo, String cDireccion, String cCP, String cCiudad, String cTelefono, String cEmail, String cMapa, String cPrecio,
                 String cHorario, String cDestacado, String cLinkDestacado, String nLatitud, String nLongitud, String cWebsite) {
        this.nCodMuseo = nCodMuseo;
        this.cDireccion = cDireccion;
        this.cCP = cCP;
        this.cCiudad = cCiudad;
        this.cTelefono = cTelefono;
        this.cEmail = cEmail;
        this.cMapa = cMapa;
        this.cPrecio = cPrecio;
        this.cHorario = cHorario;
        this.cDestacado = cDestacado;
        this.cLinkDestacado = cLinkDestacado;
        this.nLatitud = nLatitud;
        this.nLongitud = nLongitud;
        this.cWebsite = cWebsite;
    }

    public int getnCodMuseo() {
        return nCodMuseo;
    }

    public String getcDireccion() {
        return cDireccion;
    }

    public String getcCP() {
        return cCP;
    }

    public String getcCiudad() {
        return cCiudad;
    }

    public String getcTelefono() {
        return cTelefono;
    }

    public String getcEmail() {
        return cEmail;
    }

    public String getcMapa() {
        return cMapa;
    }

    public String getcPrecio() {
        return cPrecio;
    }

    public String getcHorario() {
        return cHorario;
    }

    public String getcDestacado() {
        return cDestacado;
    }

    public String getcLinkDestacado() {
        return cLinkDestacado;
    }

    public String getnLatitud() {
        return nLatitud;
    }

    public String getnLongitud() {
        return nLongitud;
    }

    public String getcWebsite() {
        return cWebsite;
    }
}
