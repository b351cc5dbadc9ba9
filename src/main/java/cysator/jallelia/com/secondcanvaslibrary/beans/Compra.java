package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Clase Compra Obtiene los datos del Item de compra independientemente del modelo de datos utilizado
 */
public class Compra implements Parcelable {

    private String cTitulo;
    private String cSubtitulo;
    private String cDescripcion;
    /**
     * cPrecio and bComprado are not taken by the public constructor, so they stay null and false
     * until their setters are called.
     */
    private Enumeraciones.TipoCompra nCodTipo;
    private String cCodCompraProducto;
    private String cImagen;
    private String cPrecio;
    private boolean bComprado;

    public String getcPrecio() {
        return cPrecio;
    }

    public void setcPrecio(String cPrecio) {
        this.cPrecio = cPrecio;
    }

    public boolean isbComprado() {
        return bComprado;
    }

    public void setbComprado(boolean bComprado) {
        this.bComprado = bComprado;
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the constructor's parameter order: the product code comes before
        // the image and the description. Compra(Parcel) must read in exactly this sequence.
        dest.writeString(cTitulo);
        dest.writeString(cSubtitulo);
        dest.writeString(cCodCompraProducto);
        dest.writeString(cImagen);
        dest.writeString(cDescripcion);
        // The purchase type must be non-null here, because Value() is called on it, and it is
        // rebuilt with fromValue on reading.
        dest.writeInt(nCodTipo.Value());
        dest.writeString(this.cPrecio);
        // The purchased flag travels as an int. The reader maps only 1 to true and every other
        // value to false.
        dest.writeInt(this.bComprado?1:0);
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    protected Compra(Parcel in) {
        cTitulo = in.readString();
        cSubtitulo = in.readString();
        cCodCompraProducto = in.readString();
        cImagen = in.readString();
        cDescripcion = in.readString();
        nCodTipo = Enumeraciones.TipoCompra.fromValue(in.readInt());
        cPrecio=in.readString();
        bComprado=in.readInt()==1?true:false;
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    public static final Creator<Compra> CREATOR = new Creator<Compra>() {
        @Override
        public Compra createFromParcel(Parcel in) {
            return new Compra(in);
        }

        @Override
        public Compra[] newArray(int size) {
            return new Compra[size];
        }
    };

    /**
     * Obtiene el título del Elemento de Compra
     * @return Título del Elemento de Compra
     */
    public String getcTitulo() {
        return cTitulo;
    }

    /**
     * Obtiene el subtítulo del Item de Compra
     * @return Subtítulo del Elemento de Compra
     */
    public String getcSubtitulo() {
        return cSubtitulo;
    }

    /**
     * Obtiene el tipo del Item de Compra
     * @return Tipo del Item de Compra
     */
    public Enumeraciones.TipoCompra getnCodTipo() {
        return nCodTipo;
    }

    /**
     * Obtiene el Id del Producto en la Tienda
     * @return Id del Producto en la Tienda
     */
    public String getcCodCompraProducto() {
        return cCodCompraProducto;
    }

    /**
     * Obtiene cual es la imagen de portada del Item de Compra
     * @return Ruta de la Imagen de Compra
     */
    public String getcImagen() {
        return cImagen;
    }

    /**
     * Obtiene la descripción de la Compra
     * @return Descripción de la compra
     */
    public String getcDescripcion() {
        return cDescripcion;
    }

    /**
     * Constuctor público usado desde la clase CompraBuilder
     * @param cTitulo título de la compra
     * @param cSubtitulo Subtítulo de la compra
     * @param nCodTipo Tipo de compra
     * @param cCodCompraProducto Código del producto en la tienda
     * @param cImagen Ruta de la imagen
     * @param cDescripcion Descripción
     */
    public Compra(String cTitulo,String cSubtitulo,Enumeraciones.TipoCompra nCodTipo,String cCodCompraProducto,String cImagen,String cDescripcion) {
        // The price is left null and the purchased flag false. Set them afterwards with setcPrecio
        // and setbComprado.
        this.cTitulo=cTitulo;
        this.cSubtitulo=cSubtitulo;
        this.nCodTipo=nCodTipo;
        this.cCodCompraProducto=cCodCompraProducto;
        this.cImagen=cImagen;
        this.cDescripcion=cDescripcion;
    }

}
