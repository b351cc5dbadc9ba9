/*
 * Gson maps JSON into this update descriptor. The SerializedName keys bind hyphenated JSON names
 * such as current-version to Java fields.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import com.google.gson.annotations.SerializedName;

public class UpdateFile {
    @SerializedName("current-version")
    public int currentVersion;
    @SerializedName("message")
    public String message;
    @SerializedName("sql-path")
    public String sqlPath;
    /**
     * The SQL size is read as a string, while crc32 is read as a long.
     */
    @SerializedName("sql-size")
    public String sqlSize;
    @SerializedName("crc32")
    public long crc32;

}
