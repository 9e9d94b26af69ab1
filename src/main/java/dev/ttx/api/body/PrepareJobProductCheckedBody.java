/*
 * Gson request body marking a product detail line as checked. The Java fields id and number are
 * sent as product_detail_id and product_number, alongside pac_id and the check time and user.
 */
package dev.ttx.api.body;

import com.google.gson.annotations.SerializedName;

public class PrepareJobProductCheckedBody {
    @SerializedName("pac_id") int pacId;
    @SerializedName("product_detail_id") int id;
    @SerializedName("product_number") String number;
    @SerializedName("checked_time") String checkedTime;
    @SerializedName("checked_by") String checkedBy;

    public PrepareJobProductCheckedBody(int pacId, int id, String number, String checkedTime, String checkedBy) {
        this.pacId = pacId;
        this.id = id;
        this.number = number;
        this.checkedTime = checkedTime;
        this.checkedBy = checkedBy;
    }
}
