/*
 * Groups enums that tie fixed integer or string codes to named constants. Each enum stores its
 * code in a private field set by its constructor, returns it from Value(), and turns a code back
 * into a constant with a static fromValue that scans values() and returns null when nothing
 * matches. Within each enum every code is distinct, so a lookup never depends on declaration
 * order. The enums share no state and don't call one another.
 */
package cysator.jallelia.com.secondcanvaslibrary.constantes;

public class Enumeraciones {

    /**
     * Storytelling modes coded 1 to 3. The code is what Value() returns and what fromValue
     * compares against.
     */
    public enum TipoMultiStorytelling {
        Travels(1),
        AudioGuia(2),
        AudioTour(3);

        /**
         * Only the constructor writes this field; afterwards it is read only through Value().
         */
        private int mID;

        TipoMultiStorytelling(int value){
            mID = value;
        }

        public int Value(){
            return this.mID;
        }

        /**
         * Walks values() in declaration order and returns the first constant whose code equals
         * aValue, otherwise null. For example, fromValue(2) gives AudioGuia and fromValue(0) gives
         * null, so callers must check for null. Every int-keyed fromValue below works the same
         * way.
         */
        public static TipoMultiStorytelling fromValue(int aValue){
            for (TipoMultiStorytelling currentValue : TipoMultiStorytelling.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Codes 1 to 3 follow the order of the comment list; any other int maps to null.
     */
    public enum TipoCampania{
        //--Tipo de Campandas--
        //Google Adwords:1
        //Facebook: 2
        //Twitter: 3
        GoogleAdwords(1),
        Facebook(2),
        Twitter(3);

        private int mID;

        TipoCampania(int value){
            mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static TipoCampania fromValue(int aValue){
            for (TipoCampania currentValue : TipoCampania.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }
    /**
     * Keyed by short strings instead of ints, which fromValue matches exactly and
     * case-sensitively.
     */
    public enum TipoRequestPush{
        //gk:Gymkhane
        //ex:Exposición
        //cm:Comprar
        //txt : Texto Mensaje
        //up : update
        Gymkhana("gk"),
        Exposicion("ex"),
        Compra("cm"),
        Texto("txt"),
        Update("up");

        private String mRequest;

        TipoRequestPush(String value){
            mRequest = value;
        }

        public String Value(){
            return this.mRequest;
        }

        /**
         * equals is called on the argument itself, so a null aValue throws NullPointerException
         * instead of returning null. Inputs such as "GK" or " gk" don't match and return null.
         */
        public static TipoRequestPush fromValue(String aValue){
            for (TipoRequestPush currentValue : TipoRequestPush.values()){
                if(aValue.equals(currentValue.Value())){
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Only codes 1 and 2 map to a constant.
     */
    public enum TipoCompra{
        //Obra:1
        //Pack: 2
        ArtWork( 1),
        Pack(2);

        private int index;

        TipoCompra(int value){
            index = value;
        }

        public int Value(){
            return this.index;
        }

        public static TipoCompra fromValue(int aValue) {
            for (TipoCompra currentValue : TipoCompra.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * The codes are sparse (2, 3, 4, 6, 7, 14, 15), so they can't be used as ordinals or array
     * indexes; 1, 5 and 8 to 13 have no constant.
     */
    public enum TipoAdjunto{
        Thumbnail(2),
        Audio(3),
        Zoom(4),
        ListaPequena(6),
        ListaGrande(7),
        Detalle(14),
        ThumbnailDetalle(15);

        private int index;

        TipoAdjunto(int value){
            index = value;
        }

        public int Value(){
            return this.index;
        }

        /**
         * fromValue(14) returns Detalle, while fromValue(5) returns null because no constant
         * carries 5.
         */
        public static TipoAdjunto fromValue(int aValue){
            for (TipoAdjunto currentValue : TipoAdjunto.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Code 2 is skipped, so fromValue(2) returns null even though 1 and 3 exist.
     */
    public enum TipoIconoPlano{
        Artwork(1),
        CoffeeShop(3),
        Entrance(4),
        Info(5),
        Shop(6),
        Toilets(7),
        WifiZone(8),
        Tickets(9),
        Audioguide(10),
        Elevator(11),
        DisabledEntrance(12),
        Restaurant(13);

        private int mID;

        TipoIconoPlano(int value){
            mID = value;
        }

        public int Value(){
            return mID;
        }

        public static TipoIconoPlano fromValue(int aValue){
            for (TipoIconoPlano currentValue : TipoIconoPlano.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * The codes start at 0, so 0 here is a real value (ActualMovil) and not a missing one.
     */
    public enum TipoOrientacion{
        //Actual Movil : 0
        //ForzadoVertical:1
        //ForzadoHorizontal: 2
        ActualMovil(0),
        ForzadoVertical(1),
        ForzadoHorizontal(2);

        private int index;

        TipoOrientacion(int value){
            index = value;
        }

        public int Value(){
            return this.index;
        }

        public static TipoOrientacion fromValue(int aValue) {
            for (TipoOrientacion currentValue : TipoOrientacion.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Four object kinds, coded 1 to 4.
     */
    public enum TipoObjeto{
        //ImagenNormal:1
        //Gigapixel: 2
        //Objeto: 3
        //EnlaceExterno: 4
        ImagenNormal(1),
        Gigapixel(2),
        Objeto(3),
        EnlaceExterno(4);

        private int index;

        TipoObjeto(int value){
            index = value;
        }

        public int Value(){
            return this.index;
        }

        public static TipoObjeto fromValue(int aValue) {
            for (TipoObjeto currentValue : TipoObjeto.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Codes 1 to 6. fromValue calls Value() even though Value() is declared after it, which Java
     * allows within an enum body.
     */
    public enum TipoTravelling{
        //Audio:1
        //Texto: 2
        //YouTube: 3
        //AudioViaje: 4
        //Vimeo=5
        //DailyMotion=6
        Audio(1),
        Texto(2),
        YouTube(3),
        AudioViaje(4),
        Vimeo(5),
        DailyMotion(6);

        private int index;

        TipoTravelling(int value) {
            index = value;
        }

        public static TipoTravelling fromValue(int aValue) {
            for (TipoTravelling currentValue : TipoTravelling.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }

        public int Value(){
            return  index;
        }
    }

    /**
     * Link entries coded 1 to 8 with no gaps.
     */
    public enum MenuEnlaces{
        Facebook(1),
        Twitter(2),
        Instagram(3),
        Pinterest(4),
        Snapchat(5),
        Linkedin(6),
        GooglePlus(7),
        Periscope(8);

        private int mID;

        MenuEnlaces(int value){
            mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static MenuEnlaces fromValue(int aValue) {
            for (MenuEnlaces currentValue : MenuEnlaces.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    public enum TipoLogo{
        //LogoHome
        //LogoMuseo
        LogoHome(1),
        LogoMuseo(2);

        private int mID;

        TipoLogo(int value){
            mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static TipoLogo fromValue(int aValue) {
            for (TipoLogo currentValue : TipoLogo.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Update and Reset carry negative codes (-2 and -1) and no constant uses 0, which keeps them
     * apart from the positive section codes.
     */
    public enum MenuItems {
        Update(-2),
        Reset(-1),
        Obras(1),
        Museo(2),
        Mapas(3),
        Juegos(4),
        InfoAbout(5),
        OffLine(6);

        private int mID;

        MenuItems(int value) {
            mID = value;
        }

        public int Value() {
            return this.mID;
        }

        /**
         * fromValue(-1) returns Reset and fromValue(0) returns null.
         */
        public static MenuItems fromValue(int aValue) {
            for (MenuItems currentValue : MenuItems.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * The constant Signoguías contains a non-ASCII letter, which Java identifiers permit, so the
     * source must be compiled with a matching encoding.
     */
    public enum TipoRecursoFicha{
        Enlace(1),
        Videos(2),
        Signoguías(3);

        private int mModoID;

        TipoRecursoFicha(int value){
            mModoID = value;
        }

        public int Value(){
            return this.mModoID;
        }

        public static TipoRecursoFicha fromValue(int aValue) {
            for (TipoRecursoFicha currentValue : TipoRecursoFicha.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }
    /**
     * Zero-based like TipoOrientacion: Normal is 0, so fromValue(0) finds a constant.
     */
    public enum ModoCuadro{
        Normal(0),
        Infrarojo(1),
        Ultravioleta(2),
        RayosX(3);

        private int mModoID;

        ModoCuadro(int value){
            mModoID = value;
        }

        public int Value(){
            return this.mModoID;
        }

        public static ModoCuadro fromValue(int aValue) {
            for (ModoCuadro currentValue : ModoCuadro.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Codes 1 to 3. Pack here is a separate constant from TipoCompra.Pack, and the two carry
     * different codes (3 here, 2 there).
     */
    public enum TipoDestacado{
        //Tipo de Destacado.
        // Obra: 1
        // URL: 2
        // Pack 3
        Obra(1),
        Url(2),
        Pack(3);

        private int mID;

        TipoDestacado(int value){
            this.mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static TipoDestacado fromValue(int aValue){
            for (TipoDestacado currentValue : TipoDestacado.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Store codes start at 0. Samsung and Samsung2 are separate constants with codes 2 and 3.
     */
    public enum Tienda{
        GooglePlay(0),
        Amazon(1),
        Samsung(2),
        Samsung2(3);

        private int mID;

        Tienda(int value){
            mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static Tienda fromValue(int aValue) {
            for (Tienda currentValue : Tienda.values()) {
                if (aValue == currentValue.Value()) {
                    return currentValue;
                }
            }

            return null;
        }
    }

    /**
     * Each of the 21 constants carries a lowercase two-letter language code.
     */
    public enum Idiomas{
        Ingles("en"),
        Espanol("es"),
        Frances("fr"),
        Italiano("it"),
        Aleman("de"),
        Portugués("pt"),
        Japones("ja"),
        Ruso("ru"),
        Chino("zh"),
        Arabe("ar"),
        Catalan("ca"),
        Euskera("eu"),
        Gallego("gl"),
        Holandes("nl"),
        Danes("da"),
        Eslovaco ("sk"),
        Hungaro ("hu"),
        Leton ("lv"),
        Polaco ("pl"),
        Noruego ("no"),
        Sami ("se");

        private String mIdioma;

        Idiomas(String value) {
            mIdioma = value;
        }

        public String Value() {
            return this.mIdioma;
        }

        /**
         * The match is exact, so "EN" or "en-US" returns null, and a null aValue throws
         * NullPointerException because equals is called on it.
         */
        public static Idiomas fromValue(String aValue) {

            for (Idiomas currentValue : Idiomas.values()) {
                if (aValue.equals(currentValue.Value())) {
                    return currentValue;
                }
            }

            return null;
        }
    }
    /**
     * Layout schemes: 1 for rows and 2 for columns; any other code gives null.
     */
    public enum EsquemaCategoria{
        //Esquema de categoría.
        // Fila: 1
        // Columnas: 2
        Fila(1),
        Columnas(2);

        private int mID;

        EsquemaCategoria(int value){
            this.mID = value;
        }

        public int Value(){
            return this.mID;
        }

        public static EsquemaCategoria fromValue(int aValue){
            for (EsquemaCategoria currentValue : EsquemaCategoria.values()){
                if(aValue == currentValue.Value()){
                    return currentValue;
                }
            }

            return null;
        }
    }
}
