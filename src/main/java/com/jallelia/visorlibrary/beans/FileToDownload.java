/*
 * Pairs a remote URL with a local path and supports Parcel transfer, shallow cloning and value
 * equality. writeToParcel and the Parcel constructor handle the two strings in the same order, and
 * either string may be null.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FileToDownload implements Parcelable,Cloneable  {

	private String url;
	private String pathLocal;

	public FileToDownload(String url, String pathLocal){
		this.url = url;
		this.pathLocal = pathLocal;
	}

	public FileToDownload (Parcel in){
		this.url = in.readString();
		this.pathLocal = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeString(this.pathLocal);
	}

	/**
	 * Android looks up this static field by name to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Creator<FileToDownload> CREATOR = new Creator<FileToDownload>() {
		@Override
		public FileToDownload createFromParcel(Parcel parcel) {
			return new FileToDownload(parcel);
		}

		@Override
		public FileToDownload[] newArray(int i) {
			return new FileToDownload[i];
		}
	};

	public String getUrl() {
		return url;
	}

	public String getPathLocal() {
		return pathLocal;
	}
	@Override
	public int hashCode() {
		// Null fields are skipped rather than hashed, so two nulls give 17.
		int result = 17;
		if (url!=null) {
			result = 31 *result + url.hashCode();
		}
		if (pathLocal!=null) { result = 31 *result + pathLocal.hashCode(); }
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (! (other instanceof FileToDownload)) return false;

		FileToDownload otherFileToDownload = (FileToDownload) other;
		// An instance whose url or path is null equals only itself, because any other such
		// instance fails here.
		if (otherFileToDownload == null || otherFileToDownload.url == null || otherFileToDownload.pathLocal==null) return false;

		return otherFileToDownload.url.equals(url) && otherFileToDownload.pathLocal.equals(pathLocal);
	}

	@Override public FileToDownload clone() {
		// The class implements Cloneable, so the exception cannot be thrown; the copy shares both
		// strings.
		try {
			return (FileToDownload) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}
}
