/*
 * Builds and shows custom toasts. Each public method drops a null message and hands the work to
 * VcMainTask's runOnUIThread, where realShowToast builds a black rounded card with white 14sp text
 * and shows it centred on screen. The single shared toast field lets each new toast cancel the
 * previous one, so only the latest message stays visible.
 */
package com.selritia.virtualcharacter.vchar_common.toast

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.netease.yunxin.kit.common.utils.SizeUtils

object VcToastUtils {
    const val ERROR_CODE_NO_PERMISSION: Int = 403 // 错误码：无权操作

    /**
     * Last shown toast; it is replaced only inside realShowToast, which cancels it before creating
     * the next one.
     */
    var toast: Toast? = null
    private const val ERROR_CODE_OVER_TIME = 408 // 错误码：操作超时

    fun showShortToast(context:Context, content: String?) {
        if (content == null) {
            return
        }
        VcMainTask.getInstance().runOnUIThread {
            realShowToast(context, content, Toast.LENGTH_SHORT)
        }
    }

    fun showShortToast(context:Context, format: String?, vararg args:Any?){
        if (format==null){
            return
        }
        VcMainTask.getInstance().runOnUIThread(){
            // Formatting happens inside the posted block, so a format string that does not match
            // its args throws there rather than at the call site.
            val str = String.format(format, *args)
            realShowToast(context,str,Toast.LENGTH_SHORT)
        }
    }
    fun showLongToast(context:Context, content: String?) {
        if (content == null) {
            return
        }
        VcMainTask.getInstance().runOnUIThread {
            realShowToast(context, content, Toast.LENGTH_LONG)
        }
    }

    private fun realShowToast(context: Context, content: String, showTime: Int) {
        if (toast != null) {
            toast!!.cancel()
        }
        toast = null

        // The Toast object is created from the application context, while its layout and text
        // views are created from the context passed in.
        toast = Toast(context.getApplicationContext())
        val params =  LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 17f
        )
        params.gravity = Gravity.CENTER_VERTICAL
        val parentLayout = LinearLayout(context)
        parentLayout.orientation = LinearLayout.HORIZONTAL
        parentLayout.layoutParams = params
        val toastBg = GradientDrawable()
        toastBg.shape = GradientDrawable.RECTANGLE
        toastBg.setColor(Color.BLACK)
        // dp2px converts density-independent sizes to pixels, giving 20dp rounded corners and 10dp
        // padding on every side.
        toastBg.cornerRadius = SizeUtils.dp2px(20f).toFloat()
        parentLayout.background = toastBg
        parentLayout.setPadding(
            SizeUtils.dp2px(10f),
            SizeUtils.dp2px(10f),
            SizeUtils.dp2px(10f),
            SizeUtils.dp2px(10f)
        )
        val text = TextView(context)
        text.text = content
        text.textSize = 14f
        text.setTextColor(Color.WHITE)
        val params1 = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params1.leftMargin = SizeUtils.dp2px(6f)
        params1.rightMargin = SizeUtils.dp2px(6f)
        params1.gravity = Gravity.CENTER_VERTICAL
        text.layoutParams = params1
        parentLayout.addView(text)

        toast?.view = parentLayout
        // CENTER with zero offsets puts the card in the middle of the screen; duration is
        // LENGTH_SHORT or LENGTH_LONG as chosen by the public caller.
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.duration = showTime
        toast?.show()
    }
}
