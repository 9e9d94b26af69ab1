/*
 * Gson holder for one address in two short forms, short_address and short_address_en; each is null
 * when its key is absent.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class GeoCode {
    @SerializedName("short_address")
    String shortAddress;

    @SerializedName("short_address_en")
    String shortAddressEn;

    public GeoCode() {
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getShortAddressEn() {
        return shortAddressEn;
    }
}
