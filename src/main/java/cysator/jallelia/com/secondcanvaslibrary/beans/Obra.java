/*
 * Parcelable holder of a hash string, a name and an int code, with a getter and setter for each
 * field; writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same
 * field order.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Obra implements Parcelable{
    private String hash;
    private String nombre;
    private int nCodObra;

    public Obra(String hash, String nombre, int nCodObra) {
        this.hash = hash;
        this.nombre = nombre;
        this.nCodObra = nCodObra;
    }

    /**
     * Reads string, string, int, the order writeToParcel writes; changing one side without the
     * other misaligns the fields.
     */
    protected Obra(Parcel in) {
        hash = in.readString();
        nombre = in.readString();
        nCodObra = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(nombre);
        dest.writeInt(nCodObra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unparceling looks up this static CREATOR; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<Obra> CREATOR = new Creator<Obra>() {
        @Override
        public Obra createFromParcel(Parcel in) {
            return new Obra(in);
        }

        @Override
        public Obra[] newArray(int size) {
            return new Obra[size];
        }
    };

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getnCodObra() {
        return nCodObra;
    }

    public void setnCodObra(int nCodObra) {
        this.nCodObra = nCodObra;
    }
}
