package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * One product line of a job being prepared. The inspector ticks it off; checkedTime and
 * checkedBy then hold who checked it and when.
 */
@Parcel
public class PrepareJobProduct {
    @SerializedName("product_detail_id")
    Integer id;

    @SerializedName("pac_id")
    Integer pacId;

    @SerializedName("product_number")
    String partNo;

    @SerializedName("product_description")
    String description;

    @SerializedName("product_expire")
    String expire;

    @SerializedName("product_site_cell")
    String siteCell;

    @SerializedName("product_barcode")
    String barcode;

    @SerializedName("product_qty")
    int qty;

    /**
     * Null while not checked.
     */
    @SerializedName("checked_time")
    Date checkedTime;

    @SerializedName("checked_by")
    String checkedBy;

    /**
     * Checked on this device but not saved yet; not part of the answer.
     */
    boolean newChecked;

    /**
     * Row index in the product table; set on the device, not part of the answer.
     */
    int idx;

    public PrepareJobProduct() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getPacId() {
        return pacId;
    }

    public String getPartNo() {
        return partNo;
    }

    public String getDescription() {
        return description;
    }

    public String getExpire() {
        return expire;
    }

    public String getSiteCell() {
        return siteCell;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getQty() {
        return qty;
    }

    public Date getCheckedTime() {
        return checkedTime;
    }

    public void setCheckedTime(Date checkedTime) {
        this.checkedTime = checkedTime;
    }

    public String getCheckedBy() {
        return checkedBy;
    }

    public void setCheckedBy(String checkedBy) {
        this.checkedBy = checkedBy;
    }

    public boolean isNewChecked() {
        return newChecked;
    }

    public void setNewChecked(boolean newChecked) {
        this.newChecked = newChecked;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
