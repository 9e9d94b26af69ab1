/*
 * Read-only Gson holder for a hub, mapping hub_id and hub_name to its id and name.
 */
package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

public class Hub {
    @SerializedName("hub_id")
    int id;

    @SerializedName("hub_name")
    String name;

    public Hub() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
