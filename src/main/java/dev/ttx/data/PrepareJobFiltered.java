/*
 * A plain holder of six strings and one flag with matching getters and setters. Fields are
 * package-private so PrepareJobFiltered$$Parcelable, in the same package, can read and set them
 * directly, and its read method builds instances through the implicit no-argument constructor.
 */
package dev.ttx.data;

import org.parceler.Parcel;

@Parcel
public class PrepareJobFiltered {
    public static final String AREA_BKK = "BKK";
    public static final String AREA_UPC = "UPC";
    String area;
    String ownerName;
    String cellFrom;
    /**
     * Defaults to false and is sent through a Parcel as 1 or 0.
     */
    boolean includeSuccess;
    String cellTo;
    String room;
    String pn;

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getCellFrom() {
        return cellFrom;
    }

    public void setCellFrom(String cellFrom) {
        this.cellFrom = cellFrom;
    }

    public String getCellTo() {
        return cellTo;
    }

    public void setCellTo(String cellTo) {
        this.cellTo = cellTo;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isIncludeSuccess() {
        return includeSuccess;
    }

    public void setIncludeSuccess(boolean includeSuccess) {
        this.includeSuccess = includeSuccess;
    }
}
