/*
 * Gson request body recording a product barcode scan against a pac_id. The scan time and scanner
 * are sent as strings under the annotated keys.
 */
package dev.ttx.api.body;

import com.google.gson.annotations.SerializedName;

public class PacJobProductScanBody {
    @SerializedName("pac_id") int pacId;
    @SerializedName("product_barcode") String productBarcode;
    @SerializedName("scan_time") String scanTime;
    @SerializedName("scan_by") String scanBy;

    public PacJobProductScanBody(int pacId, String productBarcode, String scanTime, String scanBy) {
        this.pacId = pacId;
        this.productBarcode = productBarcode;
        this.scanTime = scanTime;
        this.scanBy = scanBy;
    }
}
