package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The value given to one job option in one zone.
 */
@Parcel
public class PacJobOptionValue {
    @SerializedName("option_id")
    int optionId;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("zone_id")
    int zoneId;

    /**
     * Empty when no value was given.
     */
    @SerializedName("option_value")
    String optionValue;

    public PacJobOptionValue() {
    }

    public int getOptionId() {
        return optionId;
    }

    public int getPacId() {
        return pacId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getOptionValue() {
        return optionValue;
    }
}
