package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A photo attached to a refuel entry. type: 1 mileage, 2 station monitor, 3 receipt slip.
 */
@Parcel
public class PacJobRefuelAttach {
    @SerializedName("refuel_attach_id")
    int id;

    @SerializedName("refuel_attach_type")
    int type;

    /**
     * Relative to the server.
     */
    @SerializedName("refuel_attach_path")
    String path;

    public PacJobRefuelAttach() {
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
