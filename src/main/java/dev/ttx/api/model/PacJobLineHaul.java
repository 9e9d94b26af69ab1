package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * A line-haul document: products carried from the pickup side to a hub by one vehicle.
 * Its status is derived from these fields by DataUtils.getLineHalStatusCode.
 */
@Parcel
public class PacJobLineHaul {
    @SerializedName("lh_id")
    int id;

    @SerializedName("lh_doc_no")
    String docNo;

    /**
     * 0 while no hub is assigned.
     */
    @SerializedName("hub_id")
    int hubId;

    @SerializedName("hub_name")
    String hubName;

    /**
     * 0 while no vehicle is assigned.
     */
    @SerializedName("object_id")
    int objectId;

    @SerializedName("object_number")
    String objectNumber;

    @SerializedName("created_date")
    Date createdDate;

    /**
     * Null until the pickup side has signed.
     */
    @SerializedName("lh_signature_date_pickup")
    Date signatureDatePickup;

    /**
     * Null until the receiving hub has signed.
     */
    @SerializedName("lh_signature_date_receive")
    Date signatureDateReceive;

    @SerializedName("product_list")
    List<PacJobLineHaulProduct> pacJobLineHaulProductList;

    public PacJobLineHaul() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocNo() {
        return docNo;
    }

    public int getHubId() {
        return hubId;
    }

    public String getHubName() {
        return hubName;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getSignatureDatePickup() {
        return signatureDatePickup;
    }

    public Date getSignatureDateReceive() {
        return signatureDateReceive;
    }

    public List<PacJobLineHaulProduct> getPacJobLineHaulProductList() {
        return pacJobLineHaulProductList;
    }

    public void setPacJobLineHaulProductList(List<PacJobLineHaulProduct> pacJobLineHaulProductList) {
        this.pacJobLineHaulProductList = pacJobLineHaulProductList;
    }
}
