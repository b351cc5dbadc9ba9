package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Constructor de la clase Botonera Config
 * @see BotoneraConfig
 */
public class BotoneraConfigBuilder {
    /**
     * All flags start as false, so a button whose setter is never called is built as not visible.
     */
    private boolean modoNormalVisible;
    private boolean modoInfrarojoVisible;
    private boolean modoRayosXVisible;
    private boolean modoUltravioletaVisible;
    private boolean audioVisible;
    private boolean detailsVisible;
    private boolean modosVisible;
    private boolean infoVisible;
    private boolean isAudioTour=false;

    /**
     * Especifica si se Muestra el boton de Modo Normal
     * @param modoNormalVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setModoNormalVisible(boolean modoNormalVisible) {
        this.modoNormalVisible = modoNormalVisible;
        return this;
    }

    /**
     * Especifica si se Muestra el boton de Modo Infrarojo
     * @param modoInfrarojoVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setModoInfrarojoVisible(boolean modoInfrarojoVisible) {
        this.modoInfrarojoVisible = modoInfrarojoVisible;
        return this;
    }

    /**
     * Especifica  si se Muestra el boton de Modo Rayos X
     * @param modoRayosXVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setModoRayosXVisible(boolean modoRayosXVisible) {
        this.modoRayosXVisible = modoRayosXVisible;
        return this;
    }

    /**
     * Especifica si se Muestra el boton de Modo Ultravioletas
     * @param modoUltravioletaVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setModoUltravioletaVisible(boolean modoUltravioletaVisible) {
        this.modoUltravioletaVisible = modoUltravioletaVisible;
        return this;
    }

    /**
     * Especifica si se Muestra el botón de Audio
     * @param audioVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setAudioVisible(boolean audioVisible) {
        this.audioVisible = audioVisible;
        return this;
    }

    /**
     * Especifica si se Muestra el botón de Detalles
     * @param detailsVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setDetailsVisible(boolean detailsVisible) {
        this.detailsVisible = detailsVisible;
        return this;
    }

    /**
     * Especifica si se Muestra el botón de Selector de Modos
     * @param modosVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setModosVisible(boolean modosVisible) {
        this.modosVisible = modosVisible;
        return this;
    }

    /**
     * Especifica  si se Muestra el botón de Información General
     * @param infoVisible Si se muestra
     * @return Referencia al propio constructor
     */
    public BotoneraConfigBuilder setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
        return this;
    }

    /**
     * Define si es de una Audio Tour
     * @param isAudioTour si es de una Audio Tour
     */
    public void setAudioTour(boolean isAudioTour){
        // This setter returns void, unlike the others, so it cannot be chained. It has to be
        // called on the builder variable before createBotoneraConfig.
        this.isAudioTour=isAudioTour;
    }

    /**
     * Crea el objeto Botonera Config las propiedades especificadas
     * @return Objeto Botonera Config con las propiedades especificadas
     */
    public BotoneraConfig createBotoneraConfig(){
        // The arguments are matched by position, and all of them are booleans, so swapping two of
        // them still compiles and silently turns on the wrong button.
        return new BotoneraConfig(this.modoNormalVisible,this.modoInfrarojoVisible,this.modoRayosXVisible,this.modoUltravioletaVisible,this.audioVisible,
                this.detailsVisible,this.modosVisible,this.infoVisible,this.isAudioTour);
    }
}
