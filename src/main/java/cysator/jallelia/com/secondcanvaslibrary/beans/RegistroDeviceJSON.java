/*
 * Gson target for a reply carrying a msg string and an int error; with public fields and a no-arg
 * constructor Gson can fill it, leaving error at 0 when the key is absent.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import com.google.gson.annotations.SerializedName;

public class RegistroDeviceJSON{
	@SerializedName("msg")
	public String msg;

	@SerializedName("error")
	public int error;

	public RegistroDeviceJSON(String msg, int error) {
		this.msg = msg;
		this.error = error;
	}

	public RegistroDeviceJSON() {}
}
