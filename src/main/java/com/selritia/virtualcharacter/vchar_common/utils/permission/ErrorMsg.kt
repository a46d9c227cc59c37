/*
 * Describes a failure by a numeric code, with an optional message and the Throwable behind it.
 */
package com.selritia.virtualcharacter.vchar_common.utils.permission

class ErrorMsg @JvmOverloads constructor(
    val code: Int, val message: String = "", val exception: Throwable? = null
) {
    override fun toString(): String {
        return "ErrorMsg(code=$code, message='$message', exception=$exception)"
    }
}
