/*
 * Gson fills four Expire records from the "pay", "act", "insurance" and "tax" keys.
 * VehicleExpire$$Parcelable writes them as insurance, act, payExpire, tax and reads them back in
 * that same order. Each record keeps the server's values as they are read; nothing is computed
 * here.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Expiry state of a vehicle's service payment, compulsory insurance (act), insurance and tax.
 */
@Parcel
public class VehicleExpire {
    @SerializedName("pay")
    Expire payExpire;

    @SerializedName("act")
    Expire act;

    @SerializedName("insurance")
    Expire insurance;

    @SerializedName("tax")
    Expire tax;

    public VehicleExpire() {
    }

    public Expire getPayExpire() {
        return payExpire;
    }

    public Expire getAct() {
        return act;
    }

    public Expire getInsurance() {
        return insurance;
    }

    public Expire getTax() {
        return tax;
    }

    /**
     * VehicleExpire$Expire$$Parcelable sends each boolean as an int, 1 or 0, and reads only 1 back
     * as true.
     */
    @Parcel
    public static class Expire {
        /**
         * Text "yyyy-MM-dd".
         */
        @SerializedName("expire_date")
        String expireDate;

        /**
         * Days from today to the expiry date, or since it when over.
         */
        @SerializedName("day_diff")
        int dayDiff;

        /**
         * A key missing from the JSON leaves this flag false.
         */
        @SerializedName("is_over")
        boolean over;

        @SerializedName("is_expired_today")
        boolean expiredToday;

        @SerializedName("is_show_alert")
        boolean showAlert;

        public Expire() {
        }

        public String getExpireDate() {
            return expireDate;
        }

        public int getDayDiff() {
            return dayDiff;
        }

        public boolean isOver() {
            return over;
        }

        public boolean isExpiredToday() {
            return expiredToday;
        }

        public boolean isShowAlert() {
            return showAlert;
        }
    }
}
