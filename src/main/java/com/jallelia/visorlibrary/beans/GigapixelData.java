/*
 * Describes a tiled image pyramid through its full pixel size, tile edge length and default mode,
 * and derives per-level geometry from them. The last level is the image at full size, and each
 * level below it halves both sides. sizeForLevel and imagesForLevel build on that rule, while
 * levelScale and getMaxScale map zoom scales to levels. clone is shallow, so copies share Size and
 * Mode.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallelia.visorlibrary.util.Helper;

public class GigapixelData implements Parcelable, Cloneable {

	private Size gigapixelSize;
	private float tileSize;
	private Mode mode;

	public GigapixelData(Size gigapixelSize, float tileSize, Mode mode) {
		this.gigapixelSize = gigapixelSize;
		this.tileSize = tileSize;
		this.mode = mode;
	}

	protected GigapixelData(Parcel in) {
		gigapixelSize = in.readParcelable(Size.class.getClassLoader());
		tileSize = in.readFloat();
		mode = in.readParcelable(Mode.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(gigapixelSize, flags);
		dest.writeFloat(tileSize);
		dest.writeParcelable(mode, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GigapixelData> CREATOR = new Creator<GigapixelData>() {
		@Override
		public GigapixelData createFromParcel(Parcel in) {
			return new GigapixelData(in);
		}

		@Override
		public GigapixelData[] newArray(int size) {
			return new GigapixelData[size];
		}
	};

	public Size getGigapixelSize() {
		return gigapixelSize;
	}

	public float getTileSize() {
		return tileSize;
	}

	/**
	 * A null mode, or one without a last level, falls back to the level computed from the image
	 * size.
	 */
	private int getLastLevel(Mode modeSelected) {
		if (modeSelected == null || modeSelected.getLastLevel() == null) return this.lastLevel();
		else return modeSelected.getLastLevel();
	}

	/**
	 * With maxLevel 6, floor(2.58) is 2, so a mode last level of 5 gives 2^7 = 128. The mode's
	 * last level must be non-null because it is unboxed.
	 */
	public static float getMaxScale(Mode mode, int maxLevel) {
		double currentLevel = Math.floor(Math.log(maxLevel) / Math.log(2));
		return (float)Math.pow(2, mode.getLastLevel() + currentLevel);
	}

	public int lastLevel() {
		return (int)Math.ceil(Helper.log(Math.max(this.gigapixelSize.getWidth(), this.gigapixelSize.getHeight()) / this.tileSize, 2));
	}

	public static int lastLevel(Size gigapixelSize, float tileSize) {
		return (int)Math.ceil(Helper.log(Math.max(gigapixelSize.getWidth(), gigapixelSize.getHeight()) / tileSize, 2));
	}

	/**
	 * With last level 7 and level 5, each side is divided by 4, so 37888x51712 becomes 9472x12928.
	 */
	public Size sizeForLevel(int level) {
		int lastLevel = this.lastLevel();
		return new Size((float)((double)this.gigapixelSize.getWidth() / Math.pow(2, (double)(lastLevel - level))), (float)((double)this.gigapixelSize.getHeight() / Math.pow(2, (double)(lastLevel - level))));
	}

	/**
	 * Partial tiles round up: 9472/512 = 18.5 and 12928/512 = 25.25 give a 19x26 grid.
	 */
	public Dimension imagesForLevel(int level) {
		Size sizeForLevel = this.sizeForLevel(level);
		return new Dimension((int)Math.ceil(sizeForLevel.getWidth() / this.tileSize), (int)Math.ceil(sizeForLevel.getHeight() / this.tileSize));
	}

	public double sizeScale(float scale, int level) {
		double tile = this.tileSize * scale;
		return tile / Math.pow(2, (double)level);
	}

	//Sirve para calcular cual seria el level de la imagen si hicieramos un zoom sin que nos cachee mas imagenes
	public int levelScale(float scale, Mode modeSelected) {
		double log = Helper.log((double)scale, 2);
		int maxZoomLevel = this.getLastLevel(modeSelected);
		int plusOne = (int)Math.min(Math.floor(log) + 1, maxZoomLevel);
		int minus1 = plusOne - 1;
		double max = Math.pow(2, plusOne);
		double min = Math.pow(2, minus1);
		double avg = min - (min - max) / 2;

		// avg is the midpoint of 2^minus1 and 2^plusOne. With plusOne 3 that is 6, so scale 5
		// gives 2 and scale 7 gives 3.
		int modeNumberLevel = scale < avg ? minus1 : plusOne;
		return Math.min(modeNumberLevel, this.getLastLevel(modeSelected));
	}

	public Mode getMode() {
		return mode;
	}

	@Override public GigapixelData clone() {
		try {
			return (GigapixelData) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

}
