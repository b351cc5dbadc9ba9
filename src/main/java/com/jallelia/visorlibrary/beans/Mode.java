/*
 * Mode pairs a FileToDownload with an optional level number and carries both across Android
 * Parcels through CREATOR, the Parcel constructor and writeToParcel. Two modes are equal when the
 * values of their urls' getUrl() and their levels match.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Mode implements Parcelable, Cloneable{

	private FileToDownload url;
	private Integer lastLevel;

	protected Mode(Parcel in) {
		// Reads must follow writeToParcel's order: the url first, then the level int.
		url = in.readParcelable(FileToDownload.class.getClassLoader());
		// A null level travels as -1, so a level of -1 also reads back as null.
		int tmpLastLevel = in.readInt();
		if (tmpLastLevel == -1)
			this.lastLevel = null;
		else
			this.lastLevel = tmpLastLevel;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(url, flags);
		if (this.lastLevel != null)
			dest.writeInt(lastLevel);
		else
			dest.writeInt(-1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Mode> CREATOR = new Creator<Mode>() {
		@Override
		public Mode createFromParcel(Parcel in) {
			return new Mode(in);
		}

		@Override
		public Mode[] newArray(int size) {
			return new Mode[size];
		}
	};

	public Mode(FileToDownload url, Integer lastLevel) {
		super();
		this.url = url;
		this.lastLevel = lastLevel;
	}

	public FileToDownload getUrl() {
		return url;
	}

	public Integer getLastLevel() {
		return lastLevel;
	}

	@Override
	public int hashCode() {
		int result = 17;
		if (url != null)
			result = 31 * result + url.hashCode();
		if (lastLevel != null)
			result = 31 * result + lastLevel;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof Mode))
			return false;

		Mode ref = (Mode) obj;

		// A null url on either side compares as a null getUrl() value, so two url-less modes with
		// equal levels are equal.
		return Objects.equals(ref.url == null ? null : ref.url.getUrl(), this.url == null ? null : this.url.getUrl())
				&& Objects.equals(ref.lastLevel, this.lastLevel);
	}

	@Override
	public Mode clone() {
		try {
			// The copy is shallow: it shares this instance's FileToDownload object.
			return (Mode) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}
}
