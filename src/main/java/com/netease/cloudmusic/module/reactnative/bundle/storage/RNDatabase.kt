/*
 * Keeps one SQLite database per SDK version, holding a single bundle table, and hands out a cached
 * writable handle. Callers reach it through the lazily built sInstance and then getDatabase.
 * getDatabase reuses the stored handle while it is open; otherwise it reopens it through
 * getDatabaseHandleException, which retries on lock or full-disk errors for up to ten seconds
 * before throwing. The schema version stays at 1 and onUpgrade is empty, so each SDK version's
 * file name is what keeps schemas apart.
 */
package com.netease.cloudmusic.module.reactnative.bundle.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.os.SystemClock
import android.provider.BaseColumns
import android.text.TextUtils

import com.netease.cloudmusic.module.reactnative.RNConst
import com.netease.cloudmusic.reactnative.MusicRN

class RNDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "rn-${RNConst.sdkVersion}.db", null, 1) {
    /**
     * Cached handle; getDatabase is synchronized, so the open check and the reassignment of this
     * field happen as one step across threads.
     */
    private var mDatabase: SQLiteDatabase? = null

    object BundleColumns : BaseColumns {
        const val ID = "id"
        const val NAME = "module_name"
        const val VERSION = "version"
        const val MD5 = "md5"
        const val ORIGIN_MD5 = "origin_md5"
        const val DEMOTE = "demote"
        const val FAIL_URL = "fail_url"
        const val BUNDLE_TYPE = "bundle_type"
        const val RESERVE = "reserve"
    }

    companion object {
        const val BUNDLE_TABLE_NAME = "bundle"

        /**
         * The primary key is the pair (module_name, id), so a second row with the same name and id
         * conflicts.
         */
        private const val CREATE_BUNDLE_TABLE = "CREATE TABLE IF NOT EXISTS $BUNDLE_TABLE_NAME (" +
                "id VARCHAR, module_name VARCHAR, version VARCHAR, md5 VARCHAR, " +
                "origin_md5 VARCHAR, demote INTEGER, fail_url VARCHAR, bundle_type INTEGER, " +
                "reserve VARCHAR, PRIMARY KEY(${BundleColumns.NAME}, ${BundleColumns.ID}))"

        val sInstance: RNDatabase by lazy {
            RNDatabase(MusicRN.application)
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Runs only when the database file is first created; existing files keep whatever table
        // they already have.
        db!!.execSQL(CREATE_BUNDLE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // do nothing
    }

    @Synchronized
    fun getDatabase(): SQLiteDatabase {
        val database: SQLiteDatabase? = mDatabase
        if (database != null && database.isOpen) {
            return database
        }
        mDatabase = getDatabaseHandleException()
        return mDatabase!!
    }

    private fun getDatabaseHandleException(): SQLiteDatabase {
        val startTime: Long = SystemClock.uptimeMillis()
        while (true) {
            try {
                return this.writableDatabase
            } catch (e: SQLiteException) {
                // Retries every 200 ms while the error looks like a lock or a full disk and under
                // 10000 ms of uptime have passed since the first attempt, so a 3 s lock costs
                // about 15 retries. Any other SQLiteException, or one after the deadline, is
                // wrapped with the database name and rethrown.
                if ((isSQLiteDatabaseLockedException(e) || e is SQLiteFullException) && SystemClock.uptimeMillis() - startTime < 10000) {
                    // db被其他线程锁住或db空间满时再尝试等待一下
                    SystemClock.sleep(200)
                } else {
                    throw SQLiteException(String.format("Get writable database %s failed", databaseName), e)
                }
            }

        }
    }

    private fun isSQLiteDatabaseLockedException(e: SQLiteException): Boolean {
        // Counts as a lock if the exception is a SQLiteDatabaseLockedException, was caused by one,
        // or has a message containing "lock" (case-sensitive).
        return (e is SQLiteDatabaseLockedException
                || e.cause is SQLiteDatabaseLockedException
                || (!TextUtils.isEmpty(e.message) && e.message!!.contains("lock")))
    }
}
