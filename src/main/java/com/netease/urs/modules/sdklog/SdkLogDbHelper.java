package com.netease.urs.modules.sdklog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database per product for SdkLogSqlHandler's log queue: table log holds each entry as Base64
 * JSON with its time and how often its upload was tried.
 */
class SdkLogDbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    SdkLogDbHelper(Context context, String productName) {
        super(context, "urs_sdk_log_" + productName + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS log (log_id INTEGER PRIMARY KEY AUTOINCREMENT, log_json TEXT, "
                + "log_time INTEGER, upload_count INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
