package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.response.BaseResponse;

import java.util.List;

/**
 * The position history of one vehicle (map/getHistory), one History per recorded point.
 */
public class VehicleHistory extends BaseResponse {
    @SerializedName("data")
    List<History> data;

    public VehicleHistory() {
    }

    public List<History> getData() {
        return data;
    }

    public static class History {
        @SerializedName("time")
        String time;

        /**
         * One or more status names separated by commas.
         */
        @SerializedName("status")
        String status;

        /**
         * May be empty; the table then looks it up from latlng and stores it here.
         */
        @SerializedName("address")
        String address;

        @SerializedName("latlng")
        String latlng;

        @SerializedName("speed")
        Integer speed;

        @SerializedName("oil")
        Integer oil;

        @SerializedName("temperature")
        Double temperature;

        public History() {
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLatlng() {
            return latlng;
        }

        public Integer getSpeed() {
            return speed;
        }

        public Integer getOil() {
            return oil;
        }

        public Double getTemperature() {
            return temperature;
        }
    }
}
