/*
 * Holds one job as Gson reads it from JSON, with each field bound to a wire name by
 * @SerializedName. @Parcel lets Parceler's generated wrapper copy every field, idx included, into
 * an Android Parcel and back. Most fields only have getters; status, the three acceptance fields
 * and idx also have setters, so the device can change them.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * A job as seen by the warehouse while its products are being prepared. status: 0 new,
 * 1 accepted, 2 pending, 98 success, 99 canceled.
 */
@Parcel
public class PrepareJob {
    /**
     * Boxed so a missing pac_id stays null; the Parcel wrapper writes -1 for null, or 1 followed
     * by the value.
     */
    @SerializedName("pac_id")
    Integer id;

    @SerializedName("pac_jobcol_TransportOrderNo")
    String orderNo;

    @SerializedName("pac_job_owner_username")
    String ownerName;

    @SerializedName("pac_jobcol_CustomerName")
    String customerName;

    @SerializedName("pac_jobcol_AddressDelivery")
    String customerAddress;

    @SerializedName("product_sum_qty")
    int productSumQty;

    /**
     * Primitive, so a missing prepare_status is left at 0, the same code the class comment gives a
     * new job.
     */
    @SerializedName("prepare_status")
    int status;

    @SerializedName("prepare_accept_by")
    String acceptBy;

    @SerializedName("prepare_accept_by_name")
    String acceptByName;

    @SerializedName("prepare_accept_date")
    Date acceptDate;

    /**
     * Row index in the job table; set on the device, not part of the answer.
     */
    int idx;

    public PrepareJob() {
    }

    public Integer getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public int getProductSumQty() {
        return productSumQty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAcceptBy() {
        return acceptBy;
    }

    public void setAcceptBy(String acceptBy) {
        this.acceptBy = acceptBy;
    }

    public String getAcceptByName() {
        return acceptByName;
    }

    public void setAcceptByName(String acceptByName) {
        this.acceptByName = acceptByName;
    }

    public Date getAcceptDate() {
        return acceptDate;
    }

    public void setAcceptDate(Date acceptDate) {
        this.acceptDate = acceptDate;
    }

    public int getIdx() {
        return idx;
    }

    /**
     * idx is written to the parcel as well, so a value set here survives when the job is passed
     * through its Parcelable wrapper.
     */
    public void setIdx(int idx) {
        this.idx = idx;
    }
}
