/*
 * Static entry points for toasts, each backed by VcToastUtils and the application context from
 * XKitUtils, so callers need no context of their own. The plain-string variants drop null or empty
 * text and write a warning log before showing. The resource variants resolve the string from
 * application resources, and the format variants leave formatting to VcToastUtils.
 */
package com.selritia.virtualcharacter.vchar_common.toast

import android.text.TextUtils

import com.netease.yunxin.kit.common.utils.XKitUtils
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil

/**
 * 消息帮助类(单例)
 */
object VcToast {

    @JvmStatic
    fun showShortToast(content: String?){
        // Empty text is dropped here as well as null, before anything is logged.
        if (TextUtils.isEmpty(content)){
            return
        }
        VCLogUtil.w("showShortToast",content)
        VcToastUtils.showShortToast(XKitUtils.getApplicationContext(), content)
    }

    @JvmStatic
    fun showLongToast(content: String?){
        if (TextUtils.isEmpty(content)){
            return
        }
        VCLogUtil.w("showShortToast",content)
        VcToastUtils.showLongToast(XKitUtils.getApplicationContext(), content)
    }

    @JvmStatic
    fun showShortToast(res: Int){
        VcToastUtils.showShortToast(XKitUtils.getApplicationContext(), XKitUtils.getApplicationContext().resources.getString(res))
    }
    @JvmStatic
    fun showShortToast(res: Int, vararg args:Any?){
        VcToastUtils.showShortToast(XKitUtils.getApplicationContext(), XKitUtils.getApplicationContext().resources.getString(res), *args)
    }
    @JvmStatic
    fun showShortToast(format: String?, vararg args:Any?){
        VcToastUtils.showShortToast(XKitUtils.getApplicationContext(), format, *args)
    }
    @JvmStatic
    fun showLongToast(res: Int){
        VcToastUtils.showLongToast(XKitUtils.getApplicationContext(), XKitUtils.getApplicationContext().resources.getString(res))
    }
}
