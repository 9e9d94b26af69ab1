/*
 * Describes one zone as both a Gson JSON target and a Parceler @Parcel type. Each field carries
 * the JSON key it is read from, and PacJobZone$$Parcelable copies the package-private fields
 * directly. The public no-argument constructor gives both a way to create an empty zone before the
 * fields are filled. Besides plain getters and setters, the class has int constants that name
 * values for zoneType, zonePointType and zoneCheckType. Nothing here checks a field against them,
 * so each field accepts any int.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobZone {
    /**
     * An unset zoneType reads as 0, the same as ZONE_TYPE_RECEIVE, so a missing zone_type key
     * cannot be told apart from that value.
     */
    public static final int ZONE_TYPE_RECEIVE = 0;
    public static final int ZONE_TYPE_SHIPPING = 1;

    /**
     * These names start at 1, so 0, the value when zone_point_type is absent, matches neither of
     * them.
     */
    public static final int ZONE_POINT_TYPE_POI = 1;
    public static final int ZONE_POINT_TYPE_HUB = 2;

    /**
     * Only one zoneCheckType value is named; any other int, including 0 when the key is absent,
     * has no constant.
     */
    public static final int ZONE_CHECK_TYPE_START_POINT = 1;

    /**
     * Package-private so PacJobZone$$Parcelable in this package can assign it directly; the same
     * holds for every field below.
     */
    @SerializedName("zone_id")
    int zoneId;

    /**
     * zoneDate and zoneSignatureDate are Dates parsed by Gson and carried in a Parcel as
     * Serializable values; either may be null.
     */
    @SerializedName("zone_date")
    Date zoneDate;

    @SerializedName("zone_user_id")
    int zoneUserId;

    @SerializedName("zone_point_type")
    int zonePointType;

    @SerializedName("zone_point")
    String zonePoint;

    @SerializedName("zone_detail")
    String zoneDetail;

    @SerializedName("zone_check_type")
    int zoneCheckType;

    @SerializedName("zone_type")
    int zoneType;

    /**
     * A double, so a fractional zone_oil_rate keeps its fraction; it is 0.0 when the key is
     * absent.
     */
    @SerializedName("zone_oil_rate")
    double zoneOilRate;

    @SerializedName("zone_check_point")
    String zoneCheckPoint;

    @SerializedName("active_status")
    int activeStatus;

    /**
     * parent_id and pac_id are plain ints and hold 0 when the JSON leaves them out.
     */
    @SerializedName("parent_id")
    int parentId;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("zone_name")
    String zoneName;

    @SerializedName("zone_list_order")
    int zoneListOrder;

    @SerializedName("zone_signature_date")
    Date zoneSignatureDate;

    @SerializedName("zone_signature_name")
    String zoneSignatureName;

    /**
     * The JSON key zone_attachment comes from the annotation, not from the field name.
     * PacJobZone$$Parcelable refers to the field as zoneAttach, so a rename must change both
     * classes. The field is null when the key is absent.
     */
    @SerializedName("zone_attachment")
    List<PacJobAttach> zoneAttach;

    @SerializedName("zone_driver_remark")
    String zoneDriverRemark;

    @SerializedName("zone_zip_code")
    String zoneZipCode;

    /**
     * Used by PacJobZone$$Parcelable.read, which creates the zone with this constructor before
     * setting its fields.
     */
    public PacJobZone() {
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public Date getZoneDate() {
        return zoneDate;
    }

    public void setZoneDate(Date zoneDate) {
        this.zoneDate = zoneDate;
    }

    public int getZoneUserId() {
        return zoneUserId;
    }

    public void setZoneUserId(int zoneUserId) {
        this.zoneUserId = zoneUserId;
    }

    public int getZonePointType() {
        return zonePointType;
    }

    public void setZonePointType(int zonePointType) {
        this.zonePointType = zonePointType;
    }

    public String getZoneDetail() {
        return zoneDetail;
    }

    public void setZoneDetail(String zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public String getZonePoint() {
        return zonePoint;
    }

    public void setZonePoint(String zonePoint) {
        this.zonePoint = zonePoint;
    }

    public int getZoneCheckType() {
        return zoneCheckType;
    }

    public void setZoneCheckType(int zoneCheckType) {
        this.zoneCheckType = zoneCheckType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public double getZoneOilRate() {
        return zoneOilRate;
    }

    public void setZoneOilRate(double zoneOilRate) {
        this.zoneOilRate = zoneOilRate;
    }

    public String getZoneCheckPoint() {
        return zoneCheckPoint;
    }

    public void setZoneCheckPoint(String zoneCheckPoint) {
        this.zoneCheckPoint = zoneCheckPoint;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneListOrder() {
        return zoneListOrder;
    }

    public void setZoneListOrder(int zoneListOrder) {
        this.zoneListOrder = zoneListOrder;
    }

    public Date getZoneSignatureDate() {
        return zoneSignatureDate;
    }

    public void setZoneSignatureDate(Date zoneSignatureDate) {
        this.zoneSignatureDate = zoneSignatureDate;
    }

    public String getZoneSignatureName() {
        return zoneSignatureName;
    }

    public void setZoneSignatureName(String zoneSignatureName) {
        this.zoneSignatureName = zoneSignatureName;
    }

    public List<PacJobAttach> getZoneAttach() {
        return zoneAttach;
    }

    public void setZoneAttach(List<PacJobAttach> zoneAttach) {
        this.zoneAttach = zoneAttach;
    }

    public String getZoneDriverRemark() {
        return zoneDriverRemark;
    }

    public void setZoneDriverRemark(String zoneDriverRemark) {
        this.zoneDriverRemark = zoneDriverRemark;
    }

    public String getZoneZipCode() {
        return zoneZipCode;
    }

    public void setZoneZipCode(String zoneZipCode) {
        this.zoneZipCode = zoneZipCode;
    }
}
