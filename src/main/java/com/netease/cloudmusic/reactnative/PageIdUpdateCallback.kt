package com.netease.cloudmusic.reactnative

/**
 * pageId 更新回调
 */
interface PageIdUpdateCallback {
    /**
     * pageId 更新回调
     * @param pageId 新的 pageId
     */
    fun onPageIdUpdate(pageId: String)
}
