/*
 * Callback that receives a possibly null RNPreAiResult from RNPreApiService.getApiResult.
 */
package com.netease.cloudmusic.reactnative.service

interface RNPreApiCallback {
    fun onApiResult(result: RNPreAiResult?)
}
