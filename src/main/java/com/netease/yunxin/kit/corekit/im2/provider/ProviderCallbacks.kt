package com.netease.yunxin.kit.corekit.im2.provider

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback
import com.netease.yunxin.kit.corekit.model.ErrorMsg
import com.netease.yunxin.kit.corekit.model.ResultInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes a suspended provider call with the SDK's answer, as the other providers do inline: the
 * data on success, a failed ResultInfo with the SDK's code and description on failure.
 */
fun <T> successCallback(continuation: Continuation<ResultInfo<T>>): V2NIMSuccessCallback<T> =
    V2NIMSuccessCallback { data -> continuation.resume(ResultInfo(data)) }

fun <T> failureCallback(continuation: Continuation<ResultInfo<T>>): V2NIMFailureCallback =
    V2NIMFailureCallback { error ->
        continuation.resume(ResultInfo(success = false, msg = ErrorMsg(error.code, error.desc)))
    }
