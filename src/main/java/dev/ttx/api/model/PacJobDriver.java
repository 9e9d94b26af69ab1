package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle with its driver that a job or a line-haul can be assigned to.
 */
public class PacJobDriver {
    @SerializedName("object_id")
    int id;

    @SerializedName("object_number")
    String number;

    @SerializedName("object_name")
    String name;

    /**
     * The object type number as text.
     */
    @SerializedName("object_type")
    String typeName;

    @SerializedName("object_vendor_type")
    String vendorType;

    public PacJobDriver() {
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getVendorType() {
        return vendorType;
    }
}
