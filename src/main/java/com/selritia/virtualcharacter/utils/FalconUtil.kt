package com.selritia.virtualcharacter.utils

import android.app.Activity
import android.content.Intent
import com.netease.cloudmusic.reactnative.bundle.BundleCacheUtils
import com.selritia.virtualcharacter.BuildConfig
import com.selritia.virtualcharacter.spalsh.SplashActivity

/**
 * Helpers around the RN bundles of the app.
 */
object FalconUtil {
    private const val TAG = "FalconUtil"

    /**
     * Forgets the stored bundle of the app (its table row and cached info) and restarts the
     * screens through the splash screen, so the pages load the bundle shipped with the app again.
     */
    fun forceResetRnBundle(activity: Activity) {
        val module = BuildConfig.RN_MODULE_NAME
        BundleCacheUtils.getBundleFromDb(module)?.let {
            BundleCacheUtils.deleteBundleMetaInfo(it.id, module, TAG)
        }
        activity.startActivity(
            Intent(activity, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
