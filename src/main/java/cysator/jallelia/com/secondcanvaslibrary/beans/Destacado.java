/*
 * Represents a featured item that is either built through its nested DestacadoBuilder or rebuilt
 * from an Android Parcel, so it can be passed between components. The builder's constructor takes
 * the code, type, titles, mobile and tablet URLs and the purchasable flag, while the link and the
 * string code are added afterwards by chained setters. createItem then copies every builder field
 * into a new instance. There are no setters on the item itself, so its values come only from these
 * two construction paths.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Destacado implements Parcelable{
    private int nCodDestacado;
    private Enumeraciones.TipoDestacado nCodTipo;
    private String cTitulo;
    private String cSubtitulo;
    private String cURLMobile;
    private String cURLTablet;
    private String cEnlace;
    private String nCodigo;
    private boolean comprable;

    public boolean isComprable() {
        return comprable;
    }

    public int getnCodDestacado() {
        return nCodDestacado;
    }

    public Enumeraciones.TipoDestacado getnCodTipo() {
        return nCodTipo;
    }

    public String getcTitulo() {
        return cTitulo;
    }

    public String getcSubtitulo() {
        return cSubtitulo;
    }

    public String getcURLMobile() {
        return cURLMobile;
    }

    public String getcURLTablet() {
        return cURLTablet;
    }

    public String getcEnlace() {
        return cEnlace;
    }

    public String getnCodigo() {
        return nCodigo;
    }

    /**
     * Private, so outside code gets an instance only through createItem or the parcel CREATOR; any
     * builder field left unset arrives here as null or false.
     */
    private Destacado(DestacadoBuilder builder){
        this.nCodDestacado=builder.nCodDestacado;
        this.nCodTipo=builder.nCodTipo;
        this.cTitulo=builder.cTitulo;
        this.cSubtitulo=builder.cSubtitulo;
        this.cURLMobile=builder.cURLMobile;
        this.cURLTablet=builder.cURLTablet;
        this.cEnlace=builder.cEnlace;
        this.nCodigo=builder.nCodigo;
        this.comprable=builder.comprable;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping any two reads
     * would put values into the wrong fields.
     */
    protected Destacado(Parcel in) {
        nCodDestacado = in.readInt();
        nCodTipo= Enumeraciones.TipoDestacado.fromValue(in.readInt());
        cTitulo = in.readString();
        cSubtitulo = in.readString();
        cURLMobile = in.readString();
        cURLTablet = in.readString();
        cEnlace = in.readString();
        nCodigo = in.readString();
        // Only the value 1 decodes as true; any other integer gives false, matching the 1 or 0
        // that writeToParcel stores.
        comprable = in.readInt()==1?true:false;
    }

    public static final Creator<Destacado> CREATOR = new Creator<Destacado>() {
        @Override
        public Destacado createFromParcel(Parcel in) {
            return new Destacado(in);
        }

        @Override
        public Destacado[] newArray(int size) {
            return new Destacado[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nCodDestacado);
        // The type is written as its numeric Value() and restored with fromValue, so nCodTipo must
        // not be null when the object is written.
        dest.writeInt(nCodTipo.Value());
        dest.writeString(cTitulo);
        dest.writeString(cSubtitulo);
        dest.writeString(cURLMobile);
        dest.writeString(cURLTablet);
        dest.writeString(cEnlace);
        dest.writeString(nCodigo);
        dest.writeInt(comprable?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class DestacadoBuilder {
        private int nCodDestacado;
        private Enumeraciones.TipoDestacado nCodTipo;
        private String cTitulo;
        private String cSubtitulo;
        private String cURLMobile;
        private String cURLTablet;
        private String cEnlace;
        private String nCodigo;
        private boolean comprable;

        /**
         * The link and the string code are not in the builder constructor; each setter returns the
         * builder, so calls can chain before createItem.
         */
        public DestacadoBuilder setcEnlace(String cEnlace) {
            this.cEnlace = cEnlace;
            return this;
        }

        public DestacadoBuilder setnCodigo(String nCodigo) {
            this.nCodigo = nCodigo;
            return this;
        }

        public DestacadoBuilder(int nCodDestacado, Enumeraciones.TipoDestacado nCodTipo, String cTitulo, String cSubtitulo, String cURLMobile, String cURLTablet,boolean comprable) {
            this.nCodDestacado = nCodDestacado;
            this.nCodTipo = nCodTipo;
            this.cTitulo = cTitulo;
            this.cSubtitulo = cSubtitulo;
            this.cURLMobile = cURLMobile;
            this.cURLTablet = cURLTablet;
            this.comprable=comprable;
        }

        public Destacado createItem(){
            return new Destacado(this);
        }
    }
}
