/*
 * Holds one hotspot entry: an id, a type from Enumeraciones.TipoTravelling, a center point with
 * width and height, optional timing values, text, image and audio URLs, a layer number and an
 * optional storytelling code. Instances come from one of two places: DetalleBuilder calls the
 * all-arguments constructor, or CREATOR rebuilds them from a Parcel. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them. Only the timing pair, the title and
 * the audio fields can change after construction. clone gives a copy, so a caller can change those
 * on the copy without touching the original.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Detalle implements Parcelable, Cloneable {

    private int nCodHotSpot;
    private Enumeraciones.TipoTravelling nCodTipoFormHotSpot;
    private float nCenterX;
    private float nCenterY;
    private float nCenterAncho;
    private float nCenterAlto;
    /**
     * Boxed so that null can mean unset. It is written with writeValue, so a null survives a
     * Parcel round trip.
     */
    private Integer nMilisegundo;
    private Integer nDuracion;
    private String cTituloHotSpot;
    private String cTextoHotSpot;
    private String cURLImagen;
    private Integer nFrame;
    private String cURLImagenContent;
    private String cURLThumbmnailImagenContent;
    private String cTitulo;
    private int nCapa;
    private String cTextoAdjunto;
    /**
     * Null means there is no storytelling code. In a Parcel, null travels as -1.
     */
    private Integer nCodStorytelling;
    private String cUrlAudio;
    private String cSubtituloAudio;

    public Integer getnCodStorytelling() {
        return nCodStorytelling;
    }

    public int getnCapa() {
        return nCapa;
    }

    public void setnMilisegundo(Integer nMilisegundo) {
        this.nMilisegundo = nMilisegundo;
    }

    public void setnDuracion(Integer nDuracion) {
        this.nDuracion = nDuracion;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later field is read from the wrong bytes.
     */
    protected Detalle(Parcel in) {
        this.nCodHotSpot = in.readInt();
        this.nCenterX = in.readFloat();
        this.nCenterY = in.readFloat();
        this.nCenterAncho = in.readFloat();
        this.nCenterAlto = in.readFloat();
        this.cTituloHotSpot = in.readString();
        this.cTextoHotSpot = in.readString();
        this.cURLImagen = in.readString();
        // The type travels as the int returned by Value() and is turned back into a type through
        // fromValue.
        this.nCodTipoFormHotSpot = nCodTipoFormHotSpot.fromValue(in.readInt());
        this.cURLImagenContent = in.readString();
        this.cURLThumbmnailImagenContent = in.readString();
        this.cTitulo = in.readString();
        this.nCapa = in.readInt();
        this.cTextoAdjunto = in.readString();
        // -1 marks a missing code. For example, a null code writes -1 and reads back as null. A
        // stored code of -1 also reads back as null, so -1 cannot be kept as a real value.
        int codStoryTelling = in.readInt();
        if (codStoryTelling != -1) {
            this.nCodStorytelling= codStoryTelling;
        }
        this.cUrlAudio = in.readString();
        this.cSubtituloAudio = in.readString();
        // readValue with Integer's class loader gives back null wherever writeValue was given
        // null, so these three fields stay nullable across the Parcel.
        this.nMilisegundo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nDuracion = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nFrame = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nCodHotSpot);
        dest.writeFloat(this.nCenterX);
        dest.writeFloat(this.nCenterY);
        dest.writeFloat(this.nCenterAncho);
        dest.writeFloat(this.nCenterAlto);
        dest.writeString(this.cTituloHotSpot);
        dest.writeString(this.cTextoHotSpot);
        dest.writeString(this.cURLImagen);
        // nCodTipoFormHotSpot must be non-null here, because Value() is called on it.
        dest.writeInt(this.nCodTipoFormHotSpot.Value());
        dest.writeString(this.cURLImagenContent);
        dest.writeString(this.cURLThumbmnailImagenContent);
        dest.writeString(this.cTitulo);
        dest.writeInt(this.nCapa);
        dest.writeString(this.cTextoAdjunto);
        dest.writeInt(this.nCodStorytelling != null ? this.nCodStorytelling : -1);
        dest.writeString(this.cUrlAudio);
        dest.writeString(this.cSubtituloAudio);
        // writeValue, rather than writeInt, lets these three nullable Integers be written without
        // a sentinel.
        dest.writeValue(this.nMilisegundo);
        dest.writeValue(this.nDuracion);
        dest.writeValue(this.nFrame);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this to rebuild single Detalle objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Detalle> CREATOR = new Parcelable.Creator<Detalle>() {
        @Override
        public Detalle createFromParcel(Parcel in) {
            return new Detalle(in);
        }

        @Override
        public Detalle[] newArray(int size) {
            return new Detalle[size];
        }
    };

    public Integer getnFrame() {
        return nFrame;
    }

    public int getnCodHotSpot() {
        return nCodHotSpot;
    }

    public Enumeraciones.TipoTravelling getnCodTipoFormHotSpot() {
        return nCodTipoFormHotSpot;
    }

    public float getnCenterX() {
        return nCenterX;
    }

    public float getnCenterY() {
        return nCenterY;
    }

    public float getnCenterAncho() {
        return nCenterAncho;
    }

    public float getnCenterAlto() {
        return nCenterAlto;
    }

    public Integer getnMilisegundo() {
        return nMilisegundo;
    }

    public Integer getnDuracion() {
        return nDuracion;
    }

    public String getcTituloHotSpot() {
        return cTituloHotSpot;
    }

    public String getcTextoHotSpot() {
        return cTextoHotSpot;
    }

    public String getcURLImagen() {
        return cURLImagen;
    }

    public String getcURLImagenContent() {
        return cURLImagenContent;
    }

    public String getcURLThumbmnailImagenContent() {
        return cURLThumbmnailImagenContent;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcTextoAdjunto() {
        return cTextoAdjunto;
    }

    public String getcUrlAudio() {
        return cUrlAudio;
    }

    public void setcUrlAudio(String cUrlAudio) {
        this.cUrlAudio = cUrlAudio;
    }

    public String getcSubtituloAudio() {
        return cSubtituloAudio;
    }

    public void setcSubtituloAudio(String cSubtituloAudio) {
        this.cSubtituloAudio = cSubtituloAudio;
    }

    public void setcTitulo(String cTitulo) {
        this.cTitulo = cTitulo;
    }

    /**
     * Takes every field in declaration order and stores each one as given, with no checks.
     * DetalleBuilder.createDetalle calls it with its stored values.
     */
    public Detalle(int nCodHotSpot,
                   Enumeraciones.TipoTravelling nCodTipoFormHotSpot,
                   float nCenterX,
                   float nCenterY,
                   float nCenterAncho,
                   float nCenterAlto,
                   Integer nMilisegundo,
                   Integer nDuracion,
                   String cTituloHotSpot,
                   String cTextoHotSpot,
                   String cURLImagen,
                   Integer nFrame,
                   String cURLImagenContent,
                   String cURLThumbmnailImagenContent,
                   String cTitulo,
                   int nCapa,
                   String cTextoAdjunto,
                   Integer nCodStorytelling,
                   String cUrlAudio,
                   String cSubtituloAudio) {
        this.nCodHotSpot = nCodHotSpot;
        this.nCodTipoFormHotSpot = nCodTipoFormHotSpot;
        this.nCenterX = nCenterX;
        this.nCenterY = nCenterY;
        this.nCenterAncho = nCenterAncho;
        this.nCenterAlto = nCenterAlto;
        this.nMilisegundo = nMilisegundo;
        this.nDuracion = nDuracion;
        this.cTituloHotSpot = cTituloHotSpot;
        this.cTextoHotSpot = cTextoHotSpot;
        this.cURLImagen = cURLImagen;
        this.nFrame = nFrame;
        this.cURLImagenContent = cURLImagenContent;
        this.cURLThumbmnailImagenContent = cURLThumbmnailImagenContent;
        this.cTitulo = cTitulo;
        this.nCapa = nCapa;
        this.cTextoAdjunto = cTextoAdjunto;
        this.nCodStorytelling = nCodStorytelling;
        this.cUrlAudio = cUrlAudio;
        this.cSubtituloAudio = cSubtituloAudio;
    }

    /**
     * Shallow copy through Object.clone. Primitives are duplicated, while Strings, Integers and
     * the type object are shared references. None of these can be changed through Detalle, so
     * setters used on the copy leave the original as it was.
     */
    @Override
    public Detalle clone() throws CloneNotSupportedException {
        return (Detalle) super.clone();
    }
}
