package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contiene las propiedades para definir un BotonraConfig independientemente del modelo
 * de datos utilizado y las configuraciones de visibilidad para una obra
 */
public class BotoneraConfig implements Parcelable {
    private boolean modoNormalVisible;
    private boolean modoInfrarojoVisible;
    private boolean modoRayosXVisible;
    private boolean modoUltravioletaVisible;
    private boolean audioVisible;
    private boolean detailsVisible;
    private boolean modosVisible;
    private boolean infoVisible;
    private boolean isAudioTour = false;

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    protected BotoneraConfig(Parcel in) {
        // Reads must follow exactly the order used in writeToParcel, one byte per flag. Reading
        // one flag out of place shifts every later value onto the wrong button.
        modoNormalVisible = in.readByte() != 0;
        modoInfrarojoVisible = in.readByte() != 0;
        modoRayosXVisible = in.readByte() != 0;
        modoUltravioletaVisible = in.readByte() != 0;
        audioVisible = in.readByte() != 0;
        detailsVisible = in.readByte() != 0;
        modosVisible = in.readByte() != 0;
        infoVisible = in.readByte() != 0;
        // The audio tour flag is the last byte. A new flag must be appended at the end of both the
        // reader and writeToParcel.
        isAudioTour = in.readByte() !=0;
    }

    /**
     * Constructor usado desde el Builder
     * @param modoNormalVisible Si se muestra el botón de Modo Normal
     * @param modoInfrarojoVisible Si se muestra el botón de Modo Infrarojo
     * @param modoRayosXVisible Si se muestra el botón de Modo Rayos X
     * @param modoUltravioletaVisible Si se muestra el botón de Modo Ultravioleta
     * @param audioVisible Si se muestra el botón de Audio
     * @param detailsVisible Si se muestra el botón de Detalles
     * @param modosVisible Si se muestra el selector de modos de visualización
     * @param infoVisible Si se muestra el botón de Información General
     * @param isAudioTour Si es de una Audio Tour
     */
    public BotoneraConfig(boolean modoNormalVisible,boolean modoInfrarojoVisible,boolean modoRayosXVisible,boolean modoUltravioletaVisible,boolean audioVisible,
                   boolean detailsVisible,boolean modosVisible,boolean infoVisible,boolean isAudioTour) {
        this.modoNormalVisible=modoNormalVisible;
        this.modoInfrarojoVisible=modoInfrarojoVisible;
        this.modoRayosXVisible=modoRayosXVisible;
        this.modoUltravioletaVisible=modoUltravioletaVisible;
        this.audioVisible=audioVisible;
        this.detailsVisible=detailsVisible;
        this.modosVisible=modosVisible;
        this.infoVisible=infoVisible;
        this.isAudioTour=isAudioTour;
    }

    /**
     * Escribe la configuración en el Parcel
     * @param dest Parcel de destino
     * @param flags Flags de escritura
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as 1 and false as 0. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (modoNormalVisible ? 1 : 0));
        dest.writeByte((byte) (modoInfrarojoVisible ? 1 : 0));
        dest.writeByte((byte) (modoRayosXVisible ? 1 : 0));
        dest.writeByte((byte) (modoUltravioletaVisible ? 1 : 0));
        dest.writeByte((byte) (audioVisible ? 1 : 0));
        dest.writeByte((byte) (detailsVisible ? 1 : 0));
        dest.writeByte((byte) (modosVisible ? 1 : 0));
        dest.writeByte((byte) (infoVisible ? 1 : 0));
        dest.writeByte((byte) (isAudioTour ? 1 : 0));
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, which holds because only boolean bytes
        // are written.
        return 0;
    }

    /**
     * AutoGenerado por Android, permite el paso de clase por Intent
     */
    public static final Creator<BotoneraConfig> CREATOR = new Creator<BotoneraConfig>() {
        @Override
        public BotoneraConfig createFromParcel(Parcel in) {
            return new BotoneraConfig(in);
        }

        @Override
        public BotoneraConfig[] newArray(int size) {
            return new BotoneraConfig[size];
        }
    };

    /**
     * Obtiene si se Muestra el boton de Modo Normal
     * @return Primer parámetro pasado al constructor
     */
    public boolean isModoNormalVisible() {
        return modoNormalVisible;
    }

    /**
     * Obtiene si se Muestra el boton de Modo Infrarojo
     * @return Segundo parámetro pasado al constructor
     */
    public boolean isModoInfrarojoVisible() {
        return modoInfrarojoVisible;
    }

    /**
     * Obtiene si se Muestra el boton de Modo Rayos X
     * @return Tercer parámetro pasado al constructor
     */
    public boolean isModoRayosXVisible() {
        return modoRayosXVisible;
    }

    /**
     * Obtiene si se Muestra el boton de Modo Ultravioletas
     * @return Cuarto parámetro pasado al constructor
     */
    public boolean isModoUltravioletaVisible() {
        return modoUltravioletaVisible;
    }

    /**
     * Obtiene si se Muestra el botón de Audio
     * @return Quinto parámetro pasado al constructor
     */
    public boolean isAudioVisible() {
        return audioVisible;
    }

    /**
     * Obtiene si se Muestra el botón de Detalles
     * @return Sexto parámetro pasado al constructor
     */
    public boolean isDetailsVisible() {
        return detailsVisible;
    }

    /**
     * Obtiene si se Muestra el botón de Selector de Modos
     * @return Séptimo parámetro pasado al constructor
     */
    public boolean isModosVisible() {
        return modosVisible;
    }

    /**
     * Obtiene si se Muestra el botón de Información General
     * @return Octavo parámetro pasado al constructor
     */
    public boolean isInfoVisible() {
        return infoVisible;
    }

    /**
     * Obtiene si es una Audio Tour
     * @return Noveno parámetro pasado al constructor
     */
    public boolean isAudioTour() {
        return isAudioTour;
    }
}
