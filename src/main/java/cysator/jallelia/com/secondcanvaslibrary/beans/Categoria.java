package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

/**
 * Contiene las propiedades necesarias para definir una Categoría independientemente del modelo de datos utilizado
 */
public class Categoria implements Parcelable {
    /**
     * After the no-argument constructor, the code and row count are 0, and the title, scheme and
     * description are null until set.
     */
    private int codigoCategoria;
    private String titulo = null;
    private Enumeraciones.EsquemaCategoria nEsquema;
    private int nFilas;
    private String cDescripcion;

    /**
     * Constructor público sin parámetros
     */
    public Categoria() {
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    public Categoria(Parcel in) {
        // NO SE PUEDEN CAMBIAR LOS PARAMETROS DE SITIO
        codigoCategoria = in.readInt();
        titulo = in.readString();
        // The scheme travels as its integer Value() and is rebuilt with fromValue, so both methods
        // must map the same numbers.
        nEsquema = Enumeraciones.EsquemaCategoria.fromValue(in.readInt());
        nFilas = in.readInt();
        cDescripcion = in.readString();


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
        dest.writeInt(codigoCategoria);
        dest.writeString(titulo);
        // The scheme must be set before parcelling, because Value() is called on it. If only the
        // no-argument constructor is used, it is still null here and the call throws a
        // NullPointerException.
        dest.writeInt(nEsquema.Value());
        dest.writeInt(nFilas);
        dest.writeString(cDescripcion);
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    public static final Creator<Categoria> CREATOR = new Creator<Categoria>() {
        @Override
        public Categoria createFromParcel(Parcel in) {
            return new Categoria(in);
        }

        @Override
        public Categoria[] newArray(int size) {
            return new Categoria[size];
        }
    };

    /**
     * Obtiene la cantidad de filas que debe tener la categoría
     * @return La cantidad de filas
     */
    public int getFilas() {
        return nFilas;
    }

    /**
     * Fija la cantidad de filas que debe tener la categoría
     * @param nFilas La cantidad de filas
     */
    public void setFilas(int nFilas) {
        this.nFilas = nFilas;
    }

    /**
     * Obtiene el Código de la Categoría
     * @return Código numérico de la Categoria
     */
    public int getCodigoCategoria() {
        return codigoCategoria;
    }

    /**
     * Fija el Código de la Categoría
     * @param codigoCategoria Código numérico de la Categoría
     */
    public void setCodigoCategoria(int codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    /**
     * Obtiene el Nombre de la Categoría
     * @return Título de la Categoría
     */
    public String getTitulo() {
        return titulo;
    }

    /**
     * Fija el Nombre de la Categoría
     * @param titulo Título de la Categoría
     */
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Obtiene el tipo de Esquema que usa
     * @return Esquema de Categoría
     */
    public Enumeraciones.EsquemaCategoria getEsquema() {
        return nEsquema;
    }

    /**
     * Fija el tipo de Esquema que usa
     * @param esquema Esquema de Categoría
     */
    public void setEsquema(Enumeraciones.EsquemaCategoria esquema) {
        this.nEsquema = esquema;
    }

    /**
     * Obtiene la descripción de la Categoría
     * @return Cadena con la descripción
     */
    public String getcDescripcion() {
        return cDescripcion;
    }

    /**
     * Fija la descripción de la Categoría
     * @param cDescripcion Cadena con la descripción
     */
    public void setcDescripcion(String cDescripcion) {
        this.cDescripcion = cDescripcion;
    }
}
