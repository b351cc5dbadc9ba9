/*
 * Parcelable record pairing a hash and a URL with two ints, width and idObra, each field having a
 * getter and setter; writeToParcel and the Parcel constructor, reached through CREATOR, use the
 * same field order.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean utilizado para identificar la obra por reconocimiento de imagenes
 */
public class RecognitionObra implements Parcelable{
    private String hash;
    private String url;
    private int width;
    private int idObra;

    public RecognitionObra(String hash, String url, int width, int idObra) {
        this.hash = hash;
        this.url = url;
        this.width = width;
        this.idObra = idObra;
    }

    /**
     * Reads string, string, int, int in the order writeToParcel writes; width and idObra are both
     * ints, so swapping them on one side still compiles but silently exchanges the values.
     */
    protected RecognitionObra(Parcel in) {
        hash = in.readString();
        url = in.readString();
        width = in.readInt();
        idObra = in.readInt();
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIdObra() {
        return idObra;
    }

    public void setIdObra(int idObra) {
        this.idObra = idObra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(idObra);
    }

    /**
     * Android's unparceling looks up this static CREATOR; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<RecognitionObra> CREATOR = new Creator<RecognitionObra>() {
        @Override
        public RecognitionObra createFromParcel(Parcel in) {
            return new RecognitionObra(in);
        }

        @Override
        public RecognitionObra[] newArray(int size) {
            return new RecognitionObra[size];
        }
    };
}
