/*
 * Plain data holder for a point with id, order, type, name, address, a latlng string and two
 * radius values. Gson fills it from the snake_case JSON keys named in the annotations, and
 * Poi$$Parcelable copies the same nine fields to and from a Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The Parcel read path calls new Poi(), so the class must keep a no-argument constructor. The
 * fields are package-private so that wrapper can set them directly.
 */
@Parcel
public class Poi {
    /**
     * When a key is absent from the JSON, Gson leaves the field at its Java default: 0 for ints
     * and doubles, null for Strings.
     */
    @SerializedName("poi_id")
    int poiId;
    @SerializedName("poi_order")
    int poiOrder;
    @SerializedName("poi_type_id")
    int poiTypeId;
    @SerializedName("poi_type_name")
    String poiTypeName;
    @SerializedName("poi_name")
    String poiName;
    @SerializedName("poi_address")
    String poiAddress;
    /**
     * Kept as one raw String. Nothing here parses or splits it.
     */
    @SerializedName("poi_latlng")
    String poiLatlng;
    @SerializedName("poi_radius")
    double poiRadius;
    /**
     * A new field goes through a Parcel only if Poi$$Parcelable writes and reads it at the same
     * position.
     */
    @SerializedName("radius_distance")
    double radiusDistance;

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public int getPoiOrder() {
        return poiOrder;
    }

    public void setPoiOrder(int poiOrder) {
        this.poiOrder = poiOrder;
    }

    public int getPoiTypeId() {
        return poiTypeId;
    }

    public void setPoiTypeId(int poiTypeId) {
        this.poiTypeId = poiTypeId;
    }

    public String getPoiTypeName() {
        return poiTypeName;
    }

    public void setPoiTypeName(String poiTypeName) {
        this.poiTypeName = poiTypeName;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getPoiLatlng() {
        return poiLatlng;
    }

    public void setPoiLatlng(String poiLatlng) {
        this.poiLatlng = poiLatlng;
    }

    public double getPoiRadius() {
        return poiRadius;
    }

    public void setPoiRadius(double poiRadius) {
        this.poiRadius = poiRadius;
    }

    public double getRadiusDistance() {
        return radiusDistance;
    }

    public void setRadiusDistance(double radiusDistance) {
        this.radiusDistance = radiusDistance;
    }
}
