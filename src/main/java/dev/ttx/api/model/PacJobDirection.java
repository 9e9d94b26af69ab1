/*
 * Holds the break points of a route as Gson reads them from the direction_list array, so Parceler
 * can pass them in an Android Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * The break points of a multi-point route.
 */
@Parcel
public class PacJobDirection {
    @SerializedName("direction_list")
    List<PacJobDirectionList> directionList;

    public PacJobDirection() {
    }

    public List<PacJobDirectionList> getDirectionList() {
        return directionList;
    }
}
