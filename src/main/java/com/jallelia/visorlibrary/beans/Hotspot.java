/*
 * Rectangle data described by an origin, a base width and height, plus a final width and height.
 * All six floats pass through a Parcel in one fixed order.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Hotspot implements Parcelable{

	private float origin0X;
	private float origin0Y;
	private float width0;
	private float height0;
	private float widthFinal;
	private float heightFinal;

	public float getOrigin0X() {
		return origin0X;
	}

	public float getOrigin0Y() {
		return origin0Y;
	}

	public float getWidth0() {
		return width0;
	}

	public float getHeight0() {
		return height0;
	}

	public float getWidthFinal() {
		return widthFinal;
	}

	public float getHeightFinal() {
		return heightFinal;
	}

	public Hotspot(float origin0X, float origin0Y, float width0, float height0){
		this.origin0X = origin0X;
		this.origin0Y = origin0Y;
		this.width0 = width0;
		this.height0 = height0;
		this.widthFinal = widthFinal;
		this.heightFinal = heightFinal;
	}

	public Hotspot(float origin0X, float origin0Y, float width0, float height0, float widthFinal, float heightFinal){
		this.origin0X = origin0X;
		this.origin0Y = origin0Y;
		this.width0 = width0;
		this.height0 = height0;
		this.widthFinal = widthFinal;
		this.heightFinal = heightFinal;
	}

	/**
	 * Reads in exactly the order writeToParcel writes. A field added to only one of the two
	 * methods would shift every later value.
	 */
	protected Hotspot(Parcel in) {
		origin0X = in.readFloat();
		origin0Y = in.readFloat();
		width0 = in.readFloat();
		height0 = in.readFloat();
		widthFinal = in.readFloat();
		heightFinal = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(origin0X);
		dest.writeFloat(origin0Y);
		dest.writeFloat(width0);
		dest.writeFloat(height0);
		dest.writeFloat(widthFinal);
		dest.writeFloat(heightFinal);
	}

	/**
	 * Android finds this static field by name when unparceling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Creator<Hotspot> CREATOR = new Creator<Hotspot>() {
		@Override
		public Hotspot createFromParcel(Parcel in) {
			return new Hotspot(in);
		}

		@Override
		public Hotspot[] newArray(int size) {
			return new Hotspot[size];
		}
	};
}
