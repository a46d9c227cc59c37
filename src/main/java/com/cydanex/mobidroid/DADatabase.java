/*
 * Persists analytics state in a single SQLite file through a lazily created, process-wide
 * instance. A one-row information table holds the app key, user id, counters, timestamps, flags
 * and super properties. The events and head_metrics tables hold queued JSON payloads. Events are
 * saved with a NULL metrics_id; a caller then saves a head_metrics row and stamps every
 * still-unmarked event with its id through markEventsForUpload. jsonStringForUploading then
 * concatenates each head row followed by its events, and deleteUploadedData clears marked events
 * and all head rows, while marked events left behind are purged once their upload_times reaches
 * three.
 */
package com.cydanex.mobidroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydanex.mobidroid.utils.LogUtil;

import java.io.File;

public class DADatabase {
    private static final String TAG = "DADatabase";
    /**
     * Number of times a marked event may be read for upload before deleteEvents removes it;
     * increaseUploadTimes adds one per read.
     */
    private static final int UPLOAD_TIMES_MAX = 3;
    /**
     * Shared instance; selfDestroy sets it back to null so the next getDatabase call opens the
     * file again.
     */
    private static volatile DADatabase database = null;
    private SQLiteDatabase db;

    /**
     * Creates the instance on the first call while holding the class lock and returns that same
     * object afterwards; the Context is used only for that first creation.
     */
    static public DADatabase getDatabase(Context cx) {
        synchronized (DADatabase.class) {
            if (database == null) {
                synchronized (DADatabase.class) {
                    if (database == null) database = new DADatabase(cx);
                }
            }
            return database;
        }
    }

    /**
     * Clears the shared instance and deletes the database file by name, returning whether the
     * delete succeeded; references already obtained from getDatabase keep the old object and its
     * handle.
     */
    boolean selfDestroy(Context cx) {
        synchronized (DADatabase.class) {
            database = null;
            return cx.deleteDatabase("mobidroid.sqlite.shadow");
        }
    }

    /**
     * The helper creates or upgrades the file as needed, and every method below works on this one
     * writable handle.
     */
    private DADatabase(Context cx) {
        DatabaseHelper helper = new DatabaseHelper(cx);
        db = helper.getWritableDatabase();
    }

    // Transaction
    void beginTransaction() {
        db.beginTransaction();
    }

    void commitTransaction() {
        // Only marks success; callers pair beginTransaction, this, then endTransaction, which
        // commits when success was marked and rolls back otherwise.
        db.setTransactionSuccessful();
    }

    void endTransaction() {
        db.endTransaction();
    }

    String getAppKey() {
        String appKey = null;
        // information holds exactly the row inserted at creation, so the first row is the only
        // row; the result is null when the column is NULL.
        Cursor c = db.query("information", new String[]{"app_key"}, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) appKey = c.getString(0);
            c.close();
        }
        return appKey;
    }

    boolean setAppKey(String token) {
        ContentValues cv = new ContentValues();
        cv.put("app_key", token);
        // The update has no where clause, so it writes the single information row; it returns
        // false if that row is missing.
        return db.update("information", cv, null, null) > 0;
    }

    String getUserID() {
        String userId = null;
        Cursor c = db.query("information", new String[]{"user_id"}, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) userId = c.getString(0);
            c.close();
        }
        return userId;
    }

    boolean setUserID(String userId) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        return db.update("information", cv, null, null) > 0;
    }

    long getDbSize() {
        // Size in bytes of the main database file, read from disk rather than from SQLite.
        long len = new File(db.getPath()).length();
        return len;
    }

    String dequeueCloseEvent() {
        String event = null;
        Cursor c = db.query("information", new String[]{"last_close_event_json"}, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) event = c.getString(0);
            c.close();
        }
        // Clearing the column right after reading makes each stored event come back at most once;
        // a second call returns null.
        queueCloseEvent(null);
        return event;
    }

    boolean queueCloseEvent(String eventString) {
        ContentValues cv = new ContentValues();
        // A null argument writes SQL NULL explicitly, which is how dequeueCloseEvent empties the
        // slot.
        if (eventString == null)
            cv.putNull("last_close_event_json");
        else
            cv.put("last_close_event_json", eventString);
        return db.update("information", cv, null, null) > 0;
    }

    boolean saveEventWithJsonString(String json) {
        LogUtil.e(TAG, "save to db: " + json);
        ContentValues cv = new ContentValues();
        cv.put("json_str", json);
        // insert returns -1 on failure; a new row starts with metrics_id NULL and upload_times 0,
        // so it waits for the next markEventsForUpload.
        return db.insert("events", null, cv) != -1;
    }

    long getEventCount() {
        // Counts all events, marked and unmarked alike.
        return DatabaseUtils.queryNumEntries(db, "events");
    }

    long getLastSessionStartTimestamp() {
        long timestamp = 0;
        Cursor c = db.query("information", new String[]{"last_session_start"}, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) timestamp = c.getLong(0);
            c.close();
        }
        return timestamp;
    }

    boolean setLastSessionStartTimestamp(long timestamp) {
        ContentValues cv = new ContentValues();
        cv.put("last_session_start", timestamp);
        return db.update("information", cv, null, null) > 0;
    }

    long incrementSessionNumberByOneAsNewSessionNumber() {
        long newSessionNumber = 0;
        // The increment and the read share one transaction, so the value returned is the one this
        // call wrote: from 0, the first call returns 1 and the second returns 2.
        db.beginTransaction();
        try {
            String sqlString = "UPDATE information SET last_session_num = (last_session_num + 1)";
            db.execSQL(sqlString);

            Cursor c = db.query("information", new String[]{"last_session_num"}, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) newSessionNumber = c.getLong(0);
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return newSessionNumber;
    }

    long unmarkEventCount() {
        long count = 0;
        // Counts events not yet bound to a head_metrics row, meaning those saved since the last
        // markEventsForUpload.
        Cursor c = db.rawQuery("select count(*) from events where " + "metrics_id" + " is NULL", null);
        if (c != null) {
            if (c.moveToFirst()) count = c.getLong(0);
            c.close();
        }
        return count;
    }

    long incrementUploadNumberByOneAsNewUploadNumber() {
        long newUploadNumber = 0;
        // Same increment-then-read pattern as the session counter, applied to last_upload_num.
        db.beginTransaction();
        try {
            final String updateQuery = "UPDATE information SET last_upload_num = (last_upload_num + 1)";
            db.execSQL(updateQuery);

            Cursor c = db.query("information", new String[]{"last_upload_num"}, null, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) newUploadNumber = c.getLong(0);
                c.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return newUploadNumber;
    }

    long getPersistedTimestamp() {
        long timestamp = 0;
        Cursor c = db.query("information", new String[]{"persisted_time"}, null, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) timestamp = c.getLong(0);
            c.close();
        }
        return timestamp;
    }

    long saveMetricsWithJsonString(String json, long uploadNumber) {
        long metricsId = 0L;
        ContentValues cv = new ContentValues();
        cv.put("json_str", json);
        cv.put("upload_num", uploadNumber);
        // Returns the autoincrement metrics_id of the new head row, or -1 if the insert failed;
        // markEventsForUpload stamps this id onto events.
        metricsId = db.insert("head_metrics", null, cv);
        return metricsId;
    }

    boolean markEventsForUpload(long metricsId) {
        ContentValues cv = new ContentValues();
        cv.put("metrics_id", metricsId);
        // Only rows whose metrics_id is NULL change, so events already bound to an earlier head
        // row keep their id.
        long changed = db.update("events", cv, "metrics_id is NULL", null);
        return changed >= 0;
    }

    // Data for uploading to server
    String jsonStringForUploading() {
        String jsonString = null;
        // Purges marked events that have already been read UPLOAD_TIMES_MAX times before building
        // the payload.
        deleteEvents();
        // Head rows are tagged 0 and events 1, then sorted by id and tag, so each head row
        // precedes its own events: head 7, then events marked 7. Unmarked events have a NULL id,
        // which SQLite sorts first.
        String rawSql = "SELECT * FROM (SELECT h.json_str As 'json', h.metrics_id as 'id', 0 FROM head_metrics h UNION ALL SELECT e.json_str as 'json', e.metrics_id as 'id', 1 FROM events e) ORDER BY 2, 3";
        StringBuilder jsonStringArrayBuilder = new StringBuilder();
        Cursor c = db.rawQuery(rawSql, null);
        if (c != null) {
            if (c.moveToFirst()) do {
                // Strings are appended back to back with no separator between them.
                jsonStringArrayBuilder.append(c.getString(0));
            } while (c.moveToNext());
            c.close();
        }
        // The read is counted against every marked event: after three calls upload_times is 3, so
        // a fourth call's deleteEvents drops them, and each event appears in at most three
        // payloads.
        increaseUploadTimes();
        jsonString = jsonStringArrayBuilder.toString();
        return jsonString;
    }

    private void test(String prefix) {
        String rawSql = "SELECT e.json_str as 'json', e.upload_times as times FROM events e";
        Cursor c = db.rawQuery(rawSql, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String json = c.getString(0);
                    String upTimes = c.getString(1);
                    LogUtil.i(TAG + prefix, "json: " + json);
                    LogUtil.i(TAG + prefix, "upload times: " + upTimes);
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    private void increaseUploadTimes() {
        db.beginTransaction();
        try {
            String rawSql = "UPDATE events SET upload_times = (upload_times + 1) WHERE metrics_id IS NOT NULL";
            db.execSQL(rawSql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void deleteEvents() {
        db.beginTransaction();
        try {
            // The constant is concatenated into the clause, giving metrics_id IS NOT NULL AND
            // upload_times >= 3.
            String rawSql = "metrics_id IS NOT NULL AND upload_times >= " + UPLOAD_TIMES_MAX;
            db.delete("events", rawSql, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    boolean deleteUploadedData() {
        db.beginTransaction();
        try {
            // Both deletes run in one transaction, leaving only unmarked events; the method
            // returns true whenever the transaction ends without throwing.
            db.delete("events", "metrics_id IS NOT NULL", null);
            db.delete("head_metrics", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * 是否已经激活
     */
    boolean hasCampaignActivated() {
        int activated = 0;
        // Reads a flag from the single information row; 1 means true and any other value,
        // including 0 from the seed row, means false.
        Cursor cursor = db.query("information", new String[]{"activated"}, null, null, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            activated = cursor.getInt(0);
            cursor.close();
        }
        return activated == 1 ? true : false;
    }

    /**
     * app所在的设备是否已激活
     */
    boolean hasAppActivated() {
        int activated = 0;
        // app_activated is a separate column from activated, and each has its own setter below.
        Cursor cursor = db.query("information", new String[]{"app_activated"}, null, null, null, null, null);
        if (null != cursor) {
            cursor.moveToFirst();
            activated = cursor.getInt(0);
            cursor.close();
        }
        return activated == 1 ? true : false;
    }

    /**
     * 设置激活
     */
    boolean markCampaignAsActivated() {
        ContentValues cv = new ContentValues();
        cv.put("activated", 1);
        return db.update("information", cv, null, null) > 0;
    }

    /**
     * 设置设备已激活
     */
    boolean markAppAsActivated() {
        ContentValues cv = new ContentValues();
        cv.put("app_activated", 1);
        return db.update("information", cv, null, null) > 0;
    }


    public String readSuperProperties() {
        // Falls back to "{}" when the column is NULL or empty, so callers never receive null or an
        // empty string.
        String properties = "{}";
        Cursor cursor = db.query("information", new String[]{"super_properties"}, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            properties = cursor.getString(0);
            cursor.close();
        }
        if (properties == null || properties.equals("")) {
            properties = "{}";
        }
        return properties;
    }

    boolean setSuperProperties(String properties) {
        ContentValues cv = new ContentValues();
        cv.put("super_properties", properties);
        return db.update("information", cv, null, null) > 0;
    }


    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private static final String TAG = "DA.DatabaseHelper";
        /**
         * Raising this value makes onUpgrade run on existing files; initDatabase writes the same
         * number into scheme_version.
         */
        private static final int SCHEMA_VERSION = 5;

        private static final String createMetrics = "CREATE TABLE head_metrics" +
                " (metrics_id INTEGER PRIMARY KEY AUTOINCREMENT, upload_num INTEGER, json_str TEXT)";

        private static final String createEvents = "CREATE TABLE events" +
                " (event_id INTEGER PRIMARY KEY AUTOINCREMENT, metrics_id INTEGER, json_str TEXT NOT NULL, upload_times INTEGER DEFAULT 0)";

        private static final String createInformation = "CREATE TABLE information" +
                " (scheme_version INTEGER PRIMARY KEY, last_upload_num INTEGER, last_session_num INTEGER," +
                " last_session_start INTEGER, last_close_event_id INTEGER, last_close_event_json TEXT," +
                " app_key CHAR(64), opt_out BOOLEAN, persisted_time INTEGER, activated BOOLEAN, super_properties TEXT , user_id TEXT , app_activated BOOLEAN)";

        /**
         * Seeds the single information row; app_key, last_session_start and the close-event
         * columns start as NULL.
         */
        private static final String initDatabase = "INSERT INTO information" +
                " (scheme_version, last_upload_num, last_session_num, opt_out, persisted_time, activated, super_properties, user_id , app_activated)" +
                " values (5, 0, 0, 0, 0, 0, '{}','', 0)";

        public DatabaseHelper(Context cx) {
            super(cx, "mobidroid.sqlite.shadow", null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // auto_vacuum only takes effect when set before any table exists, so it runs first.
            db.execSQL("PRAGMA auto_vacuum = FULL;");
            db.execSQL("PRAGMA foreign_keys = ON;");

            db.execSQL(createMetrics);
            db.execSQL(createEvents);

            db.execSQL(createInformation);
            db.execSQL(initDatabase);

            final ContentValues cv = new ContentValues();
            // Stamps the creation time in whole seconds, so 12345678 ms becomes 12345.
            cv.put("persisted_time", System.currentTimeMillis() / 1000);
            db.update("information", cv, null, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.d(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + "...");
            // Each step runs when the file predates its version, so a version 1 file runs all four
            // in order, and each step writes its own number into scheme_version.
            if (oldVersion < 2) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD activated BOOLEAN");
                    db.execSQL("UPDATE information set activated = 0");
                    db.execSQL("UPDATE information set scheme_version = 2");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            if (oldVersion < 3) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD super_properties TEXT");
                    db.execSQL("ALTER TABLE information ADD app_activated BOOLEAN");
                    db.execSQL("UPDATE information set app_activated=0,super_properties='{}'");
                    db.execSQL("UPDATE information set scheme_version = 3");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.d(TAG, "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
            }

            if (oldVersion < 4) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE information ADD user_id TEXT");
                    db.execSQL("UPDATE information set user_id=''");
                    db.execSQL("UPDATE information set scheme_version = 4");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.d(TAG, "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
            }

            if (oldVersion < 5) {
                try {
                    db.beginTransaction();
                    // Existing event rows receive upload_times 0 through the column default.
                    db.execSQL("ALTER TABLE events ADD upload_times INTEGER DEFAULT 0");
                    db.execSQL("UPDATE information set scheme_version = 5");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    LogUtil.d(TAG, "Upgrading abort: " + e.getLocalizedMessage());
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
}
