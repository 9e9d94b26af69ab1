/*
 * Holds one route break point as Gson reads it from JSON; Parceler copies its five fields into and
 * out of an Android Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One break point of a route.
 */
@Parcel
public class PacJobDirectionList {
    @SerializedName("direction_id")
    int directionId;

    @SerializedName("direction_list_order")
    int directionListOrder;

    @SerializedName("direction_address")
    String directionAddress;

    /**
     * "lat,lng".
     */
    @SerializedName("direction_latlng")
    String directionLatLng;

    /**
     * 1 once checked in, otherwise 0.
     */
    @SerializedName("direction_check_in")
    int directionCheckIn;

    public PacJobDirectionList() {
    }

    public int getDirectionId() {
        return directionId;
    }

    public int getDirectionListOrder() {
        return directionListOrder;
    }

    public String getDirectionAddress() {
        return directionAddress;
    }

    public String getDirectionLatLng() {
        return directionLatLng;
    }

    public int getDirectionCheckIn() {
        return directionCheckIn;
    }

    /**
     * This is the only setter, so a check-in can be marked on the device. The Parcelable wrapper
     * writes this field, so a copy passed in a Parcel keeps the change.
     */
    public void setDirectionCheckIn(int directionCheckIn) {
        this.directionCheckIn = directionCheckIn;
    }
}
