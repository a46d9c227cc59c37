/*
 * Looks up cached React Native bundle metadata, either through ReactNativeInitManagerInner or
 * through RNBundleDao, and removes old bundle version folders on disk. Lookups can record a
 * reference in RNBundleUpdateCache, and the cleanup pass keeps any referenced folder. The lookups,
 * whole-module deletion and the cleanup loop all hold this object's monitor, so recording a
 * reference and checking for one cannot interleave. deleteBundleMetaInfo holds no lock and clears
 * both the in-memory entry and the database row.
 */
package com.netease.cloudmusic.reactnative.bundle

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.reactnative.ReactNativeInitManagerInner
import com.netease.cloudmusic.reactnative.compareVersion
import java.io.File

object BundleCacheUtils {
    fun getBundleFromCache(
        moduleName: String,
        referred: Boolean = false
    ): BundleMetaInfo? = synchronized(this@BundleCacheUtils) {
        // A reference is recorded only for a non-null result.
        ReactNativeInitManagerInner.getBundleSync(moduleName)
            ?.also {
                if (referred) {
                    RNBundleUpdateCache.putRef(moduleName, it)
                }
            }.also {
                // This second also runs on the nullable result, so a cache miss is still logged,
                // with an empty "bundle" value.
                RNBundleUpdaterLogUtil.log(
                        RNBundleUpdaterLogUtil.GET_BUNDLE_CACHE,
                        mutableMapOf<String, Any>().apply {
                            put(
                                "bundle",
                                it?.toString().orEmpty()
                            )
                        }
                    )
            }
    }


    fun deleteModule(module: String) = synchronized(this@BundleCacheUtils) {
        BundleUtils.deleteModule(module)
    }

    fun deleteExpiredModule(moduleName: String, version: String) {
        val files = File(BundleUtils.getModulePath(moduleName)).listFiles()
        // Returns when the module path is not a listable directory or holds no valid version
        // folder, so a module with only stray files is left untouched.
        files?.find { isModuleDir(it) } ?: return
        synchronized(this@BundleCacheUtils) {
            files?.forEach {
                val name = it.name
                if (name.isNotEmpty()) {
                    val result = compareVersion(name, version)
                    // A name like "tmp" fails isModuleDir, so it is deleted whatever
                    // compareVersion returned, unless it is referenced.
                    val isModule: Boolean = isModuleDir(it)
                    // 删除比当前版本旧或不是bundle目录的文件，仍被引用的除外
                    if ((result < 0 || !isModule) && !RNBundleUpdateCache.hasRef(moduleName, name)) {
                        RNBundleUpdaterLogUtil.log(
                            RNBundleUpdaterLogUtil.DELETE_MODULE,
                            mutableMapOf<String, Any>().apply {
                                put("fileName", name)
                                put("module", moduleName)
                                put("currentVersion", version)
                                put("result", result)
                                put("isModule", isModule)
                            }
                        )
                        it.deleteRecursively()
                    }
                }
            }
        }
    }

    /**
     * For example, folder "103" holding "index.android.hbc" passes, "103" holding only a .js file
     * fails, and "1.0.3" fails the digits-only check.
     */
    fun isModuleDir(file: File): Boolean = file.isDirectory
            && file.name.matches("^[0-9]+$".toRegex())
            && file.listFiles()?.find { it.name.contains(".hbc") } != null

    /**
     * Same reference rule as getBundleFromCache, but it reads the database and logs nothing.
     */
    fun getBundleFromDb(
        moduleName: String,
        referred: Boolean = false
    ): BundleMetaInfo? = synchronized(this@BundleCacheUtils) {
        RNBundleDao.getBundle(moduleName).also {
            if (referred && it != null) {
                RNBundleUpdateCache.putRef(moduleName, it)
            }
        }
    }

    /**
     * Runs without the object's lock. It returns whatever RNBundleDao.delete reports, and src
     * defaults to an empty string.
     */
    fun deleteBundleMetaInfo(id: String, moduleName: String, src: String = ""): Int {
        ReactNativeInitManagerInner.removeBundleInfo(moduleName)
        return RNBundleDao.delete(id, moduleName, src)
    }
}
