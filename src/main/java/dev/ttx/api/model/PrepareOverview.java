/*
 * Holds an owner name and job count that Gson fills from the annotated JSON keys, plus idx. idx
 * has no annotation, so by default Gson maps it by its field name. All three fields travel through
 * PrepareOverview$$Parcelable.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PrepareOverview {
    @SerializedName("pac_job_owner_username")
    String ownerName;
    @SerializedName("owner_job_count")
    int ownerJobCount;
    int idx;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getOwnerJobCount() {
        return ownerJobCount;
    }

    public void setOwnerJobCount(int ownerJobCount) {
        this.ownerJobCount = ownerJobCount;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
