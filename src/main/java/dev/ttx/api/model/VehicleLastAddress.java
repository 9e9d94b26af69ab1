package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The last known address of the vehicle doing a job.
 */
@Parcel
public class VehicleLastAddress {
    @SerializedName("address")
    String address;

    /**
     * "lat,lng".
     */
    @SerializedName("latlng")
    String latLng;

    public VehicleLastAddress() {
    }

    public String getAddress() {
        return address;
    }

    public String getLatLng() {
        return latLng;
    }
}
