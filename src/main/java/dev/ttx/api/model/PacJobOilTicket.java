/*
 * Holds one fuel ticket record: ids linking it to a job and a gas station, a ticket number and
 * detail, a liter amount, driver and issuer signature dates, a status code, and contact and zone
 * data. Gson fills the fields through their @SerializedName keys. @Parcel lets
 * PacJobOilTicket$$Parcelable access the package-private fields directly, so any field change must
 * be mirrored in that wrapper's write and read. The getters and setters pass values straight
 * through with no checks or conversions.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobOilTicket {
    /**
     * The three ids and the status are plain ints that stay 0 when their JSON key is absent. A 0
     * therefore cannot be told apart from a missing value.
     */
    @SerializedName("ticket_id")
    int ticketId;

    @SerializedName("ticket_pac_id")
    int ticketPacId;

    @SerializedName("ticket_gas_station_id")
    int ticketGasStationId;

    @SerializedName("ticket_number")
    String ticketNumber;

    @SerializedName("ticket_detail")
    String ticketDetail;

    /**
     * A double, so amounts with fractions, such as 12.5, keep their decimal part through both JSON
     * and the parcel.
     */
    @SerializedName("ticket_liter")
    double ticketLiter;

    @SerializedName("ticket_remark")
    String ticketRemark;

    /**
     * The two signature dates are independent, and either may be null when its key is missing or
     * null in the JSON.
     */
    @SerializedName("ticket_signature_driver_date")
    Date ticketSignatureDriverDate;

    @SerializedName("ticket_signature_issuer_date")
    Date ticketSignatureIssuerDate;

    /**
     * An unconstrained int; the model gives no meaning to particular values.
     */
    @SerializedName("ticket_status")
    int ticketStatus;

    @SerializedName("ticket_name")
    String ticketName;

    @SerializedName("ticket_tel")
    String ticketTel;

    @SerializedName("ticket_zone_name")
    String ticketZoneName;

    /**
     * Kept as one String. No parsing into separate latitude and longitude happens in this class.
     */
    @SerializedName("ticket_zone_latlng")
    String ticketZoneLatLng;

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketPacId() {
        return ticketPacId;
    }

    public void setTicketPacId(int ticketPacId) {
        this.ticketPacId = ticketPacId;
    }

    public int getTicketGasStationId() {
        return ticketGasStationId;
    }

    public void setTicketGasStationId(int ticketGasStationId) {
        this.ticketGasStationId = ticketGasStationId;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketDetail() {
        return ticketDetail;
    }

    public void setTicketDetail(String ticketDetail) {
        this.ticketDetail = ticketDetail;
    }

    public double getTicketLiter() {
        return ticketLiter;
    }

    /**
     * Accepts any double, including negative values, NaN or infinity, since the setter stores its
     * argument unchanged.
     */
    public void setTicketLiter(double ticketLiter) {
        this.ticketLiter = ticketLiter;
    }

    public String getTicketRemark() {
        return ticketRemark;
    }

    public void setTicketRemark(String ticketRemark) {
        this.ticketRemark = ticketRemark;
    }

    public Date getTicketSignatureDriverDate() {
        return ticketSignatureDriverDate;
    }

    public void setTicketSignatureDriverDate(Date ticketSignatureDriverDate) {
        this.ticketSignatureDriverDate = ticketSignatureDriverDate;
    }

    public Date getTicketSignatureIssuerDate() {
        return ticketSignatureIssuerDate;
    }

    public void setTicketSignatureIssuerDate(Date ticketSignatureIssuerDate) {
        this.ticketSignatureIssuerDate = ticketSignatureIssuerDate;
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketTel() {
        return ticketTel;
    }

    public void setTicketTel(String ticketTel) {
        this.ticketTel = ticketTel;
    }

    public String getTicketZoneName() {
        return ticketZoneName;
    }

    public void setTicketZoneName(String ticketZoneName) {
        this.ticketZoneName = ticketZoneName;
    }

    public String getTicketZoneLatLng() {
        return ticketZoneLatLng;
    }

    public void setTicketZoneLatLng(String ticketZoneLatLng) {
        this.ticketZoneLatLng = ticketZoneLatLng;
    }
}
