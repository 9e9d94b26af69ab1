/*
 * Gson-mapped fields shared by ListResponse and ObjectResponse: success flag, error text and total
 * count; a missing "data_total" stays zero, the rest null.
 */
package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("success")
    public Boolean success;

    @SerializedName("error")
    public String error;

    @SerializedName("data_total")

    public long dataTotal;

    public Boolean getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public long getDataTotal() {
        return dataTotal;
    }
}
