/*
 * Holds one vehicle's latest state as Gson reads it from JSON, and goes between screens through
 * RealTimeData$$Parcelable, which reads and writes these package-private fields directly. There
 * are no setters, so nothing here changes an object after parsing.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * The latest real-time state of one vehicle (map/getRealTimeDataMobile).
 */
@Parcel
public class RealTimeData {
    /**
     * A primitive long, so a JSON answer without "id" leaves 0 rather than null.
     */
    @SerializedName("id")
    long id;

    @SerializedName("number")
    String number;

    @SerializedName("province")
    String province;

    @SerializedName("name")
    String name;

    @SerializedName("imei")
    String imei;

    /**
     * The asset id as text, possibly with a decimal part such as "12.0".
     */
    @SerializedName("asset")
    String asset;

    /**
     * The position is kept as text, combined here and split in lat and lng; nothing in this class
     * checks that they agree.
     */
    @SerializedName("latlng")
    String latlng;

    @SerializedName("lat")
    String lat;

    @SerializedName("lng")
    String lng;

    /**
     * The only field that crosses a parcel as a Serializable; the others go as strings and a long.
     */
    @SerializedName("last_update")
    Date lastUpdate;

    @SerializedName("status")
    String status;

    @SerializedName("object_icon")
    String objectIcon;

    @SerializedName("object_icon_default")
    String objectIconDefault;

    /**
     * Parceler's read creates the object with this constructor before it fills the fields.
     */
    public RealTimeData() {
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public String getName() {
        return name;
    }

    public String getImei() {
        return imei;
    }

    public String getAsset() {
        return asset;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public String getStatus() {
        return status;
    }

    public String getObjectIcon() {
        return objectIcon;
    }

    public String getObjectIconDefault() {
        return objectIconDefault;
    }
}
