package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A reason a driver can give for not completing a job.
 */
@Parcel
public class PacJobRejectRemark {
    @SerializedName("reject_id")
    int id;

    @SerializedName("reject_name")
    String name;

    @SerializedName("reject_detail")
    String detail;

    public PacJobRejectRemark() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }
}
