/*
 * Response carrying an untyped "data" value for callers to interpret.
 */
package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

public class ObjectResponse extends BaseResponse {

    @SerializedName("data")
    public Object data;

    public Object getData() {
        return data;
    }
}
