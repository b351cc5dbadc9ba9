/*
 * Holds one storytelling entry: a code, name, type, description, attachment, optional gigapixel
 * and object codes, and two audio flags. It is Parcelable, so Android can pass it between
 * components. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order and with the same encodings: the type as its int value, each optional Integer as -1 when
 * null, and each boolean as 1 or 0. The getters for the optional codes also turn null into -1.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Storytelling implements Parcelable {
    private int nCodStorytelling;
    private String cNomStorytelling;
    private Enumeraciones.TipoMultiStorytelling nCodTipoStorytelling;
    public int getnCodStorytelling() {
        return nCodStorytelling;
    }
    public String getcNomStorytelling() {
        return cNomStorytelling;
    }
    public Enumeraciones.TipoMultiStorytelling getnCodTipoStorytelling() {
        return nCodTipoStorytelling;
    }
    public void setnCodTipoStorytelling(Enumeraciones.TipoMultiStorytelling tipo) {
        this.nCodTipoStorytelling = tipo;
    }
    public String getcDescStorytelling() {
        return cDescStorytelling;
    }
    public String getcAdjunto() {
        return cAdjunto;
    }
    public int getnCodGigapixel() {
        // A null code and a stored -1 both come back as -1, the same marker the parcel uses.
        return nCodGigapixel == null ? -1 : nCodGigapixel;
    }
    public int getnCodObjeto() {
        return nCodObjeto == null ? -1 : nCodObjeto;
    }
    private String cDescStorytelling;
    private String cAdjunto;
    private Integer nCodGigapixel;
    private Integer nCodObjeto;
    private boolean isAudioGuia;
    private boolean isAudioTour;

    public Storytelling(int nCodStorytelling, String cNomStorytelling, Enumeraciones.TipoMultiStorytelling nCodTipoStorytelling, String cDescStorytelling, String cAdjunto, Integer nCodGigapixel, Integer nCodObjeto, boolean isAudioGuia, boolean isAudioTour) {
        this.nCodStorytelling = nCodStorytelling;
        this.cNomStorytelling = cNomStorytelling;
        this.nCodTipoStorytelling = nCodTipoStorytelling;
        this.cDescStorytelling = cDescStorytelling;
        this.cAdjunto = cAdjunto;
        this.nCodGigapixel = nCodGigapixel;
        this.nCodObjeto = nCodObjeto;
        this.isAudioGuia = isAudioGuia;
        this.isAudioTour = isAudioTour;
    }

    //region PARCEABLE
    protected Storytelling(Parcel in) {
        this.nCodStorytelling = in.readInt();
        this.cNomStorytelling = in.readString();
        // The type travels as the int from Value() in writeToParcel and is mapped back here
        // through fromValue.
        this.nCodTipoStorytelling = Enumeraciones.TipoMultiStorytelling.fromValue(in.readInt());
        this.cDescStorytelling = in.readString();
        this.cAdjunto = in.readString();
        // -1 marks an absent optional code
        int auxNumber = in.readInt();
        // Example: a written -1 leaves nCodGigapixel null, and a written 42 restores 42. A real
        // code of -1 therefore comes back as null.
        if (auxNumber != -1)
            this.nCodGigapixel = auxNumber;
        auxNumber = in.readInt();
        if (auxNumber != -1)
            this.nCodObjeto = auxNumber;
        // Booleans are stored as ints. Only 1 reads as true; any other value reads as false.
        this.isAudioGuia = in.readInt() == 1;
        this.isAudioTour = in.readInt() == 1;
    }

    /**
     * CREATOR is the static field that Android's Parcelable mechanism uses to rebuild instances.
     * It delegates to the protected Parcel constructor.
     */
    public static final Creator<Storytelling> CREATOR = new Creator<Storytelling>() {
        @Override
        public Storytelling createFromParcel(Parcel parcel) {
            return new Storytelling(parcel);
        }

        @Override
        public Storytelling[] newArray(int i) {
            return new Storytelling[i];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(this.nCodStorytelling);
        out.writeString(this.cNomStorytelling);
        // Value() is called on the type without a null check, so the type must be set before the
        // object is parcelled.
        out.writeInt(this.nCodTipoStorytelling.Value());
        out.writeString(this.cDescStorytelling);
        out.writeString(this.cAdjunto);
        // A null optional code is written as -1, so every field takes exactly one int slot and the
        // reader stays aligned with the writer.
        if (this.nCodGigapixel == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(this.nCodGigapixel);
        }
        if (this.nCodObjeto == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(this.nCodObjeto);
        }
        out.writeInt(this.isAudioGuia ? 1 : 0);
        out.writeInt(this.isAudioTour ? 1 : 0);

    }
    //endregion
}
