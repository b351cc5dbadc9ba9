/*
 * Holds a link entry with a title, a link string and an image URL, and makes it Parcelable so it
 * can travel between Android components. The Parcel constructor reads the three strings in the
 * same order writeToParcel writes them. There are no setters, so values are fixed once built.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EnlaceFicha implements Parcelable {

    private String titulo;
    private String enlace;
    private String uRLImagen;

    public String getTitulo() {
        return titulo;
    }

    public String getEnlace() {
        return enlace;
    }

    public String getuRLImagen() {
        return uRLImagen;
    }

    /**
     * The order must stay title, link, image to match writeToParcel. readString returns null
     * wherever null was written.
     */
    protected EnlaceFicha(Parcel in) {
        this.titulo = in.readString();
        this.enlace = in.readString();
        this.uRLImagen = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titulo);
        dest.writeString(this.enlace);
        dest.writeString(this.uRLImagen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EnlaceFicha> CREATOR = new Parcelable.Creator<EnlaceFicha>() {
        @Override
        public EnlaceFicha createFromParcel(Parcel in) {
            return new EnlaceFicha(in);
        }

        @Override
        public EnlaceFicha[] newArray(int size) {
            return new EnlaceFicha[size];
        }
    };

    public EnlaceFicha(String titulo, String enlace, String uRLImagen) {
        this.titulo = titulo;
        this.enlace = enlace;
        this.uRLImagen = uRLImagen;
    }
}
