/*
 * Gson request body recording a product barcode scan against a line-haul record. The four fields
 * are serialized under the snake_case keys given in their annotations.
 */
package dev.ttx.api.body;

import com.google.gson.annotations.SerializedName;

public class PacJobLineHaulProductScanBody {
    @SerializedName("lh_id") int lh_id;
    @SerializedName("product_barcode") String productBarcode;
    @SerializedName("scan_time") String scanTime;
    @SerializedName("scan_by") String scanBy;

    public PacJobLineHaulProductScanBody(int lh_id, String productBarcode, String scanTime, String scanBy) {
        this.lh_id          = lh_id;
        this.productBarcode = productBarcode;
        this.scanTime       = scanTime;
        this.scanBy         = scanBy;
    }
}
