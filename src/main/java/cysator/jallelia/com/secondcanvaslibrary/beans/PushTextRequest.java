/*
 * Gson-mapped payload of a title, text, image URL, four optional Integer ids, a name and a
 * hashtag, which can also travel as a Parcelable. The @SerializedName keys decide which JSON
 * property fills each field, and an Integer field stays null when its key is absent. Because a
 * Parcel int cannot hold null, writeToParcel stores -1 for a null Integer and the Parcel
 * constructor turns -1 back into null.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushTextRequest implements Parcelable {

    @SerializedName("titulo")
    private String titulo;

    @SerializedName("texto")
    private String texto;

    /**
     * The JSON key here differs from the field name, as it does for detalle, idobra and nombre;
     * renaming the field keeps the mapping, but changing the annotation value breaks it.
     */
    @SerializedName("imagen")
    private String urlImagen;

    /**
     * Integer rather than int so an absent JSON value stays distinguishable as null.
     */
    @SerializedName("detalle")
    private Integer idDetalle;

    @SerializedName("gigapixel")
    private Integer gigapixel;

    @SerializedName("objeto")
    private Integer objeto;

    @SerializedName("idobra")
    private Integer idObra;

    @SerializedName("nombre")
    private String nombreObra;

    @SerializedName("hashtag")
    private String hashtag;

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public Integer getIdObra() {
        return idObra;
    }

    public String getNombreObra() {
        return nombreObra;
    }

    public String getHashtag() {
        return hashtag;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public Integer getIdDetalle() {
        return idDetalle;
    }

    public Integer getGigapixel() {
        return gigapixel;
    }

    public Integer getObjeto() {
        return objeto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(texto);
        dest.writeString(urlImagen);

        // -1 is the null sentinel, so a real value of -1 comes back as null. Example: idDetalle
        // null writes -1 and reads back null; idDetalle 7 writes 7 and reads back 7.
        if (idDetalle != null)
            dest.writeInt(idDetalle);
        else
            dest.writeInt(-1);

        if (gigapixel != null)
            dest.writeInt(gigapixel);
        else
            dest.writeInt(-1);

        if (objeto != null)
            dest.writeInt(objeto);
        else
            dest.writeInt(-1);

        if (idObra != null)
            dest.writeInt(idObra);
        else
            dest.writeInt(-1);

        dest.writeString(nombreObra);
        dest.writeString(hashtag);
    }

    /**
     * Public no-arg constructor leaves every field null, giving Gson a way to instantiate the
     * class before filling fields.
     */
    public PushTextRequest() {
    }

    public static final Creator<PushTextRequest> CREATOR = new Creator<PushTextRequest>() {
        @Override
        public PushTextRequest createFromParcel(Parcel source) {
            return new PushTextRequest(source);
        }

        @Override
        public PushTextRequest[] newArray(int size) {
            return new PushTextRequest[size];
        }
    };

    /**
     * Reads in write order: three strings, four ints, two strings. Each int is boxed into auxInt,
     * and the ternary maps the -1 sentinel back to null.
     */
    public PushTextRequest(Parcel in) {
        Integer auxInt;

        titulo = in.readString();
        texto = in.readString();
        urlImagen = in.readString();

        auxInt = in.readInt();
        // auxInt != -1 unboxes auxInt and compares by value, not by object identity.
        idDetalle = (auxInt != -1) ? auxInt : null;

        auxInt = in.readInt();
        gigapixel = (auxInt != -1) ? auxInt : null;

        auxInt = in.readInt();
        objeto = (auxInt != -1) ? auxInt : null;

        auxInt = in.readInt();
        idObra = (auxInt != -1) ? auxInt : null;

        nombreObra = in.readString();
        hashtag = in.readString();
    }
}
