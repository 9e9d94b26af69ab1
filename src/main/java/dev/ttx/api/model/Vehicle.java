/*
 * Data holder for one tracked vehicle object: its ids, IMEI, number plate, names, car details,
 * driver, limits and last known state, time and position. Gson fills the annotated fields from
 * JSON. Vehicle$$Parcelable copies every field, including the nested RealTimeData, VehicleExpire
 * and LastPark list, to and from an Android Parcel. Plain getters and setters expose each field.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Parcel reading calls new Vehicle(), so a no-argument constructor must remain. The fields stay
 * package-private because the wrapper reads and writes them directly.
 */
@Parcel
public class Vehicle {
    /**
     * The int fields stay 0 when their JSON key is missing, since Gson only sets the keys it
     * finds.
     */
    @SerializedName("object_id")
    int objectId;
    @SerializedName("object_asset_id")
    int objectAssetId;
    /**
     * The JSON key uses uppercase letters, and it must match the payload exactly.
     */
    @SerializedName("object_IMEI")
    String objectIMEI;
    @SerializedName("object_overspeed")
    int objectOverSpeed;
    @SerializedName("object_park_limit")
    int objectParkLimit;
    @SerializedName("object_number")
    String objectNumber;
    @SerializedName("object_name")
    String objectName;
    @SerializedName("object_car_model")
    String objectCarModel;
    @SerializedName("object_number_province")
    String objectNumberProvince;
    @SerializedName("categories_id")
    int categoriesId;
    @SerializedName("categories_icon")
    String categoriesIcon;
    @SerializedName("object_car_type")
    String objectCarType;
    @SerializedName("object_user_username")
    String objectUserUsername;
    @SerializedName("object_driver")
    String objectDriver;
    @SerializedName("object_simnumber")
    String objectSimNumber;
    @SerializedName("object_car_chassis")
    String objectCarChassis;
    /**
     * Stored as a String, not a number. Nothing here converts it.
     */
    @SerializedName("object_overtemp")
    String objectOverTemp;
    @SerializedName("object_last_state")
    String objectLastState;
    @SerializedName("object_last_position")
    String objectLastPosition;
    /**
     * The only Date field. In a Parcel it is carried as a Serializable rather than a primitive.
     */
    @SerializedName("object_last_time")
    Date objectLastTime;
    RealTimeData realTimeData;
    VehicleExpire vehicleExpire;
    /**
     * A null list and an empty list survive a Parcel round trip as different values. After
     * reading, the list is always an ArrayList unless it was null.
     */
    List<LastPark> lastParkList;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getObjectAssetId() {
        return objectAssetId;
    }

    public void setObjectAssetId(int objectAssetId) {
        this.objectAssetId = objectAssetId;
    }

    public String getObjectIMEI() {
        return objectIMEI;
    }

    public void setObjectIMEI(String objectIMEI) {
        this.objectIMEI = objectIMEI;
    }

    public int getObjectOverSpeed() {
        return objectOverSpeed;
    }

    public void setObjectOverSpeed(int objectOverSpeed) {
        this.objectOverSpeed = objectOverSpeed;
    }

    public int getObjectParkLimit() {
        return objectParkLimit;
    }

    public void setObjectParkLimit(int objectParkLimit) {
        this.objectParkLimit = objectParkLimit;
    }

    public String getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        this.objectNumber = objectNumber;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectCarModel() {
        return objectCarModel;
    }

    public void setObjectCarModel(String objectCarModel) {
        this.objectCarModel = objectCarModel;
    }

    public String getObjectNumberProvince() {
        return objectNumberProvince;
    }

    public void setObjectNumberProvince(String objectNumberProvince) {
        this.objectNumberProvince = objectNumberProvince;
    }

    public int getCategoriesId() {
        return categoriesId;
    }

    public void setCategoriesId(int categoriesId) {
        this.categoriesId = categoriesId;
    }

    public String getCategoriesIcon() {
        return categoriesIcon;
    }

    public void setCategoriesIcon(String categoriesIcon) {
        this.categoriesIcon = categoriesIcon;
    }

    public String getObjectCarType() {
        return objectCarType;
    }

    public void setObjectCarType(String objectCarType) {
        this.objectCarType = objectCarType;
    }

    public String getObjectUserUsername() {
        return objectUserUsername;
    }

    public void setObjectUserUsername(String objectUserUsername) {
        this.objectUserUsername = objectUserUsername;
    }

    public String getObjectDriver() {
        return objectDriver;
    }

    public void setObjectDriver(String objectDriver) {
        this.objectDriver = objectDriver;
    }

    public String getObjectSimNumber() {
        return objectSimNumber;
    }

    public void setObjectSimNumber(String objectSimNumber) {
        this.objectSimNumber = objectSimNumber;
    }

    public String getObjectCarChassis() {
        return objectCarChassis;
    }

    public void setObjectCarChassis(String objectCarChassis) {
        this.objectCarChassis = objectCarChassis;
    }

    public String getObjectOverTemp() {
        return objectOverTemp;
    }

    public void setObjectOverTemp(String objectOverTemp) {
        this.objectOverTemp = objectOverTemp;
    }

    public String getObjectLastState() {
        return objectLastState;
    }

    public void setObjectLastState(String objectLastState) {
        this.objectLastState = objectLastState;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    public void setObjectLastPosition(String objectLastPosition) {
        this.objectLastPosition = objectLastPosition;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it changes this Vehicle's
     * value too.
     */
    public Date getObjectLastTime() {
        return objectLastTime;
    }

    /**
     * Stores the caller's Date reference as given. Later changes to that Date show up in this
     * Vehicle.
     */
    public void setObjectLastTime(Date objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    public RealTimeData getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(RealTimeData realTimeData) {
        this.realTimeData = realTimeData;
    }

    public VehicleExpire getVehicleExpire() {
        return vehicleExpire;
    }

    public void setVehicleExpire(VehicleExpire vehicleExpire) {
        this.vehicleExpire = vehicleExpire;
    }

    /**
     * Returns the list itself, not a copy, so additions by the caller change what gets parcelled
     * next.
     */
    public List<LastPark> getLastParkList() {
        return lastParkList;
    }

    /**
     * Keeps the given reference. Passing null makes the Parcel write the -1 null marker.
     */
    public void setLastParkList(List<LastPark> lastParkList) {
        this.lastParkList = lastParkList;
    }
}
