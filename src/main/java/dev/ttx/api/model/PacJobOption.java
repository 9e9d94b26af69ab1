/*
 * Model for one job option, filled from JSON by Gson through the @SerializedName keys and moved
 * between Android components by the PacJobOption$$Parcelable wrapper.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Fields stay package-private and the implicit no-argument constructor must remain, because the
 * wrapper in this package calls new PacJobOption() and assigns the fields directly.
 */
@Parcel
public class PacJobOption {

    @SerializedName("config_flag")
    String configFlag;

    @SerializedName("config_status")
    int configStatus;

    @SerializedName("config_key")
    String configKey;

    @SerializedName("pac_id")
    int pacId;

    @SerializedName("id")
    int id;

    public static final String CONFIG_KEY_SATISFACTION = "SATISFACTION";
    public static final String CONFIG_KEY_CONFIRM_CLOSING_ZONE = "CONFIRM_CLOSING";
    public static final String CONFIG_KEY_REMARK_REJECTED = "REMARK_REJECTED";

    /**
     * configStatus is a plain int, so values other than these two can still arrive from JSON and
     * pass through parceling unchanged.
     */
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;

    public static final String CONFIG_FLAG_CONFIRM_CLOSING_ZONE_AFTER_SHIPPING = "AFTER_DELIVERY";
    public static final String CONFIG_FLAG_CONFIRM_CLOSING_ZONE_AFTER_RECEIVE = "AFTER_RECEIVE";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPacId() {
        return pacId;
    }

    public void setPacId(int pacId) {
        this.pacId = pacId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigFlag() {
        return configFlag;
    }

    public void setConfigFlag(String configFlag) {
        this.configFlag = configFlag;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }
}
