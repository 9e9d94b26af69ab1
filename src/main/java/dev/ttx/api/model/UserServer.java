/*
 * Holds the string Gson reads from the JSON key user_server, exposed only through a getter.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class UserServer {
    @SerializedName("user_server")
    private String userServerUrl;

    public String getUserServerUrl() {
        return userServerUrl;
    }
}
