/*
 * Base class for SQLite data-access classes: subclasses supply the database, and the helpers close
 * cursors, report failures to the user and build quoted SQL text. Failure toasts are posted to the
 * main looper, so handleException can be called from any thread.
 */
package com.netease.cloudmusic.module.reactnative.bundle.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.netease.cloudmusic.reactnative.MusicRN;

import java.util.Iterator;

public abstract class AbstractDao {

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract SQLiteDatabase getDatabase();

    protected void closeCursorSilently(Cursor c) {
        try {
            c.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * SQLiteFullException gets its own storage-full message; every other throwable gets a generic
     * database-failure message.
     */
    protected void handleException(final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (throwable instanceof SQLiteFullException) {
                    Toast.makeText(MusicRN.INSTANCE.getApplication(), "内部存储空间不足", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MusicRN.INSTANCE.getApplication(), "数据库操作失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    protected String escapeQuote(String value) {
        // Doubles single quotes for use inside a SQL string literal, so O'Neil becomes O''Neil. A
        // null value throws.
        return value.replace("'", "''");
    }

    /**
     * Each item is escaped but not wrapped in quotes: [a, b'c] joined with "','" gives a','b''c.
     * An empty iterable gives an empty string.
     */
    protected String joinAndEscapeQuote(CharSequence delimiter, Iterable<String> iterable) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = iterable.iterator();
        if (iterator.hasNext()) {
            sb.append(escapeQuote(iterator.next()));
            while (iterator.hasNext()) {
                sb.append(delimiter).append(escapeQuote(iterator.next()));
            }
        }
        return sb.toString();
    }

}
