/*
 * Opens the app's SQLite database through an SQLiteOpenHelper and gives the DAOs generic insert,
 * raw query and raw update calls. The helper creates only the alarm table, on the first open.
 * onUpgrade is empty, so raising the version alone neither changes nor recreates a table. Each
 * call gets the database lazily from the helper, and close releases it.
 */
package com.selnetra.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's database: creates its tables and runs the DAOs' statements.
 */
public class SQLiteDDL {

    private static final String DB_NAME = "hangtong.db";
    /**
     * Raising this value runs onUpgrade, which does nothing.
     */
    private static final int DB_VERSION = 1;

    /** alarms per user; status 0 unread, 1 read */
    private static final String ALARM_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS alarm_table("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "user_name TEXT,"
            + "serial_number TEXT,"
            + "time TEXT,"
            + "lat REAL,"
            + "lng REAL,"
            + "type INTEGER,"
            + "speed REAL,"
            + "status INTEGER"
            + ")";

    private final SQLiteOpenHelper helper;

    public SQLiteDDL(Context context) {
        // Uses the application context, so the helper, which can outlive a screen, holds no
        // activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(ALARM_TABLE_CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** inserts all rows in one transaction */
    public void insertMulti(String table, List<ContentValues> valuesList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // With one transaction the batch commits once and not once per row. If an exception is
        // thrown, the finally block ends the transaction without setTransactionSuccessful and
        // rolls it all back. db.insert reports a failed row by returning -1 rather than throwing,
        // so that row is skipped and the rest still commit.
        db.beginTransaction();
        try {
            for (ContentValues values : valuesList) {
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor queryBySQL(String sql, String[] args) {
        // The caller must close the returned cursor. args fill the "?" placeholders in order.
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    public void updateBySQL(String sql, String[] args) {
        helper.getWritableDatabase().execSQL(sql, args);
    }

    public void close() {
        helper.close();
    }
}
