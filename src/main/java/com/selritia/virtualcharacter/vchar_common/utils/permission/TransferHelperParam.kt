/*
 * Holds two optional callbacks: one takes an Activity and an Int, the other an Intent result.
 */
package com.selritia.virtualcharacter.vchar_common.utils.permission

import android.app.Activity
import android.content.Intent

class TransferHelperParam(
    val action: ((Activity, Int)->Unit)? = null,
    val result: ((ResultInfo<Intent>)->Unit)? = null
)
