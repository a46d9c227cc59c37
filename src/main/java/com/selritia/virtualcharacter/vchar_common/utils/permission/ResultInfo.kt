/*
 * Wraps an optional value with a success flag and, on failure, an ErrorMsg; the defaults describe
 * a success.
 */
package com.selritia.virtualcharacter.vchar_common.utils.permission

class ResultInfo<T> @JvmOverloads constructor(val value: T? = null, val success: Boolean = true, val msg: ErrorMsg? = null) {
    override fun toString(): String {
        return "ResultInfo(value=$value, success=$success, msg=$msg)"
    }
}
