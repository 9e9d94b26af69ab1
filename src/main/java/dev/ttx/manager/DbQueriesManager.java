/*
 * Gives the app a shared access point to its SQLite data through DatabaseHelper, covering
 * notifications and printer settings. On construction it creates the app directories and opens and
 * then closes the database once. Reads build SELECT text with values quoted by
 * addSingleQuoteInString; writes pass ContentValues plus condition maps whose string values are
 * already quoted, except numeric ids. Notification lists are limited to the user reported by
 * UserManager. Write methods are synchronized on the instance, and the transaction methods do
 * nothing when no helper exists.
 */
package dev.ttx.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import dev.ttx.common.AppConstant;
import dev.ttx.common.Contextor;
import dev.ttx.common.util.FilesUtils;
import dev.ttx.data.NotificationData;
import dev.ttx.data.PrinterConfig;
import dev.ttx.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbQueriesManager {

    /**
     * Created lazily by getInstance and kept for the process lifetime.
     */
    private static DbQueriesManager instance;
    private SQLiteDatabase db;
    private DatabaseHelper databaseHelper;

    public static DbQueriesManager getInstance() {
        if (instance == null) {
            instance = new DbQueriesManager();
        }
        return instance;
    }

    public DbQueriesManager() {
        initialTable();
    }

    /**
     * Runs once per instance. Errors while creating directories or opening the database are
     * printed and swallowed, and the helper is closed in finally either way, so construction does
     * not fail here.
     */
    private void initialTable() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(Contextor.getInstance().getContext());
        }

        if (databaseHelper != null) {
            try {
                // Check directory
                FilesUtils.createDirectory(AppConstant.DIR_APP_ROOT);
                FilesUtils.createDirectory(AppConstant.DIR_APP_DB);

                databaseHelper.getReadableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                databaseHelper.close();
            }
        }

    }

    /**
     * Reports false when no helper exists.
     */
    public boolean isInTransaction() {
        return (databaseHelper != null && databaseHelper.isInTransaction());
    }

    /**
     * Pair this with commitWriteTransaction or rollBackWriteTransaction; those two only pass the
     * outcome to the helper.
     */
    public void beginWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.beginWriteTransaction();
        }
    }

    public void commitWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.setTransactionSuccessful();
        }
    }

    public void rollBackWriteTransaction() {
        if (databaseHelper != null) {
            databaseHelper.setTransactionFailed();
        }
    }

    // Util: quotes a value as an SQL string literal, escaping embedded quotes
    public static String addSingleQuoteInString(String str) {
        // Doubles each quote and wraps the result, so O'Brien becomes 'O''Brien'. A null becomes
        // the text 'null', because string concatenation renders null that way.
        String escaped = str == null ? null : str.replace("'", "''");
        return "'" + escaped + "'";
    }

    // Notification
    public List<NotificationData> getAllNotificationData(int offset) {
        // Returns the current user's notifications, newest id first. A query failure yields an
        // empty list rather than an exception.
        String username = UserManager.getInstance().getUser();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("*")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ")
                .append("username")
                .append(" = ")
                .append(addSingleQuoteInString(username)).append(" ")
                .append(" ORDER BY ").append("id")
                .append(" DESC");

        List<NotificationData> list = new ArrayList<NotificationData>();
        try {
            list = databaseHelper.getListData(sql.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * The condition is is_opened equal to the string "0"; this map carries no other filter.
     */
    public int countUnReadNotification() {
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("is_opened", Integer.toString(0));

        return (int) databaseHelper.getCount("notification_data", condition);
    }

    /**
     * Same as getAllNotificationData, with the extra condition type = 2; failures also yield an
     * empty list.
     */
    public List<NotificationData> getPacJobNotificationData(int offset) {
        String username = UserManager.getInstance().getUser();

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("*")
                .append(" FROM ").append("notification_data")
                .append(" WHERE ")
                .append("username")
                .append(" = ")
                .append(addSingleQuoteInString(username)).append(" ")
                .append(" AND ")
                .append("type")
                .append(" = ").append(2)
                .append(" ORDER BY ").append("id")
                .append(" DESC");

        List<NotificationData> list = new ArrayList<NotificationData>();
        try {
            list = databaseHelper.getListData(sql.toString(), NotificationData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Copies each field into its column of the same meaning; helper exceptions reach the caller.
     */
    public synchronized void insertNotificationData(@NonNull NotificationData notificationData) throws Exception {
        // Start map object
        ContentValues data = new ContentValues();

        data.put("message_id", notificationData.getMessageId());
        data.put("title", notificationData.getTitle());
        data.put("detail", notificationData.getDetail());
        data.put("username", notificationData.getUsername());
        data.put("paired_data", notificationData.getPairedData());
        data.put("click_action", notificationData.getClickAction());
        data.put("is_opened", notificationData.getIsOpened());
        data.put("received_time", notificationData.getReceivedTime());
        data.put("sent_time", notificationData.getSentTime());
        data.put("type", notificationData.getType());

        // Insert
        databaseHelper.insertData(data, "notification_data");

    }

    public synchronized void updateNotificationOpened(int id, boolean isOpened) throws Exception {
        // Start map object
        ContentValues data = new ContentValues();
        Map<String, String> condition = new HashMap<String, String>();

        // The flag is stored as the string "1" or "0", which countUnReadNotification matches with
        // "0".
        data.put("is_opened", Integer.toString(isOpened ? 1 : 0));
        // The numeric id goes into the condition unquoted, unlike the text keys elsewhere in this
        // class.
        condition.put("id", Integer.toString(id));

        // Update
        databaseHelper.updateData(condition, data, "notification_data");

    }

    public synchronized void updateNotificationOpenedByMessageId(String messageId, boolean isOpened) throws Exception {
        // Start map object
        ContentValues data = new ContentValues();
        Map<String, String> condition = new HashMap<String, String>();

        data.put("is_opened", Integer.toString(isOpened ? 1 : 0));
        // The message id is pre-quoted, since it is matched as text.
        condition.put("message_id", addSingleQuoteInString(messageId));

        // Update
        databaseHelper.updateData(condition, data, "notification_data");

    }

    /**
     * Removes only that user's rows in notification_data; printer_config is left untouched.
     */
    public synchronized void deleteUserDatabase(String username) throws Exception {

        Map<String, String> masterCondition = new HashMap<String, String>();
        masterCondition.put("username", addSingleQuoteInString(username));

        databaseHelper.deleteData(masterCondition, "notification_data");
    }

    /**
     * Returns null when the lookup throws; otherwise it returns whatever the helper gives for that
     * model.
     */
    public synchronized PrinterConfig getPrinterConfig(String model) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("*")
                .append(" FROM ").append("printer_config")
                .append(" WHERE ")
                .append("model")
                .append(" = ")
                .append(addSingleQuoteInString(model)).append(" ");

        PrinterConfig printerConfig = null;
        try {
            printerConfig = databaseHelper.getData(sql.toString(), PrinterConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return printerConfig;
    }

    /**
     * Replaces any stored config for the same model: delete first, then insert, so at most one row
     * per model results from this path. A null config or an empty model writes nothing.
     */
    public synchronized void savePrinterConfig(PrinterConfig printerConfig) throws Exception {

        if (printerConfig != null && !TextUtils.isEmpty(printerConfig.getModel())) {
            // Delete current saved printer config
            Map<String, String> condition = new HashMap<String, String>();
            condition.put("model", addSingleQuoteInString(printerConfig.getModel()));
            databaseHelper.deleteData(condition, "printer_config");

            // Insert printer config
            ContentValues data = new ContentValues();

            data.put("model", printerConfig.getModel());
            data.put("paper_width", printerConfig.getPaperWidth());
            data.put("paper_height", printerConfig.getPaperHeight());
            data.put("paper_gap", printerConfig.getPaperGap());

            data.put("barcode_pos_x", printerConfig.getBarcodePosX());
            data.put("barcode_pos_y", printerConfig.getBarcodePosY());
            data.put("barcode_height", printerConfig.getBarcodeHeight());

            data.put("label_pos_x", printerConfig.getLabelPosX());
            data.put("label_pos_y", printerConfig.getLabelPosY());
            data.put("label_size", printerConfig.getLabelSize());

            // Insert
            databaseHelper.insertData(data, "printer_config");
        }

    }

}
