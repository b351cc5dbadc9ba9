/*
 * Holds a width and height pair of floats that can be written to and rebuilt from an Android
 * Parcel.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Size implements Parcelable {

	private float width;
	private float height;

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Reads the floats in the order writeToParcel writes them, width then height; changing one
	 * order without the other would swap the two values.
	 */
	protected Size(Parcel in) {
		width = in.readFloat();
		height = in.readFloat();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(width);
		dest.writeFloat(height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The framework finds this static CREATOR by name to rebuild Size objects and arrays from a
	 * Parcel.
	 */
	public static final Creator<Size> CREATOR = new Creator<Size>() {
		@Override
		public Size createFromParcel(Parcel in) {
			return new Size(in);
		}

		@Override
		public Size[] newArray(int size) {
			return new Size[size];
		}
	};

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
