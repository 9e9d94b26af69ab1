/*
 * Gson holder for a job's customer name. Through @Parcel, Parceler writes the first and then the
 * last name into an Android Parcel, so it can be passed in intents and bundles.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PacJobCustomer {
    @SerializedName("customer_first_name")
    String customerFirstName;

    @SerializedName("customer_last_name")
    String customerLastName;

    public PacJobCustomer() {
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }
}
