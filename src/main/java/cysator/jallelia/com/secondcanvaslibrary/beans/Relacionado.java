/*
 * Parcelable record of an int code, a name, an author name, an image URL and a comprable flag, set
 * once in the constructor and read back only through getters. Parceling writes and reads the
 * fields in the same order, carrying the flag as an int.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Objeto bean que serán las obras relacionadas.
 */
public class Relacionado implements Parcelable {
    private int nCodObra;
    private String cNomObra;
    private String cNomAutor;
    private boolean comprable;
    private String cUrlImagen;


    /**
     * Constructor de la clase
     */
    public Relacionado(int nCodObra, String cNomObra, String cNomAutor, String cUrlImagen, boolean comprable) {
        // The parameter order (code, name, author, URL, flag) differs from the field declaration
        // order, where comprable comes before the URL; callers must follow the parameter list.
        this.nCodObra = nCodObra;
        this.cNomObra = cNomObra;
        this.cNomAutor = cNomAutor;
        this.cUrlImagen = cUrlImagen;
        this.comprable = comprable;
    }

    /**
     * Reads int, three strings, then the flag as an int, mirroring writeToParcel; the URL is read
     * before the flag even though it is declared after it.
     */
    protected Relacionado(Parcel in) {
        nCodObra = in.readInt();
        cNomObra = in.readString();
        cNomAutor = in.readString();
        cUrlImagen = in.readString();
        // Only 1 becomes true; any other stored int reads as false.
        comprable = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nCodObra);
        dest.writeString(this.cNomObra);
        dest.writeString(this.cNomAutor);
        dest.writeString(this.cUrlImagen);
        // true is written as 1 and false as 0, so the == 1 test on read restores the flag exactly.
        dest.writeInt(this.comprable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Relacionado> CREATOR = new Creator<Relacionado>() {
        @Override
        public Relacionado createFromParcel(Parcel in) {
            return new Relacionado(in);
        }

        @Override
        public Relacionado[] newArray(int size) {
            return new Relacionado[size];
        }
    };


    /**
     * Retorna el codigo de la obra
     */
    public int getnCodObra() {
        return nCodObra;
    }

    /**
     * retorna el nombre de la obra
     */
    public String getcNomObra() {
        return cNomObra;
    }

    /**
     * Retorna el nombre del autor
     */
    public String getcNomAutor() {
        return cNomAutor;
    }

    /**
     * Retorna url de la imagen
     */
    public String getcUrlImagen() {
        return cUrlImagen;
    }

    public boolean isComprable() {
        return comprable;
    }
}
