package dev.ttx.db;

import android.database.Cursor;

/**
 * A row type that DatabaseHelper builds with its no-argument constructor and fills from the
 * cursor's current row.
 */
public interface DbCursorHolder {

    void onBind(Cursor cursor);
}
