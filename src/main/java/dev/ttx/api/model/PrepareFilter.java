package dev.ttx.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * The rooms, cells and areas in which an owner's jobs have products, offered as search filters.
 */
@Parcel
public class PrepareFilter {
    @SerializedName("room_list")
    List<Room> roomList;

    @SerializedName("cell_list")
    List<Cell> cellList;

    @SerializedName("area_list")
    List<Area> areaList;

    public PrepareFilter() {
    }

    public List<Room> getRoomList() {
        return roomList;
    }

    public List<Cell> getCellList() {
        return cellList;
    }

    public List<Area> getAreaList() {
        return areaList;
    }

    /**
     * A room code offered by the filter.
     */
    @Parcel
    public static class Room {
        @SerializedName("code")
        String code;

        public Room() {
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * A cell code offered by the filter.
     */
    @Parcel
    public static class Cell {
        @SerializedName("code")
        String code;

        public Cell() {
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * An area code offered by the filter.
     */
    @Parcel
    public static class Area {
        @SerializedName("code")
        String code;

        public Area() {
        }

        public String getCode() {
            return code;
        }
    }
}
