/*
 * Model for one product in a job. It is filled from JSON by Gson through the @SerializedName keys
 * and passed between Android components by the PacJobProduct$$Parcelable wrapper. Its fields
 * record who handled the product and when, at three stages: receipt from vendor, pick-up and
 * customer receipt. It also holds customer, reference and pac ids. Two booleans hold local check
 * and scan state.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * Fields stay package-private and the class keeps its implicit no-argument constructor, because
 * the wrapper in this package calls new PacJobProduct() and sets the fields directly.
 */
@Parcel
public class PacJobProduct {

    @SerializedName("product_refer_no")
    String productReferNo;
    @SerializedName("product_free_gift")
    String productFreeGift;
    @SerializedName("parent_pac_id")
    int parentPacId;
    @SerializedName("product_brand")
    String productBrand;
    @SerializedName("product_customer_receive_by")
    String productCustomerReceiveBy;
    @SerializedName("product_number")
    String productNumber;
    @SerializedName("product_unit")
    String productUnit;
    /**
     * Weight is a double, while productAmount below is kept as a String exactly as received, with
     * no numeric parsing here.
     */
    @SerializedName("product_weight")
    double productWeight;
    /**
     * The three Date fields may stay null when their key is absent from the JSON. The wrapper
     * parcels them as Serializable values.
     */
    @SerializedName("product_receive_from_vendor_time")
    Date productReceiveFromVendorTime;
    @SerializedName("product_refer_inv")
    String productReferInv;
    boolean isNewChecked;
    @SerializedName("product_name")
    String productName;
    @SerializedName("product_receive_from_vendor_by")
    String productReceiveFromVendorBy;
    @SerializedName("product_amount")
    String productAmount;
    @SerializedName("product_customer_receive_time")
    Date productCustomerReceiveTime;
    @SerializedName("product_picked_up_car_time")
    Date productPickedUpTime;
    @SerializedName("product_barcode")
    String productBarcode;
    @SerializedName("product_customer_first_name")
    String customerFirstName;
    @SerializedName("product_custom_id")
    int customerId;
    @SerializedName("product_picked_up_car_by")
    String productPickedUpBy;
    @SerializedName("pac_id")
    int pacId;
    @SerializedName("product_customer_last_name")
    String customerLastName;
    @SerializedName("product_models")
    String productModels;

    /**
     * Like isNewChecked, this has no JSON key mapping, defaults to false and is parceled as 1 or 0
     * in the last position of the record.
     */
    boolean isNewScan;

    /**
     * The two scan flags use values 1 and 2, the same numbers as the first two SCAN_TYPE values
     * below. A bare int alone cannot tell which set it came from.
     */
    public static final int SCAN_FLAG_FROM_SCANNER = 1;
    public static final int SCAN_FLAG_FROM_CHECK_LIST = 2;

    /**
     * Three scan types, one per handling stage that has its own time and person fields below.
     */
    public static final int SCAN_TYPE_RECEIVE_FROM_VENDOR = 1;
    public static final int SCAN_TYPE_PICKED_UP_TO_CAR = 2;
    public static final int SCAN_TYPE_DELIVERY = 3;

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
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

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductFreeGift() {
        return productFreeGift;
    }

    public void setProductFreeGift(String productFreeGift) {
        this.productFreeGift = productFreeGift;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    /**
     * Returns 0.0 when the JSON had no weight, since a primitive double has no null state.
     */
    public double getProductWeight() {
        return productWeight;
    }

    public void setProductWeight(double productWeight) {
        this.productWeight = productWeight;
    }

    /**
     * Each stage pairs a Date getter with a person getter. Either may be null independently,
     * because nothing here sets them together.
     */
    public Date getProductReceiveFromVendorTime() {
        return productReceiveFromVendorTime;
    }

    public void setProductReceiveFromVendorTime(Date productReceiveFromVendorTime) {
        this.productReceiveFromVendorTime = productReceiveFromVendorTime;
    }

    public String getProductReceiveFromVendorBy() {
        return productReceiveFromVendorBy;
    }

    public void setProductReceiveFromVendorBy(String productReceiveFromVendorBy) {
        this.productReceiveFromVendorBy = productReceiveFromVendorBy;
    }

    public Date getProductPickedUpTime() {
        return productPickedUpTime;
    }

    public void setProductPickedUpTime(Date productPickedUpTime) {
        this.productPickedUpTime = productPickedUpTime;
    }

    public String getProductPickedUpBy() {
        return productPickedUpBy;
    }

    public void setProductPickedUpBy(String productPickedUpBy) {
        this.productPickedUpBy = productPickedUpBy;
    }

    public Date getProductCustomerReceiveTime() {
        return productCustomerReceiveTime;
    }

    public void setProductCustomerReceiveTime(Date productCustomerReceiveTime) {
        this.productCustomerReceiveTime = productCustomerReceiveTime;
    }

    public String getProductCustomerReceiveBy() {
        return productCustomerReceiveBy;
    }

    public void setProductCustomerReceiveBy(String productCustomerReceiveBy) {
        this.productCustomerReceiveBy = productCustomerReceiveBy;
    }

    /**
     * The boolean accessors follow the bean pattern: the getter keeps the field's name and the
     * setter drops the "is" prefix.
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

    public void setNewChecked(boolean newChecked) {
        isNewChecked = newChecked;
    }

    public String getProductReferNo() {
        return productReferNo;
    }

    public void setProductReferNo(String productReferNo) {
        this.productReferNo = productReferNo;
    }

    /**
     * parentPacId and pacId are separate ints. Both default to 0 when absent from the JSON, and
     * nothing in this class links them.
     */
    public int getParentPacId() {
        return parentPacId;
    }

    public void setParentPacId(int parentPacId) {
        this.parentPacId = parentPacId;
    }

    /**
     * customerId is a primitive int, so a missing "product_custom_id" key leaves it at 0, not
     * null.
     */
    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * The customer name is held as separate first and last parts; no combined form is built here.
     */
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

    /**
     * productReferInv is stored and returned unchanged; like the other strings it may be null if
     * the key is absent from the JSON.
     */
    public String getProductReferInv() {
        return productReferInv;
    }

    public void setProductReferInv(String productReferInv) {
        this.productReferInv = productReferInv;
    }
}
