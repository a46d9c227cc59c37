/*
 * Stores React Native bundle metadata as rows of the bundle table in the database from RNDatabase.
 * insert maps a BundleMetaInfo to columns and packs the hermes flag and RN version into
 * bundle_type, and parseBundle unpacks it when getBundle or getAllBundles read rows back. Each
 * method catches SQLiteException and reports failure through its return value: false, null, an
 * empty list or -1. delete logs every request before removing the row that matches both id and
 * module name.
 */
package com.netease.cloudmusic.module.reactnative.bundle.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdaterLogUtil
import com.netease.cloudmusic.reactnative.utils.isAppDebug

object RNBundleDao : AbstractDao() {
    override fun getDatabase(): SQLiteDatabase {
        return RNDatabase.sInstance.getDatabase()
    }

    fun insert(bundle: BundleMetaInfo): Boolean {
        try {
            val values = ContentValues().apply {
                put("id", bundle.id)
                put("module_name", bundle.moduleName)
                put("version", bundle.version)
                put("md5", bundle.fullMd5)
                put("demote", if (bundle.isDemote) 1 else 0)
                put("fail_url", bundle.failUrl)
                put("reserve", bundle.reserve)
                put("bundle_type", parseBundleType(bundle))
                put("origin_md5", bundle.originMd5)
            }
            // In debug builds, a row with the same module name is overwritten, id included, so
            // that module keeps a single row. Otherwise CONFLICT_REPLACE replaces a row only when
            // a key constraint clashes.
            if (isAppDebug()) {
                val existing = getBundle(bundle.moduleName)
                if (existing != null) {
                    return getDatabase().update("bundle", values,
                        "id = ?",
                        arrayOf(existing.id))>0
                }
            }
            // insertWithOnConflict returns -1 on failure, so only a positive row id counts as
            // success.
            return getDatabase().insertWithOnConflict(
                "bundle",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            ) > 0
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
        return false
    }

    fun getBundle(name: String): BundleMetaInfo? {
        var bundle: BundleMetaInfo? = null
        var cursor: Cursor? = null
        try {
            cursor = getDatabase().rawQuery(
                "SELECT * FROM bundle WHERE module_name=?",
                arrayOf(name)
            )
            // Only the first matching row is read. With no match or on error, the result is null.
            if (cursor.moveToNext()) {
                bundle = parseBundle(cursor)
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            // The finally block closes the cursor even when the query throws, in which case the
            // cursor passed here is still null.
            closeCursorSilently(cursor)
        }
        return bundle
    }

    fun getAllBundles(): List<BundleMetaInfo> {
        val list: MutableList<BundleMetaInfo> = ArrayList()
        var cursor: Cursor? = null
        try {
            cursor = getDatabase().rawQuery(
                "SELECT * FROM bundle",
                null
            )
            while (cursor.moveToNext()) {
                list.add(parseBundle(cursor))
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            closeCursorSilently(cursor)
        }
        return list
    }

    private fun parseBundle(cursor: Cursor) = BundleMetaInfo().apply {
        setId(cursor.getString(cursor.getColumnIndex("id")))
        moduleName = cursor.getString(cursor.getColumnIndex("module_name"))
        version = cursor.getString(cursor.getColumnIndex("version"))
        fullMd5 = cursor.getString(cursor.getColumnIndex("md5"))
        originMd5 = cursor.getString(cursor.getColumnIndex("origin_md5"))
        isDemote = cursor.getInt(cursor.getColumnIndex("demote")) == 1
        failUrl = cursor.getString(cursor.getColumnIndex("fail_url"))
        // 低位为是否hermes，其余位为rn版本
        val bundleType = cursor.getInt(cursor.getColumnIndex("bundle_type"))
        // Bit 0 holds the hermes flag and bits 1 to 4 hold the RN version. For example, 13 (binary
        // 1101) reads as hermes with version 6. A version above 15 loses its high bits: 17 is
        // stored as 35 and read back as 1.
        isHermes = bundleType % 2 == 1
        bundleRnVersion = (bundleType shr 1) and 15
        reserve = cursor.getString(cursor.getColumnIndex("reserve"))
    }

    /**
     * This overload passes an empty source to the log.
     */
    fun delete(id: String, name: String) = delete(id, name, "")

    fun delete(
        id: String,
        name: String,
        src: String = ""
    ): Int {
        // 加一条打印
        RNBundleUpdaterLogUtil.log("deleteDb",mutableMapOf(
            "id" to id,
            "name" to name,
            "src" to src
        ))
        try {
            // 1 is returned whenever this call does not throw, even if no row matched.
            getDatabase().delete(
                "bundle",
                "id=? AND module_name=?",
                arrayOf("$id", name)
            )
            return 1
        } catch (e: SQLiteException) {
            handleException(e)
            e.printStackTrace()
        }
        return -1
    }

    fun deleteTable(): Int {
        try {
            // A null where clause removes every row but keeps the table.
            getDatabase().delete("bundle", null, null)
            return 1
        } catch (e: SQLiteException) {
            handleException(e)
            e.printStackTrace()
        }
        return -1
    }

    private fun parseBundleType(bundle: BundleMetaInfo): Int {
        // For example, hermes with RN version 6 gives 1 + 12 = 13, which parseBundle splits back
        // apart.
        return (if (bundle.isHermes) 1 else 0) + (bundle.bundleRnVersion shl 1)
    }
}
