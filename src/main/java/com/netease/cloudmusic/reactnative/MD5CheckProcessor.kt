/*
 * Checks the origin bundle file against its expected MD5 and, on a match, records the bundle as
 * current in memory and in the database. It returns 1 when the hash is missing or differs, 13 when
 * no basic version is found, and 0 otherwise.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.module.reactnative.bundle.storage.RNBundleDao
import com.netease.cloudmusic.reactnative.bundle.RNBundleUpdateCache
import com.netease.cloudmusic.reactnative.utils.TransferUtils

import java.io.File

/**
 * 检查原始bundle的md5是否正确
 */
class MD5CheckProcessor(type: Int = -1) : StartUpTrackProcessor(type) {
    override fun process(bundle: BundleMetaInfo): Int {
        // Any error while reading or hashing the file yields a null hash, which counts as a
        // mismatch.
        val md5 = kotlin.runCatching { TransferUtils.calcMD5(File(BundleUtils.getOriginBundleFile(bundle)), null) }
            .getOrElse {
                it.printStackTrace()
                null
            }
        return if (md5.isNullOrBlank() || md5 != bundle.originMd5) 1
        else {
            //md5没问题，应用最新的RN版本
            val originBundle = RNBundleDao.getBundle(bundle.moduleName)
            // If the stored record already has this version, nothing is written and 0 is returned.
            if (originBundle?.version != bundle.version) {
                //数据库中旧数据不存在或者不一样，说明需要更新内存中的bundle
                bundle.applyBundleRnVersion()
                //拿到基准bundleVersion
                val basicBundleVersion = BasicBundlePoolManager.getBundleBasicVersion(bundle) ?: return 13
                bundle.basicVersion = basicBundleVersion
                //将最新的bundle数据刷回内存缓存
                RNBundleUpdateCache.putRef(bundle.moduleName, bundle)
                RNBundleDao.insert(bundle)
            }
            0
        }
    }
}
