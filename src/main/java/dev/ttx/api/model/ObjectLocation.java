/*
 * Gson holder for an object's position, kept as one unparsed coordinate string; null when absent.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class ObjectLocation {
    /**
     * "lat,lng".
     */
    @SerializedName("location")
    String location;

    public ObjectLocation() {
    }

    public String getLocation() {
        return location;
    }
}
