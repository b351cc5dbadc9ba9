/*
 * Pairs two strings and makes them Parcelable. writeToParcel writes them in order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. Swapping the order on
 * one side only would exchange the two values.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoObra implements Parcelable{
    private String titulo;
    private String texto;


    public InfoObra(String titulo, String texto) {
        this.titulo = titulo;
        this.texto = texto;
    }

    /**
     * Either string may be null. readString returns what writeString stored, including null.
     */
    protected InfoObra(Parcel in) {
        titulo = in.readString();
        texto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titulo);
        dest.writeString(texto);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoObra> CREATOR = new Creator<InfoObra>() {
        @Override
        public InfoObra createFromParcel(Parcel in) {
            return new InfoObra(in);
        }

        @Override
        public InfoObra[] newArray(int size) {
            return new InfoObra[size];
        }
    };

    public String getTitulo() {
        return titulo;
    }

    public String getTexto() {
        return texto;
    }
}
