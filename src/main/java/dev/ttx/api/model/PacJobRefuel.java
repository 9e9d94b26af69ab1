/*
 * Holds one refuel record in a form that both Gson and Parceler fill. @SerializedName binds each
 * field to its JSON key, and @Parcel lets PacJobRefuel$$Parcelable copy the package-private fields
 * straight into and out of a Parcel. The no-argument constructor is what that reader calls before
 * it assigns fields one by one. Getters and setters do nothing beyond reading or assigning a
 * field.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobRefuel {

    /**
     * Fields stay package-private because PacJobRefuel$$Parcelable in this package reads and
     * assigns them directly; making them private would break that class.
     */
    @SerializedName("refuel_id")
    int id;

    @SerializedName("refuel_no")
    String no;

    @SerializedName("refuel_driver_id")
    int driverId;

    @SerializedName("refuel_object_id")
    int objectId;

    /**
     * Litre, money and mileage are doubles, so JSON numbers with fractions keep them, and each
     * stays 0.0 when the JSON has no such key.
     */
    @SerializedName("refuel_amount_litre")
    double amountLitre;

    @SerializedName("refuel_amount_money")
    double amountMoney;

    @SerializedName("refuel_object_mileage")
    double objectMileage;

    @SerializedName("refuel_location_latlng")
    String locationLatlng;

    @SerializedName("refuel_location_address")
    String locationAddress;

    @SerializedName("refuel_location_poi")
    String locationPoi;

    @SerializedName("refuel_location_poi_distance")
    double locationPoiDistance;

    @SerializedName("refuel_remark")
    String remark;

    /**
     * Gson turns the created_date value into a Date, and the parcel code carries it as a
     * Serializable, so a null date passes through both unchanged.
     */
    @SerializedName("created_date")
    Date createdDate;

    @SerializedName("created_by")
    String createdBy;

    /**
     * Stays null when the JSON has no refuel_attach_list key; the parcel code writes that as -1
     * and reads it back as null, not as an empty list.
     */
    @SerializedName("refuel_attach_list")
    List<PacJobRefuelAttach> pacJobRefuelAttachList;

    /**
     * Needed by the parcel reader, which builds the object with new PacJobRefuel() and then sets
     * each field.
     */
    public PacJobRefuel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public double getAmountLitre() {
        return amountLitre;
    }

    public void setAmountLitre(double amountLitre) {
        this.amountLitre = amountLitre;
    }

    public double getAmountMoney() {
        return amountMoney;
    }

    public void setAmountMoney(double amountMoney) {
        this.amountMoney = amountMoney;
    }

    public double getObjectMileage() {
        return objectMileage;
    }

    public void setObjectMileage(double objectMileage) {
        this.objectMileage = objectMileage;
    }

    /**
     * This int overload widens to double, so setObjectMileage(1200) stores 1200.0. An int argument
     * picks this overload and a double argument picks the one above.
     */
    public void setObjectMileage(int objectMileage) {
        this.objectMileage = objectMileage;
    }

    public String getLocationLatlng() {
        return locationLatlng;
    }

    public void setLocationLatlng(String locationLatlng) {
        this.locationLatlng = locationLatlng;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationPoi() {
        return locationPoi;
    }

    public void setLocationPoi(String locationPoi) {
        this.locationPoi = locationPoi;
    }

    public double getLocationPoiDistance() {
        return locationPoiDistance;
    }

    public void setLocationPoiDistance(double locationPoiDistance) {
        this.locationPoiDistance = locationPoiDistance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public List<PacJobRefuelAttach> getPacJobRefuelAttachList() {
        return pacJobRefuelAttachList;
    }

    public void setPacJobRefuelAttachList(List<PacJobRefuelAttach> pacJobRefuelAttachList) {
        this.pacJobRefuelAttachList = pacJobRefuelAttachList;
    }
}
