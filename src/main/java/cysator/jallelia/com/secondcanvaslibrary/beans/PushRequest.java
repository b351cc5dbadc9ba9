/*
 * Holds a request's type, id, database URL and version, and carries them between Android
 * components as a Parcelable. The FIELD_ constants are short key strings declared alongside the
 * fields. Parceling writes the type as its Value() string and reads it back through fromValue,
 * with id, urlDB and versionDB in a fixed order after it.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class PushRequest implements Parcelable {

    /** TIPO SOLICITUD */
    private Enumeraciones.TipoRequestPush tipo = null;

    /** ID SOLICITUD */
    private String id = null;

    /** URL DB */
    public static final String FIELD_URL_DB = "db";
    private String urlDB = null;

    /** VERSION */
    public static final String FIELD_VERSION_DB = "v";
    private int versionDB = 0;

    public static final String FIELD_TEXT = "txt";

    public static final String FIELD_UPDATE = "up";

    /** INDICA SI ES PARA ABRIR UNA COMPRA*/
    public static final String FIELD_COMPRA = "cm";

    /** INDICA SI ES DETALLE EXPOSICION*/
    public static final String FIELD_EXPOSICION = "ex";

    /** INDICA SI ES GYMKHANA*/
    public static final String FIELD_GYMKHANA = "gk";

    /**
     * Leaves every field at its default (tipo, id and urlDB null, versionDB 0) for filling through
     * the setters.
     */
    public PushRequest() {}


    public PushRequest(Parcel in) {
        // A null or empty type string skips fromValue and leaves tipo null, which is what
        // writeToParcel produces when tipo is null.
        String tipoString = in.readString();
        if (!TextUtils.isEmpty(tipoString))
            tipo = Enumeraciones.TipoRequestPush.fromValue(tipoString);

        id = in.readString();
        urlDB = in.readString();
        versionDB = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is stored as its Value() text so the Parcel constructor can rebuild it with
        // fromValue; the order type, id, urlDB, versionDB must match the reader.
        dest.writeString(tipo != null ? tipo.Value() : null);
        dest.writeString(id);
        dest.writeString(urlDB);
        dest.writeInt(versionDB);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unparceling looks up this static CREATOR; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<PushRequest> CREATOR = new Creator<PushRequest>() {
        @Override
        public PushRequest createFromParcel(Parcel source) {
            return new PushRequest(source);
        }

        @Override
        public PushRequest[] newArray(int size) {
            return new PushRequest[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUrlDB() {
        return urlDB;
    }

    public Enumeraciones.TipoRequestPush getTipo() {
        return tipo;
    }

    public void setTipo(Enumeraciones.TipoRequestPush tipo) {
        this.tipo = tipo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrlDB(String urlDB) {
        this.urlDB = urlDB;
    }

    public void setVersionDB(int versionDB) {
        this.versionDB = versionDB;
    }

}
