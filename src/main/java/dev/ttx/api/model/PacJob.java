/*
 * Holds one job record as a plain data object. Gson fills its fields from JSON using the
 * @SerializedName keys, and PacJob$$Parcelable copies the same fields into and out of an Android
 * Parcel through direct field access. The int constants name codes held in status, pacJobType,
 * jobMode and jobModeCondition, and isMultiDest and isOneDest test pacJobType against two of them.
 * Getters and setters read and assign fields with no checks and no copying, so lists and nested
 * objects are shared with callers.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * No constructor is declared, so the implicit public no-argument one is what
 * PacJob$$Parcelable.read calls and what Gson can use. Fields are package-private because
 * PacJob$$Parcelable, in the same package, reads and writes them directly in a fixed order. A new
 * field must be added to both its write and read at matching positions, or every value after it
 * shifts.
 */
@Parcel
public class PacJob {

    /**
     * Codes for the status field. A job whose JSON lacks pac_job_status keeps the int default 0
     * and so reads as STATUS_NEW. setStatus accepts any int, so values other than 0, 1, 2, 97, 98
     * and 99 pass through unchanged.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_IN_HUB = 1;
    public static final int STATUS_IN_CAR = 2;
    public static final int STATUS_RECEIVER_REJECT = 97;
    public static final int STATUS_CANCEL = 99;
    public static final int STATUS_CLOSED = 98;

    /**
     * Codes for pacJobType, tested by isMultiDest and isOneDest. With no pac_job_type key the
     * field stays 0, which counts as one destination.
     */
    public static final int PACJOB_TYPE_ONE_DEST = 0;
    public static final int PACJOB_TYPE_MULTI_DEST = 1;

    public static final String PACJOB_VIEW_DOC_TYPE_FILE = "F";
    public static final String PACJOB_VIEW_DOC_TYPE_BASE64 = "S";

    /**
     * Codes for jobMode start at 1, so a job with no pac_job_mode key keeps 0, which equals none
     * of them.
     */
    public static final int JOB_MODE_RECEIVE_ON_VENDOR_LOCATION = 1;
    public static final int JOB_MODE_VENDOR_SEND_TO_HUB = 2;
    public static final int JOB_MODE_HUB_TO_HUB = 3;

    /**
     * Codes for jobModeCondition start at 0, so a job with no pac_job_mode_condition key keeps 0
     * and cannot be told apart from JOB_MODE_CONDITION_VENDOR_SEND_TO_HUB.
     */
    public static final int JOB_MODE_CONDITION_VENDOR_SEND_TO_HUB = 0;
    public static final int JOB_MODE_CONDITION_PICK_BACK = 1;
    public static final int JOB_MODE_CONDITION_RECEIVE_AT_VENDOR = 2;

    @SerializedName("pac_id")
    int pacId;
    @SerializedName("object_id")
    int objectId;
    @SerializedName("pac_job_mode")
    int jobMode;
    @SerializedName("pac_job_mode_name")
    String jobModeName;
    @SerializedName("pac_job_mode_condition")
    int jobModeCondition;
    @SerializedName("pac_job_mode_condition_name")
    String jobModeConditionName;
    /**
     * owner is filled from the owner-username key and ownerName from a separate key; nothing here
     * keeps the two in step.
     */
    @SerializedName("pac_job_owner_username")
    String owner;
    @SerializedName("pac_job_owner_name")
    String ownerName;
    @SerializedName("pac_job_hub_id")
    int hubId;
    @SerializedName("pac_job_zip_code")
    int zipCode;
    @SerializedName("pac_job_type")
    int pacJobType;
    @SerializedName("pac_job_workname")
    String workName;

    @SerializedName("pac_jobcol_carType")
    String carType;

    @SerializedName("pac_jobcol_ShipmentNo")
    String shipmentNo;

    @SerializedName("pac_jobcol_LicensePlateTrailer")
    String licensePlateTrailer;

    @SerializedName("pac_jobcol_DriverName")
    String driverName;

    /**
     * These customer fields are flat copies from the pac_jobcol_ keys. The nested pacjobCustomer
     * object is a separate field filled from pac_job_customer, and no setter keeps the two in
     * sync.
     */
    @SerializedName("pac_jobcol_CustomerId")
    int customerId;

    @SerializedName("pac_jobcol_CustomerName")
    String customerName;

    @SerializedName("pac_jobcol_CustomerEmail")
    String customerEmail;

    @SerializedName("pac_jobcol_ContactName")
    String contactName;

    @SerializedName("pac_jobcol_ContactTel")
    String contactTel;

    @SerializedName("pac_jobcol_CustomerFax")
    String customerFax;

    @SerializedName("pac_jobcol_CustomerSendDocs")
    String customerSendDocs;

    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;

    @SerializedName("pac_jobcol_BatchNo")
    String batchNo;

    @SerializedName("pac_jobcol_Company")
    String company;

    /**
     * Amounts and weight are doubles that default to 0.0 when their key is absent, so a missing
     * price cannot be told apart from a price of zero.
     */
    @SerializedName("pac_jobcol_Weight")
    double weight;

    @SerializedName("pac_jobcol_jobprice")
    double jobPrice;

    @SerializedName("pac_jobcol_wage")
    double wage;

    @SerializedName("pac_jobcol_Expressway")
    double expressWay;

    @SerializedName("pac_jobcol_PoliceCharge")
    double policeCharge;

    @SerializedName("pac_jobcol_dropPointPrice")
    double dropPointPrice;

    @SerializedName("pac_jobcol_Dimension")
    String dimension;

    @SerializedName("pac_jobcol_GoodDescription")
    String goodDescription;

    @SerializedName("pac_jobcol_LicensePlate")
    String licensePlate;

    @SerializedName("pac_jobcol_ReceivedId")
    int receivedId;

    @SerializedName("pac_jobcol_AddressReceived")
    String addressReceived;

    @SerializedName("pac_jobcol_AddressDelivery")
    String addressDelivery;

    @SerializedName("pac_jobcol_Remark")
    String remark;

    /**
     * An int rather than a boolean, so whatever code the server sends is kept as is.
     */
    @SerializedName("pac_jobcol_Remark_confirm")
    int remarkConfirm;

    @SerializedName("pac_jobcol_productName")
    String productName;

    @SerializedName("pac_jobcol_Username")
    String username;

    @SerializedName("pac_jobcol_Assign")
    String assign;

    /**
     * pieces is held as text rather than a number, so callers that need a count must parse it
     * themselves.
     */
    @SerializedName("pac_jobcol_Pieces")
    String pieces;

    /**
     * Date fields need Gson to turn the JSON value into a java.util.Date; in the parcel they are
     * carried through Java serialization.
     */
    @SerializedName("pac_jobcol_OrderDate")
    Date orderDate;

    @SerializedName("pac_job_status")
    int status;

    @SerializedName("pac_job_vendor_type")
    int vendorType;

    @SerializedName("pac_jobcol_SignatureDriverDate")
    Date signatureDriverDate;

    @SerializedName("pac_jobcol_SignatureSenderDate")
    Date signatureSenderDate;

    @SerializedName("pac_jobcol_SignatureReceiverDate")
    Date signatureReceiverDate;

    /**
     * List fields stay null when their key is absent. The parcel writes -1 for null and the size
     * otherwise, so null and an empty list remain distinct after unparcelling.
     */
    @SerializedName("pac_job_zone")
    List<PacJobZone> pacjobZone;

    @SerializedName("pac_job_direction")
    List<PacJobDirection> pacjobDirection;

    /**
     * Nested object from pac_job_customer; PacJob$$Parcelable delegates it to
     * PacJobCustomer$$Parcelable, which writes its own identity record.
     */
    @SerializedName("pac_job_customer")
    PacJobCustomer pacjobCustomer;

    @SerializedName("pac_jobcol_AddDate")
    Date pacjobAddDate;

    @SerializedName("pac_jobcol_AddBy")
    String pacjobAddBy;

    @SerializedName("pac_job_object_name")
    String objectName;

    @SerializedName("pac_job_object_driver_name")
    String objectDriverName;

    @SerializedName("pac_job_attachment")
    List<PacJobAttach> pacjobAttach;

    @SerializedName("pac_job_option")
    List<PacJobOption> pacjobOptionList;

    @SerializedName("pac_job_option_value")
    List<PacJobOptionValue> pacjobOptionValueList;

    @SerializedName("pac_job_object_last_time")
    Date objectLastTime;

    @SerializedName("pac_job_object_last_position")
    String objectLastPosition;

    @SerializedName("pac_job_object_imei")
    String objectIMEI;

    @SerializedName("pac_jobcol_checkout_log")
    int checkoutLog;

    /**
     * Mileage is kept as a String, like pieces, so numeric use needs parsing by the caller.
     */
    @SerializedName("pac_jobcol_milage_checkout")
    String mileageCheckOut;

    @SerializedName("pac_job_oil_ticket")
    List<PacJobOilTicket> pacjobOilTicketList;

    @SerializedName("pac_jobcol_earnings_estimate")
    double driverEarningsEstimate;

    @SerializedName("pac_job_work_type_name")
    String workTypeName;

    @SerializedName("pac_job_product")
    List<PacJobProduct> pacjobProductList;

    @SerializedName("pac_job_payment")
    PacJobPayment pacJobPayment;

    /**
     * Filled from the key pac_jobcol_RentalNo, so code looking for that JSON key will find its
     * value through getOrderNo.
     */
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;

    @SerializedName("pac_jobcol_SignatureReceiverName")
    String signatureReceiverName;

    @SerializedName("pac_job_vender_inv")
    String vendorInv;

    @SerializedName("pac_job_reject_remark_value")
    List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList;

    /**
     * An int code like remarkConfirm; the parcel carries it with writeInt right after pacId.
     */
    @SerializedName("pac_job_reject_and_return_to_sender")
    int pacjobRejectAndReturnToSender;

    // driver locate
    VehicleLastAddress vehicleLastAddress;

    @SerializedName("pac_job_vendor_site")
    String vendorSite;

    /**
     * Declaration order has no effect on the parcel layout: PacJob$$Parcelable writes
     * referenceDocs between vendorType and the option list, and vendorSite after the option-value
     * list.
     */
    @SerializedName("pac_job_reference_docs")
    String referenceDocs;


    /**
     * The accessors below return and assign fields directly with no validation, so a setter can
     * store null in a reference field or any int in a code field.
     */
    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getJobMode() {
        return jobMode;
    }

    public void setJobMode(int jobMode) {
        this.jobMode = jobMode;
    }

    public int getJobModeCondition() {
        return jobModeCondition;
    }

    public void setJobModeCondition(int jobModeCondition) {
        this.jobModeCondition = jobModeCondition;
    }

    public String getJobModeName() {
        return jobModeName;
    }

    public void setJobModeName(String jobModeName) {
        this.jobModeName = jobModeName;
    }

    public String getJobModeConditionName() {
        return jobModeConditionName;
    }

    public void setJobModeConditionName(String jobModeConditionName) {
        this.jobModeConditionName = jobModeConditionName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getHubId() {
        return hubId;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public int getZipCode() {
        return zipCode;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }

    public int getPacJobType() {
        return pacJobType;
    }

    public void setPacJobType(int pacJobType) {
        this.pacJobType = pacJobType;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getShipmentNo() {
        return shipmentNo;
    }

    public void setShipmentNo(String shipmentNo) {
        this.shipmentNo = shipmentNo;
    }

    public String getLicensePlateTrailer() {
        return licensePlateTrailer;
    }

    public void setLicensePlateTrailer(String licensePlateTrailer) {
        this.licensePlateTrailer = licensePlateTrailer;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getCustomerFax() {
        return customerFax;
    }

    public void setCustomerFax(String customerFax) {
        this.customerFax = customerFax;
    }

    public String getCustomerSendDocs() {
        return customerSendDocs;
    }

    public void setCustomerSendDocs(String customerSendDocs) {
        this.customerSendDocs = customerSendDocs;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public void setTransportOrderNo(String transportOrderNo) {
        this.transportOrderNo = transportOrderNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getJobPrice() {
        return jobPrice;
    }

    public void setJobPrice(double jobPrice) {
        this.jobPrice = jobPrice;
    }

    public double getWage() {
        return wage;
    }

    public void setWage(double wage) {
        this.wage = wage;
    }

    public double getExpressWay() {
        return expressWay;
    }

    public void setExpressWay(double expressWay) {
        this.expressWay = expressWay;
    }

    public double getPoliceCharge() {
        return policeCharge;
    }

    public void setPoliceCharge(double policeCharge) {
        this.policeCharge = policeCharge;
    }

    public double getDropPointPrice() {
        return dropPointPrice;
    }

    public void setDropPointPrice(double dropPointPrice) {
        this.dropPointPrice = dropPointPrice;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getGoodDescription() {
        return goodDescription;
    }

    public void setGoodDescription(String goodDescription) {
        this.goodDescription = goodDescription;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public int getReceivedId() {
        return receivedId;
    }

    public void setReceivedId(int receivedId) {
        this.receivedId = receivedId;
    }

    public String getAddressReceived() {
        return addressReceived;
    }

    public void setAddressReceived(String addressReceived) {
        this.addressReceived = addressReceived;
    }

    public String getAddressDelivery() {
        return addressDelivery;
    }

    public void setAddressDelivery(String addressDelivery) {
        this.addressDelivery = addressDelivery;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRemarkConfirm() {
        return remarkConfirm;
    }

    public void setRemarkConfirm(int remarkConfirm) {
        this.remarkConfirm = remarkConfirm;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAssign() {
        return assign;
    }

    public void setAssign(String assign) {
        this.assign = assign;
    }

    public String getPieces() {
        return pieces;
    }

    public void setPieces(String pieces) {
        this.pieces = pieces;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; nothing here limits status to the STATUS_ constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void setVendorType(int vendorType) {
        this.vendorType = vendorType;
    }

    public Date getSignatureDriverDate() {
        return signatureDriverDate;
    }

    public void setSignatureDriverDate(Date signatureDriverDate) {
        this.signatureDriverDate = signatureDriverDate;
    }

    public Date getSignatureSenderDate() {
        return signatureSenderDate;
    }

    public void setSignatureSenderDate(Date signatureSenderDate) {
        this.signatureSenderDate = signatureSenderDate;
    }

    public Date getSignatureReceiverDate() {
        return signatureReceiverDate;
    }

    public void setSignatureReceiverDate(Date signatureReceiverDate) {
        this.signatureReceiverDate = signatureReceiverDate;
    }

    /**
     * Returns the stored list itself, not a copy: adding or removing zones through it changes this
     * job and what a later parcel write sends.
     */
    public List<PacJobZone> getPacjobZone() {
        return pacjobZone;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up in
     * this job.
     */
    public void setPacjobZone(List<PacJobZone> pacjobZone) {
        this.pacjobZone = pacjobZone;
    }

    public List<PacJobDirection> getPacjobDirection() {
        return pacjobDirection;
    }

    public void setPacjobDirection(List<PacJobDirection> pacjobDirection) {
        this.pacjobDirection = pacjobDirection;
    }

    /**
     * Returns the shared nested customer object, which stays null when the JSON had no
     * pac_job_customer.
     */
    public PacJobCustomer getPacjobCustomer() {
        return pacjobCustomer;
    }

    public void setPacjobCustomer(PacJobCustomer pacjobCustomer) {
        this.pacjobCustomer = pacjobCustomer;
    }

    public Date getPacjobAddDate() {
        return pacjobAddDate;
    }

    public void setPacjobAddDate(Date pacjobAddDate) {
        this.pacjobAddDate = pacjobAddDate;
    }

    public String getPacjobAddBy() {
        return pacjobAddBy;
    }

    public void setPacjobAddBy(String pacjobAddBy) {
        this.pacjobAddBy = pacjobAddBy;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectDriverName() {
        return objectDriverName;
    }

    public void setObjectDriverName(String objectDriverName) {
        this.objectDriverName = objectDriverName;
    }

    public List<PacJobAttach> getPacjobAttach() {
        return pacjobAttach;
    }

    /**
     * The parameter name differs, but it sets the pacjobAttach field that Gson fills from
     * pac_job_attachment and the parcel writes as a list.
     */
    public void setPacjobAttach(List<PacJobAttach> pacJobAttachList) {
        this.pacjobAttach = pacJobAttachList;
    }

    public List<PacJobOption> getPacjobOptionList() {
        return pacjobOptionList;
    }

    public void setPacjobOptionList(List<PacJobOption> pacjobOptionList) {
        this.pacjobOptionList = pacjobOptionList;
    }

    public List<PacJobOptionValue> getPacjobOptionValueList() {
        return pacjobOptionValueList;
    }

    public void setPacjobOptionValueList(List<PacJobOptionValue> pacjobOptionValueList) {
        this.pacjobOptionValueList = pacjobOptionValueList;
    }

    public String getObjectLastPosition() {
        return objectLastPosition;
    }

    public void setObjectLastPosition(String objectLastPosition) {
        this.objectLastPosition = objectLastPosition;
    }

    public Date getObjectLastTime() {
        return objectLastTime;
    }

    public void setObjectLastTime(Date objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    public String getObjectIMEI() {
        return objectIMEI;
    }

    public void setObjectIMEI(String objectIMEI) {
        this.objectIMEI = objectIMEI;
    }

    public int getCheckoutLog() {
        return checkoutLog;
    }

    public void setCheckoutLog(int checkoutLog) {
        this.checkoutLog = checkoutLog;
    }

    public String getMileageCheckOut() {
        return mileageCheckOut;
    }

    public void setMileageCheckOut(String mileageCheckOut) {
        this.mileageCheckOut = mileageCheckOut;
    }

    /**
     * Returns the stored ticket list, which may be null; a caller iterating it must check for null
     * first.
     */
    public List<PacJobOilTicket> getPacjobOilTicketList() {
        return pacjobOilTicketList;
    }

    public void setPacjobOilTicketList(List<PacJobOilTicket> pacjobOilTicketList) {
        this.pacjobOilTicketList = pacjobOilTicketList;
    }

    public double getDriverEarningsEstimate() {
        return driverEarningsEstimate;
    }

    public void setDriverEarningsEstimate(double driverEarningsEstimate) {this.driverEarningsEstimate = driverEarningsEstimate;}

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public List<PacJobProduct> getPacjobProductList() {
        return pacjobProductList;
    }

    public void setPacjobProductList(List<PacJobProduct> pacjobProductList) {
        this.pacjobProductList = pacjobProductList;
    }

    /**
     * Returns the shared nested payment object; the parcel delegates it to
     * PacJobPayment$$Parcelable just after checkoutLog.
     */
    public PacJobPayment getPacJobPayment() {
        return pacJobPayment;
    }

    public void setPacJobPayment(PacJobPayment pacJobPayment) {
        this.pacJobPayment = pacJobPayment;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getVendorInv() {
        return vendorInv;
    }

    public void setVendorInv(String vendorInv) {
        this.vendorInv = vendorInv;
    }

    /**
     * Returns the stored reject-remark list itself, so changes through it alter this job.
     */
    public List<PacJobRejectRemarkValue> getPacJobRejectRemarkValueList() {
        return pacJobRejectRemarkValueList;
    }

    public void setPacJobRejectRemarkValueList(List<PacJobRejectRemarkValue> pacJobRejectRemarkValueList) {
        this.pacJobRejectRemarkValueList = pacJobRejectRemarkValueList;
    }

    public int getPacjobRejectAndReturnToSender() {
        return pacjobRejectAndReturnToSender;
    }

    public void setPacjobRejectAndReturnToSender(int pacjobRejectAndReturnToSender) {
        this.pacjobRejectAndReturnToSender = pacjobRejectAndReturnToSender;
    }

    /**
     * True only when pacJobType is exactly 1. Example: type 0 makes isOneDest true and this false,
     * while type 2 makes both false, so callers cannot treat a false result here as meaning one
     * destination.
     */
    public boolean isMultiDest() {
        return getPacJobType() == PACJOB_TYPE_MULTI_DEST;
    }

    /**
     * True for 0, which also covers a job whose JSON had no pac_job_type key.
     */
    public boolean isOneDest() {
        return getPacJobType() == PACJOB_TYPE_ONE_DEST;
    }

    public VehicleLastAddress getVehicleLastAddress() {
        return vehicleLastAddress;
    }

    public void setVehicleLastAddress(VehicleLastAddress vehicleLastAddress) {
        this.vehicleLastAddress = vehicleLastAddress;
    }

    public String getSignatureReceiverName() {
        return signatureReceiverName;
    }

    /**
     * Any string, including null, is stored as given.
     */
    public void setSignatureReceiverName(String signatureReceiverName) {
        this.signatureReceiverName = signatureReceiverName;
    }

    public String getVendorSite() {
        return vendorSite;
    }

    public void setVendorSite(String vendorSite) {
        this.vendorSite = vendorSite;
    }

    public String getReferenceDocs() {
        return referenceDocs;
    }

    /**
     * Stores the value the parcel writes among the early string fields.
     */
    public void setReferenceDocs(String referenceDocs) {
        this.referenceDocs = referenceDocs;
    }
}
