package com.selritia.virtualcharacter.vchar_common.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager
import com.selritia.virtualcharacter.vchar_widget.vcpopup.util.VcPopupUtils

/**
 * Runtime permissions: `requirePermissions(context, ...).request(callback)`. The callback hears
 * once: onGranted when all are held, onDenial with the refused ones (and those refused for good),
 * onException when nothing can ask. A context that is no activity asks from the one in front.
 */
object VCPermission {

    interface PermissionCallback {
        fun onGranted(permissionsGranted: List<String>)
        fun onDenial(permissionsDenied: List<String>, permissionsDeniedForever: List<String>)
        fun onException(exception: Exception)
    }

    private var requestCount = 0

    class Request internal constructor(private val context: Context?, private val permissions: Array<out String>) {

        fun request(callback: PermissionCallback) {
            try {
                val checkContext = context ?: ContextManager.getInstance().context
                val missing = permissions.filter {
                    ContextCompat.checkSelfPermission(checkContext, it) != PackageManager.PERMISSION_GRANTED
                }
                if (missing.isEmpty()) {
                    callback.onGranted(permissions.toList())
                    return
                }
                val activity = (VcPopupUtils.context2Activity(context) ?: ContextManager.getInstance().currentActivity)
                    as? ComponentActivity ?: throw IllegalStateException("no activity to ask for $missing")
                var launcher: ActivityResultLauncher<Array<String>>? = null
                // Registered without a lifecycle, so it may happen at any time; it is dropped on the answer.
                launcher = activity.activityResultRegistry.register(
                    "VCPermission#" + requestCount++, ActivityResultContracts.RequestMultiplePermissions()
                ) { result ->
                    launcher?.unregister()
                    val denied = missing.filter { result[it] != true }
                    if (denied.isEmpty()) {
                        callback.onGranted(permissions.toList())
                    } else {
                        callback.onDenial(denied, denied.filter { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
                    }
                }
                launcher.launch(missing.toTypedArray())
            } catch (e: Exception) {
                callback.onException(e)
            }
        }
    }

    @JvmStatic
    fun requirePermissions(context: Context?, vararg permissions: String): Request = Request(context, permissions)
}
