/*
 * Holds one product line of a line-haul job, as received from a JSON API and passed between
 * Android components. Gson maps each annotated field to the JSON key named in @SerializedName.
 * @Parcel lets PacJobLineHaulProduct$$Parcelable read and write the package-private fields
 * directly, so any field added, removed or retyped here must be changed in that wrapper's write
 * and read as well. The fields are package-private for that wrapper, and every other caller goes
 * through the plain getters and setters.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class PacJobLineHaulProduct {
    /**
     * Two pairs of int codes, each pair with the values 1 and 2. Because the values repeat across
     * pairs, a stored 1 means nothing until you know which pair it belongs to.
     */
    public static final int SCAN_TYPE_PICKED_UP = 1;
    public static final int SCAN_TYPE_RECEIVED = 2;

    public static final int SCAN_FLAG_FROM_SCANNER = 1;
    public static final int SCAN_FLAG_FROM_CHECK_LIST = 2;

    /**
     * When a key is missing from the JSON, the Gson-filled int fields stay 0 and the reference
     * fields stay null, because the class relies on its implicit no-arg constructor.
     */
    @SerializedName("lh_detail_id")
    int detailId;

    @SerializedName("lh_id")
    int lineHaulId;

    @SerializedName("product_barcode")
    String productBarcode;

    /**
     * There are two separate scan timestamps, one for pickup and one for receive. Each has its own
     * "scan by" String, and either can be null.
     */
    @SerializedName("product_pickup_scan_time")
    Date productPickupScanTime;

    @SerializedName("product_receive_scan_time")
    Date productReceiveScanTime;

    @SerializedName("product_pickup_scan_by")
    String productPickupScanBy;

    @SerializedName("product_receive_scan_by")
    String productReceiveScanBy;

    /**
     * Kept as a raw int. The model defines no constants or checks for its values.
     */
    @SerializedName("active_status")
    int activeStatus;

    @SerializedName("product_name")
    String productName;

    @SerializedName("product_brand")
    String productBrand;

    @SerializedName("product_models")
    String productModels;

    @SerializedName("product_number")
    String productNumber;

    @SerializedName("product_refer_inv")
    String productReferInv;

    /**
     * Taken from a JSON key with a different prefix from the product fields, so it belongs to the
     * parent job record rather than the product.
     */
    @SerializedName("pac_jobcol_TransportOrderNo")
    String transportOrderNo;

    /**
     * The Java name and the JSON key differ. Searching the code for the JSON key will not find
     * getOrderNo or setOrderNo.
     */
    @SerializedName("pac_jobcol_RentalNo")
    String orderNo;

    @SerializedName("product_customer_first_name")
    String customerFirstName;

    @SerializedName("product_customer_last_name")
    String customerLastName;

    /**
     * Parsed from JSON as a Date; how the text is turned into a Date depends on how the Gson
     * instance is configured.
     */
    @SerializedName("due_date")
    Date dueDate;

    boolean isNewScan;

    boolean isNewChecked;

    public int getDetailId() {
        return detailId;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public int getLineHaulId() {
        return lineHaulId;
    }

    public void setLineHaulId(int lineHaulId) {
        this.lineHaulId = lineHaulId;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public Date getProductPickupScanTime() {
        return productPickupScanTime;
    }

    public void setProductPickupScanTime(Date productPickupScanTime) {
        this.productPickupScanTime = productPickupScanTime;
    }

    public Date getProductReceiveScanTime() {
        return productReceiveScanTime;
    }

    public void setProductReceiveScanTime(Date productReceiveScanTime) {
        this.productReceiveScanTime = productReceiveScanTime;
    }

    public String getProductPickupScanBy() {
        return productPickupScanBy;
    }

    public void setProductPickupScanBy(String productPickupScanBy) {
        this.productPickupScanBy = productPickupScanBy;
    }

    public String getProductReceiveScanBy() {
        return productReceiveScanBy;
    }

    public void setProductReceiveScanBy(String productReceiveScanBy) {
        this.productReceiveScanBy = productReceiveScanBy;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public String getProductModels() {
        return productModels;
    }

    public void setProductModels(String productModels) {
        this.productModels = productModels;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getProductReferInv() {
        return productReferInv;
    }

    public void setProductReferInv(String productReferInv) {
        this.productReferInv = productReferInv;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public void setTransportOrderNo(String transportOrderNo) {
        this.transportOrderNo = transportOrderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = customerLastName;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    /**
     * The boolean accessors follow the JavaBean pattern, so the property is named newScan while
     * the field keeps its is prefix.
     */
    public boolean isNewScan() {
        return isNewScan;
    }

    public void setNewScan(boolean newScan) {
        isNewScan = newScan;
    }

    public boolean isNewChecked() {
        return isNewChecked;
    }

    /**
     * Takes a plain flag and overwrites the field. No other field is touched, so keeping it
     * consistent with the scan fields is up to the caller.
     */
    public void setNewChecked(boolean newChecked) {
        isNewChecked = newChecked;
    }
}
