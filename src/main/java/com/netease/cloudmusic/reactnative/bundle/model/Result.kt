/*
 * Holds an operation outcome as a status code, message and optional payload. Only code 0 counts as
 * success, and success() builds that case with an empty message.
 */
package com.netease.cloudmusic.reactnative.bundle.model

import com.netease.cloudmusic.core.reactnative.IRNNoProguard

import java.io.Serializable

data class Result<T>(val code: Int, val message: String = "", val data: T?) : IRNNoProguard, Serializable {

    val isSuccess: Boolean
        get() = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_REQUEST_ERR = -1
        private const val serialVersionUID = -90000056L

        fun <T> success(value: T): Result<T> {
            return Result(CODE_SUCCESS, "", value)
        }
    }
}
