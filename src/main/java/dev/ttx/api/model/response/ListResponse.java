/*
 * Response whose "data" must be a JSON array, kept untyped for callers.
 */
package dev.ttx.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse extends BaseResponse {

    @SerializedName("data")
    public List<?> data;

    public List<?> getData() {
        return data;
    }
}
