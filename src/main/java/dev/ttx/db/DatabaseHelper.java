package dev.ttx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dev.ttx.common.AppConstant;
import dev.ttx.common.AppProperties;
import dev.ttx.data.NotificationData;
import dev.ttx.data.PrinterConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app database, in AppConstant.DIR_APP_DB, named and versioned by app.properties
 * (DATABASE_NAME, DATABASE_VERSION). It holds the tables notification_data and printer_config.
 *
 * Where-maps are ANDed as "key = value"; their values must already be SQL literals (strings quoted
 * by DbQueriesManager.addSingleQuoteInString, numbers bare).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, getDatabasePath(), null, AppProperties.getInstance().getDatabaseVersion());
    }

    /**
     * Null (an in-memory database) when app.properties names none.
     */
    private static String getDatabasePath() {
        String name = AppProperties.getInstance().getDatabaseName();
        return name == null ? null : AppConstant.DIR_APP_DB + File.separator + name;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NotificationData.TABLE_NAME + " ("
                + NotificationData.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NotificationData.COLUMN_MESSAGE_ID + " TEXT, "
                + NotificationData.COLUMN_TITLE + " TEXT, "
                + NotificationData.COLUMN_DETAIL + " TEXT, "
                + NotificationData.COLUMN_PAIRED_DATA + " TEXT, "
                + NotificationData.COLUMN_USERNAME + " TEXT, "
                + NotificationData.COLUMN_CLICK_ACTION + " TEXT, "
                + NotificationData.COLUMN_IS_OPENED + " INTEGER NOT NULL DEFAULT " + NotificationData.NOT_OPEN + ", "
                + NotificationData.COLUMN_SENT_TIME + " INTEGER, "
                + NotificationData.COLUMN_RECEIVED_TIME + " INTEGER, "
                + NotificationData.COLUMN_TYPE + " INTEGER)");

        db.execSQL("CREATE TABLE " + PrinterConfig.TABLE_NAME + " ("
                + PrinterConfig.COLUMN_MODEL + " TEXT PRIMARY KEY, "
                + PrinterConfig.COLUMN_PAPER_WIDTH + " INTEGER, "
                + PrinterConfig.COLUMN_PAPER_HEIGHT + " INTEGER, "
                + PrinterConfig.COLUMN_PAPER_GAP + " INTEGER, "
                + PrinterConfig.COLUMN_BARCODE_HEIGHT + " INTEGER, "
                + PrinterConfig.COLUMN_BARCODE_POS_X + " INTEGER, "
                + PrinterConfig.COLUMN_BARCODE_POS_Y + " INTEGER, "
                + PrinterConfig.COLUMN_LABEL_SIZE + " INTEGER, "
                + PrinterConfig.COLUMN_LABEL_POS_X + " INTEGER, "
                + PrinterConfig.COLUMN_LABEL_POS_Y + " INTEGER)");
    }

    /**
     * Both tables only keep local copies (received notifications, printer settings), so an upgrade
     * starts them afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NotificationData.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PrinterConfig.TABLE_NAME);
        onCreate(db);
    }

    // Transactions (on the calling thread)

    public void beginWriteTransaction() {
        getWritableDatabase().beginTransaction();
    }

    /**
     * Commits and ends the transaction begun by beginWriteTransaction.
     */
    public void setTransactionSuccessful() {
        SQLiteDatabase db = getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Ends the transaction begun by beginWriteTransaction and rolls its writes back.
     */
    public void setTransactionFailed() {
        getWritableDatabase().endTransaction();
    }

    public boolean isInTransaction() {
        return getWritableDatabase().inTransaction();
    }

    // Queries

    /**
     * One T per row of the query, each built with T's no-argument constructor and filled by onBind.
     */
    public <T extends DbCursorHolder> List<T> getListData(String sql, Class<T> type) throws Exception {
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                T item = type.getDeclaredConstructor().newInstance();
                item.onBind(cursor);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The first row of the query as a T, or null when there is none.
     */
    public <T extends DbCursorHolder> T getData(String sql, Class<T> type) throws Exception {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T item = type.getDeclaredConstructor().newInstance();
            item.onBind(cursor);
            return item;
        }
    }

    public long getCount(String table, Map<String, String> where) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, toWhereClause(where));
    }

    // Writes (throw SQLException on failure)

    public void insertData(ContentValues values, String table) {
        getWritableDatabase().insertOrThrow(table, null, values);
    }

    public void updateData(Map<String, String> where, ContentValues values, String table) {
        getWritableDatabase().update(table, values, toWhereClause(where), null);
    }

    public void deleteData(Map<String, String> where, String table) {
        getWritableDatabase().delete(table, toWhereClause(where), null);
    }

    /**
     * Null (every row) for an empty map.
     */
    private static String toWhereClause(Map<String, String> where) {
        if (where == null || where.isEmpty()) {
            return null;
        }
        StringBuilder clause = new StringBuilder();
        for (Map.Entry<String, String> entry : where.entrySet()) {
            if (clause.length() > 0) {
                clause.append(" AND ");
            }
            clause.append(entry.getKey()).append(" = ").append(entry.getValue());
        }
        return clause.toString();
    }
}
