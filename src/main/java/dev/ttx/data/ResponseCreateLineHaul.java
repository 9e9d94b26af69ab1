/*
 * Holds the reply to a line-haul creation request. Gson fills the package-private fields from
 * snake_case JSON keys through @SerializedName, and @Parcel lets
 * ResponseCreateLineHaul$$Parcelable copy them across a Parcel together with the success, error
 * and dataTotal fields inherited from BaseResponse. That wrapper calls the no-argument constructor
 * and assigns fields directly, bypassing the accessors, so the fields must stay non-private and a
 * no-argument constructor must remain.
 */
package dev.ttx.data;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ResponseCreateLineHaul extends BaseResponse {
    @SerializedName("resp_code")
    String respCode;
    @SerializedName("transport_order_no")
    String transportOrderNo;
    @SerializedName("rental_no")
    String rentalNo;
    @SerializedName("product_total")
    int productTotal;
    @SerializedName("product_remain")
    int productRemain;
    /**
     * May be null, and the Parcel wrapper keeps null distinct from an empty list.
     */
    @SerializedName("barcode_list")
    List<String> barcodeList;
    @SerializedName("product_scanned")
    int productScanned;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getTransportOrderNo() {
        return transportOrderNo;
    }

    public void setTransportOrderNo(String transportOrderNo) {
        this.transportOrderNo = transportOrderNo;
    }

    public String getRentalNo() {
        return rentalNo;
    }

    public void setRentalNo(String rentalNo) {
        this.rentalNo = rentalNo;
    }

    public int getProductTotal() {
        return productTotal;
    }

    public void setProductTotal(int productTotal) {
        this.productTotal = productTotal;
    }

    public int getProductRemain() {
        return productRemain;
    }

    public void setProductRemain(int productRemain) {
        this.productRemain = productRemain;
    }

    public List<String> getBarcodeList() {
        return barcodeList;
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    public void setBarcodeList(List<String> barcodeList) {
        this.barcodeList = barcodeList;
    }

    public int getProductScanned() {
        return productScanned;
    }

    public void setProductScanned(int productScanned) {
        this.productScanned = productScanned;
    }
}
