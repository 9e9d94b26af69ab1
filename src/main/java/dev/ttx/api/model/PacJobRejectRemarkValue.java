/*
 * Holds one reject entry that Gson fills from JSON through the serialized names on its fields, and
 * @Parcel lets Parceler copy it through an Android Parcel.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A reject reason recorded on a job, with the driver's remark.
 */
@Parcel
public class PacJobRejectRemarkValue {
    @SerializedName("reject_name")
    String rejectName;

    @SerializedName("reject_detail")
    String rejectDetail;

    @SerializedName("value_remark")
    String valueRemark;

    @SerializedName("value_time")
    Date valueTime;

    public PacJobRejectRemarkValue() {
    }

    public String getRejectName() {
        return rejectName;
    }

    public String getRejectDetail() {
        return rejectDetail;
    }

    public String getValueRemark() {
        return valueRemark;
    }

    public Date getValueTime() {
        return valueTime;
    }
}
