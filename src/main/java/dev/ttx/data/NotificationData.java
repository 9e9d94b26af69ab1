/*
 * Models one row of the notification_data table: the constants name its table and columns so
 * queries and onBind use the same strings, and the fields hold one row's values. onBind copies the
 * cursor's current row into the fields through the setters, so the cursor must already be
 * positioned on a row and its projection must include every column read. The remaining constants
 * give names to int codes and key strings; the class itself only stores the type and isOpened
 * values it reads.
 */
package dev.ttx.data;

import android.database.Cursor;

import dev.ttx.db.DbCursorHolder;

public class NotificationData implements DbCursorHolder {

    public static final String TABLE_NAME = "notification_data";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DETAIL = "detail";
    public static final String COLUMN_PAIRED_DATA = "paired_data";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_CLICK_ACTION = "click_action";
    public static final String COLUMN_IS_OPENED = "is_opened";
    public static final String COLUMN_SENT_TIME = "sent_time";
    public static final String COLUMN_RECEIVED_TIME = "received_time";
    public static final String COLUMN_TYPE = "type";
    public static final String PAIR_KEY_OBJECT_ID = "OBJECT_ID";
    public static final String PAIR_KEY_PACJOB_ID = "PACJOB_ID";
    public static final String PAIR_KEY_TYPE = "TYPE";
    public static final int NOTIFICATION_TYPE_VEHICLE = 1;
    public static final int NOTIFICATION_TYPE_PACJOB = 2;
    public static final int NOTIFICATION_TYPE_REPORT = 3;

    public static final int NOT_OPEN = 0;
    public static final int OPENED = 1;

    private int id;
    private String messageId;
    private String title;
    private String detail;
    private String pairedData;
    private String username;
    private String clickAction;
    /**
     * Kept as an int read with getInt rather than a boolean, to match the integer column.
     */
    private int isOpened;
    /**
     * Both times are longs read with getLong; their unit is whatever was written to the table.
     */
    private long sentTime;
    private long receivedTime;
    private int type;

    /**
     * Fields stay 0 or null until onBind or the setters fill them.
     */
    public NotificationData(){}

    @Override
    public void onBind(Cursor cursor) {
        // getColumnIndex returns -1 for a column missing from the query, so each of the eleven
        // columns listed here must be selected.
        setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        // On an SQLite cursor a NULL text column comes back as null, while a NULL numeric column
        // read with getInt or getLong comes back as 0.
        setMessageId(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ID)));
        setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        setDetail(cursor.getString(cursor.getColumnIndex(COLUMN_DETAIL)));
        setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
        setClickAction(cursor.getString(cursor.getColumnIndex(COLUMN_CLICK_ACTION)));
        setPairedData(cursor.getString(cursor.getColumnIndex(COLUMN_PAIRED_DATA)));
        setIsOpened(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OPENED)));
        setReceivedTime(cursor.getLong(cursor.getColumnIndex(COLUMN_RECEIVED_TIME)));
        setSentTime(cursor.getLong(cursor.getColumnIndex(COLUMN_SENT_TIME)));
        // type is read as a plain int and not checked against the NOTIFICATION_TYPE constants, so
        // any stored value is accepted.
        setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPairedData() {
        return pairedData;
    }

    public void setPairedData(String pairedData) {
        this.pairedData = pairedData;
    }

    /**
     * Returns the raw stored int, not a boolean.
     */
    public int getIsOpened() {
        return isOpened;
    }

    public void setIsOpened(int isOpened) {
        this.isOpened = isOpened;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
