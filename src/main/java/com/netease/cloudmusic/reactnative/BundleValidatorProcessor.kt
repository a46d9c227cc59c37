/*
 * Wraps the database fetch step and passes its result through an optional validator. A bundle the
 * validator rejects is deleted from the cache and dropped as null.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.meta.virtual.BundleMetaInfo
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils

class BundleValidatorProcessor(
    private val fetchProcessor: DatabaseBundleFetchProcessor,
    private val validator: ((meta: BundleMetaInfo) -> Boolean)?
) : AbsProcessor<BundleMetaInfo>() {
    override fun process(): BundleMetaInfo? {
        return fetchProcessor.proceed()?.let { bundle ->
            if (validator?.invoke(bundle) == false) {
                BundleCacheUtils.deleteBundleMetaInfo(bundle.id, bundle.moduleName, "validator")
                null
            } else {
                bundle
            }
        }
    }

    override fun hasSubmodule() = true

    override fun getType() = "BundleValidator"
}
