package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJob;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

/**
 * A page of jobs read from the whole response body; the shared response fields come from
 * BaseResponse.
 */
@Parcel
public class PacJobList extends BaseResponse {
    @SerializedName("data")
    List<PacJob> data;

    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public PacJobList() {
    }

    public List<PacJob> getData() {
        return data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
