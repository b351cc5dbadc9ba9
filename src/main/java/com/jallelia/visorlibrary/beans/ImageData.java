/*
 * Pairs a FileToDownload with an int method code in final fields. It is sent through a Parcel by
 * nesting the FileToDownload with writeParcelable.
 */
package com.jallelia.visorlibrary.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageData implements Parcelable,Cloneable {

	private final FileToDownload url;
	private final int methodToDownload;

	public ImageData(FileToDownload url, int methodToDownload) {
		this.url = url;
		this.methodToDownload = methodToDownload;
	}

	protected ImageData(Parcel in) {
		// The class loader lets readParcelable find FileToDownload's CREATOR. The url is read
		// before the int, mirroring writeToParcel.
		url = in.readParcelable(FileToDownload.class.getClassLoader());
		methodToDownload = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(url, flags);
		dest.writeInt(methodToDownload);
	}

	public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
		@Override
		public ImageData createFromParcel(Parcel in) {
			return new ImageData(in);
		}

		@Override
		public ImageData[] newArray(int size) {
			return new ImageData[size];
		}
	};

	public FileToDownload getUrl() {
		return url;
	}

	public int getMethodToDownload() {
		return methodToDownload;
	}

	
}
