/*
 * Response model holding a page of PacJobRefuel records and a flag for more data, mapped from JSON
 * by Gson names and made parcelable through @Parcel; its other response fields come from
 * BaseResponse.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PacJobRefuel;
import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PacJobRefuelList extends BaseResponse
{
    @SerializedName("data")
    List<PacJobRefuel> data;

    @SerializedName("has_more_data")
    boolean hasMoreData = true;

    public List<PacJobRefuel> getData() {
        return data;
    }

    public void setData(List<PacJobRefuel> data) {
        this.data = data;
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
