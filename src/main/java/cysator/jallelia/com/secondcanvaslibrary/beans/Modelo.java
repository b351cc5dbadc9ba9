/*
 * Holds a 3D model's object code, URL, image pattern, background, frame count, size string and a
 * visibility flag, and lets Android pass it between components as a Parcelable. writeToParcel
 * emits the seven fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order, so both sides must change together. ModeloBuilder fills the
 * seven-argument constructor, and the flag is the only field that can change afterwards.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean para los modelos 3D
 */
public class Modelo implements Parcelable {
    private int nCodObjeto;
    private String cUrlObjeto;
    private String cPatronImagenes;
    private String cBackground;
    private int nFrames;
    private String nTamano;
    private boolean lVisibleStorytelling = true;

    public Modelo(int nCodObjeto, String cUrlObjeto, String cPatronImagenes, String cBackground, int nFrames, String nTamano, boolean lVisibleStorytelling) {
        this.nCodObjeto = nCodObjeto;
        this.cUrlObjeto = cUrlObjeto;
        this.cPatronImagenes = cPatronImagenes;
        this.cBackground = cBackground;
        this.nFrames = nFrames;
        this.nTamano = nTamano;
        this.lVisibleStorytelling = lVisibleStorytelling;
    }

    /**
     * Reads int, three strings, int, string, then the flag as an int, the exact order
     * writeToParcel writes; reading one out of place shifts every later field.
     */
    public Modelo(Parcel in) {
        this.nCodObjeto = in.readInt();
        this.cUrlObjeto = in.readString();
        this.cPatronImagenes = in.readString();
        this.cBackground = in.readString();
        this.nFrames = in.readInt();
        this.nTamano = in.readString();
        // The flag travels as an int: 1 becomes true and any other value false.
        this.lVisibleStorytelling = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getnCodObjeto());
        dest.writeString(this.getcUrlObjeto());
        dest.writeString(this.getcPatronImagenes());
        dest.writeString(this.getcBackground());
        dest.writeInt(this.getnFrames());
        dest.writeString(this.getnTamano());
        // true is written as 1 and false as 0, matching the == 1 test on read.
        dest.writeInt((this.lVisibleStorytelling)? 1: 0);
    }

    /**
     * Android's unparceling looks up this static CREATOR; createFromParcel delegates to the Parcel
     * constructor and newArray only allocates an empty array.
     */
    public static final Creator<Modelo> CREATOR = new Creator<Modelo>() {

        @Override
        public Modelo createFromParcel(Parcel source) {
            return new Modelo(source);
        }

        @Override
        public Modelo[] newArray(int size) {
            return new Modelo[size];
        }
    };

    public int getnCodObjeto() {
        return nCodObjeto;
    }

    public String getcUrlObjeto() {
        return cUrlObjeto;
    }

    public String getcPatronImagenes() {
        return cPatronImagenes;
    }

    public String getcBackground() {
        return cBackground;
    }

    public int getnFrames() {
        return nFrames;
    }

    public String getnTamano() {
        return nTamano;
    }

    public boolean islVisibleStorytelling() {
        return lVisibleStorytelling;
    }

    /**
     * The only mutator, so visibility can be toggled after building or unparceling while every
     * other field stays fixed.
     */
    public void setVisibleStorytelling(boolean flag){
        lVisibleStorytelling = flag;
    }
}
