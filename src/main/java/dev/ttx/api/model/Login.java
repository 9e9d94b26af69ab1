/*
 * Gson target for the login reply, holding the token, the optional api URL and a nested UserData
 * block, exposed through getters only.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of authen/loginLP. The login counts only when token is not empty; api, when present, is
 * the node server URL. LoginAsyncTask copies the user data into preferences.
 */
public class Login {
    @SerializedName("token")
    String token;

    @SerializedName("api")
    String api;

    @SerializedName("user_data")
    UserData userData;

    public Login() {
    }

    public String getToken() {
        return token;
    }

    /**
     * Null when the reply has no api key.
     */
    public String getApi() {
        return api;
    }

    /**
     * Returns null when the reply carries no user_data object.
     */
    public UserData getUserData() {
        return userData;
    }

    /**
     * The logged-in user, with the hub and vehicle assigned to that user.
     */
    public static class UserData {
        @SerializedName("name")
        String name;

        @SerializedName("username")
        String username;

        /**
         * Held as text, unlike hubId and objectId, which are ints.
         */
        @SerializedName("user_group_id")
        String userGroupId;

        @SerializedName("zone_name")
        String zoneName;

        /**
         * Stays 0 when hub_id is missing from the reply.
         */
        @SerializedName("hub_id")
        int hubId;

        /**
         * hubCode and hubName come in the same block as hubId.
         */
        @SerializedName("hub_code")
        String hubCode;

        @SerializedName("hub_name")
        String hubName;

        /**
         * 0 when no vehicle is assigned to the user.
         */
        @SerializedName("object_id")
        int objectId;

        /**
         * Plate text sent alongside objectId.
         */
        @SerializedName("object_license_plate")
        String objectLicensePlate;

        /**
         * Each of the three role flags defaults to false when its key is absent, so a missing flag
         * reads as the user not having that role.
         */
        @SerializedName("is_pacjob_user")
        boolean pacjobUser;

        @SerializedName("is_vendor_user")
        boolean vendorUser;

        @SerializedName("is_dc_user")
        boolean dcUser;

        public UserData() {
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getUserGroupId() {
            return userGroupId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public int getHubId() {
            return hubId;
        }

        public String getHubCode() {
            return hubCode;
        }

        public String getHubName() {
            return hubName;
        }

        public int getObjectId() {
            return objectId;
        }

        public String getObjectLicensePlate() {
            return objectLicensePlate;
        }

        public boolean isPacjobUser() {
            return pacjobUser;
        }

        public boolean isVendorUser() {
            return vendorUser;
        }

        public boolean isDcUser() {
            return dcUser;
        }
    }
}
