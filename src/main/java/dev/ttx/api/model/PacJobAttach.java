package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A file attached to a job or a zone. Its URL is the server, the path after "../" and the name.
 */
@Parcel
public class PacJobAttach {
    @SerializedName("att_id")
    int attachId;

    @SerializedName("pac_id")
    int pacId;

    /**
     * A PacJobAttachType value.
     */
    @SerializedName("att_type")
    int type;

    @SerializedName("att_path")
    String path;

    @SerializedName("att_name")
    String name;

    public PacJobAttach() {
    }

    public int getAttachId() {
        return attachId;
    }

    public int getPacId() {
        return pacId;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
