/*
 * Gson target holding two nested objects, the address and the nearest point of interest. Either
 * getter returns null when its key is absent from the JSON.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The address at a position and the nearest point of interest.
 */
public class CurrentAddress {
    @SerializedName("address")
    Address address;

    @SerializedName("poi")
    Poi poi;

    public CurrentAddress() {
    }

    public Address getAddress() {
        return address;
    }

    public Poi getPoi() {
        return poi;
    }

    /**
     * Only the short_address text is read from the address object.
     */
    public static class Address {
        @SerializedName("short_address")
        String shortAddress;

        public Address() {
        }

        public String getShortAddress() {
            return shortAddress;
        }
    }

    public static class Poi {
        @SerializedName("poi_name")
        String name;

        /**
         * In metres.
         */
        @SerializedName("distance")
        double distance;

        public Poi() {
        }

        public String getName() {
            return name;
        }

        /**
         * Stays 0 when the reply has no distance key.
         */
        public double getDistance() {
            return distance;
        }
    }
}
