/*
 * Detects a React Native page that has rendered blank by grabbing its pixels some time after it
 * starts and checking whether one colour covers nearly all of it. startTask schedules a delayed
 * runnable on a main-thread handler. The runnable resolves the container through the caller's
 * fetcher, finds the ReactRootView and retries once if it is missing or has no children. Otherwise
 * the pixels are captured with PixelCopy, or with drawToBitmap as a fallback, and analysed with
 * Palette. A dominant colour at or above the threshold either uploads a scaled JPEG through
 * UploadTask or is logged directly. isChecked, the shared handler and the resume/pause counters
 * tie startTask, cancel and the retries together.
 */
package com.netease.cloudmusic.reactnative

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.children
import androidx.core.view.drawToBitmap
import androidx.palette.graphics.Palette
import com.facebook.react.ReactRootView
import com.netease.cloudmusic.module.reactnative.bundle.BundleUtils
import com.netease.cloudmusic.reactnative.service.IRNEmptyImageUploader
import com.netease.cloudmusic.reactnative.service.RNEmptyCheckService
import com.netease.cloudmusic.reactnative.service.RNServiceCenter
import com.netease.cloudmusic.reactnative.utils.EnvContextUtils
import com.netease.cloudmusic.reactnative.utils.ReactNativeAsyncTask
import com.netease.cloudmusic.reactnative.utils.ReactNativeThreadPool
import java.io.File
import java.io.FileOutputStream

class RnEmptyContentChecker(private val rnHost: RNHost, private val moduleName: String) {
    /**
     * Read once at construction from RNEmptyCheckService; if the service is absent, checking is
     * off and cancel does nothing.
     */
    private val enableCheckScreen =
            (RNServiceCenter.get(RNEmptyCheckService::class.java) as? RNEmptyCheckService)?.enableCheckEmptyScreen() ?: false
    /**
     * Delay in milliseconds before each attempt, defaulting to 7000 when the service is absent.
     */
    private val checkScreenDuration =
            (RNServiceCenter.get(RNEmptyCheckService::class.java) as? RNEmptyCheckService)?.checkScreenDuration() ?: 7000L
    /**
     * Fraction of palette population the dominant swatch must reach for the page to count as
     * empty, defaulting to 0.99.
     */
    private val emptyScreenPercent =
            (RNServiceCenter.get(RNEmptyCheckService::class.java) as? RNEmptyCheckService)?.emptyScreenPercent() ?: 0.99f
    /**
     * Matched by substring, so any module name contained anywhere in this string is skipped.
     */
    private val blackListStr = (RNServiceCenter.get(RNEmptyCheckService::class.java) as? RNEmptyCheckService)?.blackListStr()
    /**
     * Set once an attempt actually runs, or by a forced cancel; after that startTask no longer
     * schedules, while retries go straight to startTaskInner.
     */
    private var isChecked = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Both counters are only passed into the logged results; UploadTask takes a snapshot of their
     * values when it is built.
     */
    private var resumeCount = 0
    private var pauseCount = 0

    /**
     * Entry point, which may be called on first show and on every resume; fetcher is called lazily
     * inside the delayed runnable, so it sees the view tree as it is at check time.
     */
    fun startTask(
        activity: Activity,
        bundleVersion: String,
        componentName: String,
        fromResume: Boolean,
        fetcher: (() -> ViewGroup?)
    ) {
        // The disabled and blacklisted exits come before the resume counter, so skipped modules
        // count nothing.
        if (!enableCheckScreen || blackListStr?.contains(moduleName) == true) {
            return
        }
        if (fromResume) {
            resumeCount++
        }
        if (isChecked) return
        startTaskInner(activity, bundleVersion, componentName, 0, fetcher)
    }

    /**
     * Cumulative wait reported in logs, with the default 7000 ms: retryCount 0 gives 7000 and
     * retryCount 1 gives 14000.
     */
    private fun getDuration(retryCount: Int): Long {
        return (retryCount + 1) * checkScreenDuration
    }

    private fun startTaskInner(
        activity: Activity,
        bundleVersion: String,
        componentName: String,
        retryCount: Int,
        fetcher: () -> ViewGroup?
    ) {
        // Clears any pending attempt so only one delayed check is queued; each attempt, including
        // a retry, waits the full checkScreenDuration.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Leaving here without setting isChecked means a later startTask, for example from a
            // resume, can schedule a fresh attempt.
            if (isActivityDestroyed(activity) || rnHost.isFragmentInvisible() || rnHost.isActivityInvisible()) return@postDelayed
            isChecked = true
            val container = fetcher()
            if (container == null) {
                // CONFIG_RETRY_COUNT is 1, so there are at most two attempts (retryCount 0 and 1)
                // before the failure is logged.
                if (retryCount < CONFIG_RETRY_COUNT) {
                    startTaskInner(
                        activity, bundleVersion, componentName, retryCount + 1, fetcher
                    )
                } else {
                    RNStatisticUtils.logEmptyScreenError(
                        "rn_root_view_is_null",
                        moduleName,
                        componentName,
                        bundleVersion,
                        "null",
                        null,
                        "0",
                        0f,
                        retryCount,
                        false,
                        resumeCount,
                        pauseCount,
                        getDuration(retryCount),
                    )

                }
                return@postDelayed
            }
            // Only the container itself or its direct children are searched; a ReactRootView
            // nested deeper is not found.
            val rnRootView: ReactRootView? =
                    if (container is ReactRootView) container else container.children.firstOrNull { it is ReactRootView } as? ReactRootView
            if (rnRootView == null) {
                if (retryCount < CONFIG_RETRY_COUNT) {
                    startTaskInner(
                        activity, bundleVersion, componentName, retryCount + 1, fetcher
                    )
                } else {
                    RNStatisticUtils.logEmptyScreenError(
                        "rn_root_view_is_empty_error",
                        moduleName,
                        componentName,
                        bundleVersion,
                        "no view",
                        null,
                        "0",
                        0f,
                        retryCount,
                        false,
                        resumeCount,
                        pauseCount,
                        getDuration(retryCount),
                    )
                }
                return@postDelayed
            }
            // A root view with no children means nothing has been mounted yet, which is treated
            // like a missing view.
            if (rnRootView.childCount == 0) {
                if (retryCount < CONFIG_RETRY_COUNT) {
                    startTaskInner(
                        activity, bundleVersion, componentName, retryCount + 1, fetcher
                    )
                } else {
                    RNStatisticUtils.logEmptyScreenError(
                        "rn_root_view_is_empty",
                        moduleName,
                        componentName,
                        bundleVersion,
                        "empty",
                        null,
                        "0",
                        0f,
                        retryCount,
                        false,
                        resumeCount,
                        pauseCount,
                        getDuration(retryCount),
                    )
                }
                return@postDelayed
            }
            // The full container is passed on, not rnRootView, so the capture covers everything
            // the fetcher returned.
            checkScreenEmpty(activity, container, bundleVersion, componentName, retryCount)
        }, checkScreenDuration)
    }

    /**
     * force stops any future startTask from scheduling; fromPause only counts; either way the
     * pending delayed attempt is dropped.
     */
    fun cancel(force: Boolean = false, fromPause: Boolean = false) {
        if (!enableCheckScreen) return
        if (force) {
            isChecked = true
        }
        if (fromPause) {
            pauseCount++
        }
        handler.removeCallbacksAndMessages(null)
    }


    private fun checkScreenEmpty(
        activity: Activity,
        container: ViewGroup,
        bundleVersion: String,
        componentName: String,
        retryCount: Int
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An unlaid-out container has no meaningful size or position, so the check ends
            // silently with no retry or log.
            if (!container.isLaidOut) {
                return
            }
            // The screen rectangle is combined with the container's window position so that only
            // the on-screen part of the container is captured.
            val screenBounds = Rect(
                0,
                0,
                EnvContextUtils.getScreenWidth(activity),
                EnvContextUtils.getScreenHeight(activity)
            )
            val container2ScreenLocation = IntArray(2)
            container.getLocationInWindow(container2ScreenLocation)
            val containerBounds = Rect(
                container2ScreenLocation[0],
                container2ScreenLocation[1],
                container2ScreenLocation[0] + container.width,
                container2ScreenLocation[1] + container.height
            )
            val intersectBounds = Rect()
            // setIntersect returns false when the container is entirely off screen, and the check
            // ends without logging.
            if (!intersectBounds.setIntersect(screenBounds, containerBounds)) {
                return
            }
            val width = intersectBounds.width()
            val height = intersectBounds.height()
            val window = activity.window
            if (width > 0 && height > 0) {
                // The bitmap is allocated off the main thread; PixelCopy results are delivered
                // back on handler, that is on the main looper.
                ReactNativeThreadPool.executeTask {
                    val scaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                    try {
                        PixelCopy.request(
                            window,
                            intersectBounds,
                            scaleBitmap,
                            { result ->
                                if (isActivityDestroyed(activity)) return@request
                                // On a copy failure the code falls back to drawing the container
                                // directly instead of giving up.
                                if (result == PixelCopy.SUCCESS) {
                                    checkScreenShot(
                                        scaleBitmap,
                                        activity,
                                        bundleVersion,
                                        componentName,
                                        retryCount,
                                        false
                                    )
                                } else {
                                    checkScreenEmptyDowngrade(
                                        activity,
                                        container,
                                        bundleVersion,
                                        componentName,
                                        retryCount
                                    )
                                }
                            },
                            handler
                        )
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            checkScreenEmptyDowngrade(activity, container, bundleVersion, componentName, retryCount)
        }
    }

    /**
     * Treats a finishing activity like a destroyed one, so no capture or log happens while it is
     * closing.
     */
    private fun isActivityDestroyed(activity: Activity?): Boolean {
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    private fun checkScreenEmptyDowngrade(
        activity: Activity,
        container: ViewGroup,
        bundleVersion: String,
        componentName: String,
        retryCount: Int
    ) {
        // Deferred to an idle moment of the current looper's queue so the drawing does not compete
        // with pending frame work.
        Looper.myQueue().addIdleHandler {
            try {
                val bitmap = container.drawToBitmap(Bitmap.Config.RGB_565)
                checkScreenShot(
                    bitmap,
                    activity,
                    bundleVersion,
                    componentName,
                    retryCount,
                    true
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            // Returning false removes the idle handler after this single run.
            return@addIdleHandler false
        }
    }

    private fun checkScreenShot(
        bitmap: Bitmap,
        activity: Activity,
        bundleVersion: String,
        componentName: String,
        retryCount: Int,
        isDowngrade: Boolean
    ) {
        // clearFilters keeps near-white and near-black colours, which a blank page is usually made
        // of; generation is asynchronous and the callback does the evaluation.
        Palette.from(bitmap).clearFilters().generate { palette: Palette? ->
            if (palette == null) return@generate
            val swatch = palette.dominantSwatch ?: return@generate
            var total = 0
            for (item in palette.swatches) {
                total += item.population
            }
            // Share of the dominant colour among all swatches: for example, a dominant population
            // of 995 out of a 1000 total gives 0.995, which passes the default 0.99.
            val percent = swatch.population * 1f / total
            if (percent >= emptyScreenPercent) {
                // 如果空页面，那么截图
                val uploader: IRNEmptyImageUploader? =
                    (RNServiceCenter.get(RNEmptyCheckService::class.java) as? RNEmptyCheckService)?.getEmptyImageUploader()
                // The uploader is looked up at analysis time, and without it the result is logged
                // with an empty image field.
                if (uploader != null) {
                    saveScreenShot(
                        uploader,
                        activity,
                        bitmap,
                        moduleName,
                        bundleVersion,
                        componentName,
                        swatch,
                        percent,
                        retryCount,
                        isDowngrade,
                        getDuration(retryCount)
                    )
                } else {
                    // Colour is logged as hex ARGB without padding, so a fully opaque colour
                    // always yields eight digits.
                    val hexStr = Integer.toHexString(swatch.rgb)
                    RNStatisticUtils.logEmptyScreenError(
                        moduleName,
                        componentName,
                        bundleVersion,
                        "notEmpty",
                        "",
                        hexStr,
                        percent,
                        retryCount,
                        isDowngrade,
                        resumeCount,
                        pauseCount,
                        getDuration(retryCount),
                    )
                }
            }
        }
    }

    private fun saveScreenShot(
        uploader: IRNEmptyImageUploader,
        activity: Activity,
        bitmap: Bitmap,
        moduleName: String,
        bundleVersion: String,
        componentName: String,
        swatch: Palette.Swatch,
        percent: Float,
        retryCount: Int,
        isDowngrade: Boolean,
        duration: Long,
    ) {
        // Passes the bitmap to the background step, which scales it, writes it as a JPEG and
        // uploads it.
        UploadTask(
            uploader,
            activity,
            moduleName,
            bundleVersion,
            componentName,
            swatch,
            percent,
            retryCount,
            isDowngrade,
            resumeCount,
            pauseCount,
            duration,
        ).doExecute(bitmap)
    }

    /**
     * Writes a reduced JPEG to the module's screenshot path in the background, uploads it, and
     * logs the outcome together with the detection figures captured at construction.
     */
    class UploadTask(
        val uploader: IRNEmptyImageUploader,
        context: Context,
        private val moduleName: String,
        private val bundleVersion: String,
        private val componentName: String,
        private val swatch: Palette.Swatch,
        private val percent: Float,
        private val retryCount: Int,
        private val isDowngrade: Boolean,
        private val resumeCount: Int,
        private val pauseCount: Int,
        private val duration: Long
    ) : ReactNativeAsyncTask<Bitmap, Void?, String?>(context) {
        override fun realDoInBackground(vararg params: Bitmap): String? {
            var out: FileOutputStream? = null
            var imageFile: File? = null
            try {
                // Any earlier file at this path is replaced; the finally block removes the new one
                // again after the upload, whether it succeeded or failed.
                imageFile = File(BundleUtils.getScreenShotPath(moduleName))
                if (imageFile.exists()) {
                    imageFile.delete()
                }
                imageFile.createNewFile()
                out = FileOutputStream(imageFile)
                // Both sides are divided by BITMAP_SCALE_SIZE (4) with integer division, so for
                // example 1080x2340 becomes 270x585.
                val scaleBitmap = Bitmap.createScaledBitmap(
                    params[0],
                    params[0].width / BITMAP_SCALE_SIZE,
                    params[0].height / BITMAP_SCALE_SIZE,
                    false
                )
                scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
                return uploader.uploadEmptyImage(imageFile)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    out?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                imageFile?.delete()
            }
            return null
        }

        /**
         * A null result, from an exception or from the uploader, is logged as "uploadFailed" in
         * place of the upload result.
         */
        override fun realOnPostExecute(result: String?) {
            val errorHit = Integer.toHexString(swatch.rgb)
            RNStatisticUtils.logEmptyScreenError(
                moduleName,
                componentName,
                bundleVersion,
                "notEmpty",
                result ?: "uploadFailed",
                errorHit,
                percent,
                retryCount,
                isDowngrade,
                resumeCount,
                pauseCount,
                duration,
            )
        }
    }

    companion object {
        private const val CONFIG_RETRY_COUNT = 1
        private const val BITMAP_SCALE_SIZE = 4
    }
}
