/*
 * Carries one record of scalar values plus four lists of related entries, and lets Android pass it
 * between components as a Parcelable. The public constructor, which InfoFichaBuilder calls, sets
 * the scalar values. The lists start empty and are filled through their getters. writeToParcel
 * flattens every field in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which must read the fields back in exactly that order. Two nullable codes and the
 * orientation travel in the parcel as -1 when null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class InfoFicha implements Parcelable {
    private int nCodObra;
    private Enumeraciones.TipoObjeto nCodTipo;
    private String cNomObra;
    private String cNomAutor;
    private String cURLFila;
    private String cURLColumna;
    private String cDescripcion;
    private String cNomTecnica;
    private String cCronologia;
    private String cNomEpoca;
    private String cMedidas;
    private String cTwitterHashtag;
    private String cUrlEnlace;
    private String cURLAudio;
    private String cURLImagen;
    private String cLocalizacionTexto;
    private String cTitulo;
    private Integer nCodMapa;
    /**
     * The four lists have no setters, and no constructor argument fills them. The getters hand out
     * these same list objects, so items added through them change this record and are written to
     * the parcel.
     */
    private List<Relacionado> relacionados = new ArrayList<>();
    private List<EnlaceFicha> videos = new ArrayList<>();
    private List<EnlaceFicha> signoGuias = new ArrayList<>();
    private List<EnlaceFicha> links = new ArrayList<>();
    /**
     * Null means absent. In a parcel, a null here is encoded as -1, so -1 cannot be carried as a
     * real value.
     */
    private Integer nCodGigapixel = null;
    private Integer nCodObjeto = null;
    private Enumeraciones.TipoOrientacion nOrientacion = null;
    /**
     * Defaults to true, but both constructors overwrite it.
     */
    private boolean lVisibleAudio=true;




    /**
     * Copies the arguments as given, with no null checks. nCodTipo must be non-null before the
     * object is parcelled, because writeToParcel calls Value() on it.
     */
    public InfoFicha(int nCodObra,
                     Enumeraciones.TipoObjeto nCodTipo,
                     String cNomObra,
                     String cNomAutor,
                     String cURLFila,
                     String cURLColumna,
                     String cDescripcion,
                     String cNomTecnica,
                     String cCronologia,
                     String cNomEpoca,
                     String cMedidas,
                     String cTwitterHashtag,
                     String cUrlEnlace,
                     String cURLAudio,
                     String cURLImagen,
                     String cLocalizacionTexto,
                     String cTitulo,
                     Integer nCodMapa,
                     Integer nCodGigapixel,
                     Integer nCodObjeto,
                     Enumeraciones.TipoOrientacion nOrientacion,
                     boolean lVisibleAudio) {
        this.nCodObra = nCodObra;
        this.nCodTipo = nCodTipo;
        this.cNomObra = cNomObra;
        this.cNomAutor = cNomAutor;
        this.cURLFila = cURLFila;
        this.cURLColumna = cURLColumna;
        this.cDescripcion = cDescripcion;
        this.cNomTecnica = cNomTecnica;
        this.cCronologia = cCronologia;
        this.cNomEpoca = cNomEpoca;
        this.cMedidas = cMedidas;
        this.cTwitterHashtag = cTwitterHashtag;
        this.cUrlEnlace = cUrlEnlace;
        this.cURLAudio =       cURLAudio;
        this.cURLImagen =      cURLImagen;
        this.cLocalizacionTexto = cLocalizacionTexto;
        this.cTitulo = cTitulo;
        this.nCodMapa = nCodMapa;
        this.nCodGigapixel = nCodGigapixel;
        this.nCodObjeto = nCodObjeto;
        this.nOrientacion = nOrientacion;
        this.lVisibleAudio = lVisibleAudio;
    }

    /**
     * Rebuilds an instance by reading in the same order that writeToParcel wrote. Reordering
     * either method alone shifts every later field onto the wrong variable.
     */
    protected InfoFicha(Parcel in) {
        nCodObra = in.readInt();
        // The enum travels as its int Value() and is mapped back with fromValue.
        nCodTipo = Enumeraciones.TipoObjeto.fromValue(in.readInt());
        cNomObra = in.readString();
        cNomAutor = in.readString();
        cURLFila = in.readString();
        cURLColumna = in.readString();
        cDescripcion = in.readString();
        cNomTecnica = in.readString();
        cCronologia = in.readString();
        cNomEpoca = in.readString();
        cMedidas = in.readString();
        cTwitterHashtag = in.readString();
        cUrlEnlace = in.readString();
        cURLAudio = in.readString();
        cURLImagen = in.readString();
        cLocalizacionTexto = in.readString();
        cTitulo = in.readString();
        // readValue and writeValue store a type tag with the value, so a null nCodMapa survives
        // the round trip without a sentinel.
        nCodMapa = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList replaces the initial empty lists with new lists built from each
        // element's CREATOR, in the order written.
        relacionados = in.createTypedArrayList(Relacionado.CREATOR);
        videos = in.createTypedArrayList(EnlaceFicha.CREATOR);
        signoGuias = in.createTypedArrayList(EnlaceFicha.CREATOR);
        links = in.createTypedArrayList(EnlaceFicha.CREATOR);
        int nCodGigapixelAux = in.readInt();
        // Example: a written -1 becomes null, while 42 is boxed back to 42.
        nCodGigapixel = nCodGigapixelAux!=-1?nCodGigapixelAux:null;
        int nCodObjetoAux = in.readInt();
        nCodObjeto = nCodObjetoAux!=-1?nCodObjetoAux:null;
        int nOrientacionAux = in.readInt();
        nOrientacion = nOrientacionAux!=-1? Enumeraciones.TipoOrientacion.fromValue(nOrientacionAux):null;
        int nAudio = in.readInt();
        // Any value other than 1 reads as false. writeToParcel only ever writes 1 or 0.
        lVisibleAudio = nAudio==1?true:false;
    }

    public Enumeraciones.TipoOrientacion getnOrientacion() {
        return nOrientacion;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with the Parcel constructor, field by field, including the order of
        // the four lists.
        parcel.writeInt(nCodObra);
        parcel.writeInt(nCodTipo.Value());
        parcel.writeString(cNomObra);
        parcel.writeString(cNomAutor);
        parcel.writeString(cURLFila);
        parcel.writeString(cURLColumna);
        parcel.writeString(cDescripcion);
        parcel.writeString(cNomTecnica);
        parcel.writeString(cCronologia);
        parcel.writeString(cNomEpoca);
        parcel.writeString(cMedidas);
        parcel.writeString(cTwitterHashtag);
        parcel.writeString(cUrlEnlace);
        parcel.writeString(cURLAudio);
        parcel.writeString(cURLImagen);
        parcel.writeString(cLocalizacionTexto);
        parcel.writeString(cTitulo);
        parcel.writeValue(nCodMapa);
        parcel.writeTypedList(relacionados);
        parcel.writeTypedList(videos);
        parcel.writeTypedList(signoGuias);
        parcel.writeTypedList(links);
        // writeInt cannot hold null, so -1 marks a missing value here and in the next two fields.
        // The reader turns -1 back into null.
        if (nCodGigapixel != null) parcel.writeInt(nCodGigapixel);
        else parcel.writeInt(-1);
        if (nCodObjeto != null) parcel.writeInt(nCodObjeto);
        else parcel.writeInt(-1);
        if (nOrientacion != null) parcel.writeInt(nOrientacion.Value());
        else parcel.writeInt(-1);
        // Written as 1 for true and 0 for false.
        parcel.writeInt(lVisibleAudio?1:0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android calls this factory to unparcel InfoFicha objects and to allocate arrays of them.
     */
    public static final Creator<InfoFicha> CREATOR = new Creator<InfoFicha>() {
        @Override
        public InfoFicha createFromParcel(Parcel in) {
            return new InfoFicha(in);
        }

        @Override
        public InfoFicha[] newArray(int size) {
            return new InfoFicha[size];
        }
    };

    public int getnCodObra() {
        return nCodObra;
    }

    public Enumeraciones.TipoObjeto getnCodTipo() {
        return nCodTipo;
    }

    public String getcNomObra() {
        return cNomObra;
    }

    public String getcNomAutor() {
        return cNomAutor;
    }

    public String getcURLFila() {
        return cURLFila;
    }

    public String getcURLColumna() {
        return cURLColumna;
    }

    public String getcDescripcion() {
        return cDescripcion;
    }

    public String getcNomTecnica() {
        return cNomTecnica;
    }

    public String getcCronologia() {
        return cCronologia;
    }

    public String getcNomEpoca() {
        return cNomEpoca;
    }

    public String getcMedidas() {
        return cMedidas;
    }

    public String getcTwitterHashtag() {
        return cTwitterHashtag;
    }

    public String getcUrlEnlace() {
        return cUrlEnlace;
    }

    public String getcURLAudio() {
        return cURLAudio;
    }

    public String getcURLImagen() {
        return cURLImagen;
    }

    public String getcLocalizacionTexto() {
        return cLocalizacionTexto;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public Integer getnCodMapa() {
        return nCodMapa;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Relacionado> getRelacionados() {
        return relacionados;
    }

    public List<EnlaceFicha> getVideos() {
        return videos;
    }

    public List<EnlaceFicha> getSignoGuias() {
        return signoGuias;
    }

    public List<EnlaceFicha> getLinks() {
        return links;
    }

    public Integer getnCodObjeto() {
        return nCodObjeto;
    }

    public Integer getnCodGigapixel() {
        return nCodGigapixel;
    }

    public boolean islVisibleAudio() {
        return lVisibleAudio;
    }
}
