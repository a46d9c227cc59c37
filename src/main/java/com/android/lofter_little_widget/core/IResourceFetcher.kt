package com.android.lofter_little_widget.core

/**
 * 小组件所需的相关业务数据。
 */
interface IResourceFetcher {
    /**
     * 域名。
     */
    fun getDomain(): String
    /**
     * 当前环境标识。
     */
    fun getEnv(): String
    /**
     * 应用id。
     */
    fun getAppId(): String
    /**
     * 游戏id。
     */
    fun getGameId():String
    /**
     * 服务器id。
     */
    fun getServerId(): String
    /**
     * 用户id。
     */
    fun getUserId(): String
    /**
     * 小组件样式。
     */
    fun getSize(): String
}
