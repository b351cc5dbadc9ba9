/*
 * Describes one gigapixel image: its id, full width and height, tile size, a background int and a
 * base URL. It also holds optional IR, UV and RX variants, each a URL paired with a nullable
 * level, plus flags for audio tour, storytelling visibility and home zoom. GigapixelBuilder feeds
 * the all-arguments constructor, and CREATOR rebuilds instances from a Parcel. The Parcel layout
 * does not follow the constructor order: the three variant URLs come first, then their three
 * levels, so the read and write methods must be changed together. Only the three flags can be
 * changed after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Gigapixel implements Parcelable {

    private int nCodGigapixel;
    private float nAnchoTotal;
    private float nAltoTotal;
    private float nTamanoTile;
    private int cBackground;
    private String cURLGigapixel;
    private boolean bAudioTour;
    private String cURLGigapixelIR;
    private Integer nNivelIr;
    private String cURLGigapixelUV;
    private Integer nNivelUv;
    private String cURLGigapixelRX;
    private Integer nNivelRx;
    /**
     * Both constructors assign these two fields, so these initial values are always replaced.
     */
    private boolean lVisibleStorytelling = true;
    private boolean disableHomeZoom = false;

    public Gigapixel(int nCodGigapixel, float nAnchoTotal, float nAltoTotal, float nTamanoTile, int cBackground, String cURLGigapixel, boolean bAudioTour, String cURLGigapixelIR, Integer nNivelIr, String cURLGigapixelUV, Integer nNivelUv, String cURLGigapixelRX, Integer nNivelRx, boolean lVisibleStorytelling, boolean disableHomeZoom) {
        this.nCodGigapixel = nCodGigapixel;
        this.nAnchoTotal = nAnchoTotal;
        this.nAltoTotal = nAltoTotal;
        this.nTamanoTile = nTamanoTile;
        this.cBackground = cBackground;
        this.cURLGigapixel = cURLGigapixel;
        this.bAudioTour = bAudioTour;
        this.cURLGigapixelIR = cURLGigapixelIR;
        this.nNivelIr = nNivelIr;
        this.cURLGigapixelUV = cURLGigapixelUV;
        this.nNivelUv = nNivelUv;
        this.cURLGigapixelRX = cURLGigapixelRX;
        this.nNivelRx = nNivelRx;
        this.lVisibleStorytelling = lVisibleStorytelling;
        this.disableHomeZoom = disableHomeZoom;
    }

    /**
     * Must read in writeToParcel's order: the id, the three floats and the background, then the
     * URL and audio flag, then the three variant URLs, then the three levels, then the two flags.
     */
    protected Gigapixel(Parcel in) {
        this.nCodGigapixel = in.readInt();
        this.nAnchoTotal = in.readFloat();
        this.nAltoTotal = in.readFloat();
        this.nTamanoTile = in.readFloat();
        this.cBackground = in.readInt();
        this.cURLGigapixel = in.readString();
        // Booleans travel as ints, and only 1 reads back as true.
        this.bAudioTour = in.readInt() == 1;
        this.cURLGigapixelIR = in.readString();
        this.cURLGigapixelUV = in.readString();
        this.cURLGigapixelRX = in.readString();
        // -1 stands for a missing level. For example, nNivelUv = 3 writes 3 and reads back 3,
        // while nNivelUv = null writes -1 and reads back as null. A real level of -1 also reads
        // back as null.
        Integer nivelIr = in.readInt();
        if (nivelIr != -1) {
            this.nNivelIr = nivelIr;
        }
        Integer nivelUv = in.readInt();
        if (nivelUv != -1) {
            this.nNivelUv = nivelUv;
        }
        Integer nivelRx = in.readInt();
        if (nivelRx != -1) {
            this.nNivelRx = nivelRx;
        }
        this.lVisibleStorytelling = in.readInt() == 1;
        this.disableHomeZoom = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nCodGigapixel);
        dest.writeFloat(this.nAnchoTotal);
        dest.writeFloat(this.nAltoTotal);
        dest.writeFloat(this.nTamanoTile);
        dest.writeInt(this.cBackground);
        dest.writeString(this.cURLGigapixel);
        dest.writeInt(this.bAudioTour ? 1 : 0);
        dest.writeString(this.cURLGigapixelIR);
        dest.writeString(this.cURLGigapixelUV);
        dest.writeString(this.cURLGigapixelRX);
        // Levels are written after all three URLs to match the read order above, with null written
        // as -1.
        dest.writeInt(this.nNivelIr != null ? this.nNivelIr : -1);
        dest.writeInt(this.nNivelUv != null ? this.nNivelUv : -1);
        dest.writeInt(this.nNivelRx != null ? this.nNivelRx : -1);
        // These two flags are last, so any new field added after them must be appended in both
        // methods.
        dest.writeInt(this.lVisibleStorytelling ? 1 : 0);
        dest.writeInt(this.disableHomeZoom ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gigapixel> CREATOR = new Creator<Gigapixel>() {
        @Override
        public Gigapixel createFromParcel(Parcel in) {
            return new Gigapixel(in);
        }

        @Override
        public Gigapixel[] newArray(int size) {
            return new Gigapixel[size];
        }
    };

    public int getnCodGigapixel() {
        return nCodGigapixel;
    }

    public float getnAnchoTotal() {
        return nAnchoTotal;
    }

    public float getnAltoTotal() {
        return nAltoTotal;
    }

    public float getnTamanoTile() {
        return nTamanoTile;
    }

    public int getcBackground() {
        return cBackground;
    }

    public String getcURLGigapixel() {
        return cURLGigapixel;
    }

    /**
     * The getter is named with get rather than is, unlike the other two flags.
     */
    public boolean getbAudioTour() {
        return bAudioTour;
    }

    public void setbAudioTour(boolean bAudioTour) {
        this.bAudioTour = bAudioTour;
    }

    public String getcURLGigapixelIR() {
        return cURLGigapixelIR;
    }

    public Integer getnNivelIr() {
        return nNivelIr;
    }

    public String getcURLGigapixelUV() {
        return cURLGigapixelUV;
    }

    public Integer getnNivelUv() {
        return nNivelUv;
    }

    public String getcURLGigapixelRX() {
        return cURLGigapixelRX;
    }

    public Integer getnNivelRx() {
        return nNivelRx;
    }

    public boolean islVisibleStorytelling() {
        return lVisibleStorytelling;
    }

    public void setVisibleStorytelling(boolean lVisibleStorytelling) {
        this.lVisibleStorytelling = lVisibleStorytelling;
    }

    public boolean isDisableHomeZoom() {
        return disableHomeZoom;
    }

    public void setDisableHomeZoom(boolean disableHomeZoom) {
        this.disableHomeZoom = disableHomeZoom;
    }

}
