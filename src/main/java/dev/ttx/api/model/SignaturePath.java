/*
 * Holds the single "path" value Gson reads from a JSON answer; it has no setter.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class SignaturePath {
    /**
     * Relative to the server root.
     */
    @SerializedName("path")
    String path;

    public SignaturePath() {
    }

    public String getPath() {
        return path;
    }
}
