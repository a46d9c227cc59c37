/*
 * Holds one process-wide state for the home-screen widget: the resource fetcher, the provider
 * class and a cached widget id, all set through `init` or `cacheAppWidgetId`. `init` must run
 * first, since every public entry except `cacheAppWidgetId` and `logout` reads the fetcher.
 * `addWidget2Desktop`, `updateAllWidget` and `updateWidget` also stop with code -1 when the user
 * id is empty. Widgets are linked to a configuration by the wrapped appId "<appId>_<configId>".
 * Adding reuses a still-placed cached widget id before asking `WidgetApi` to pin a new one.
 * `login` and `logout` write server and role data through `WidgetApi.setConfig` and then refresh
 * every widget.
 */
package com.android.lofter_little_widget.core

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import org.belnofen.widget.api.WidgetApi
import org.belnofen.widget.callback.BaseOnWidgetClickCallback
import org.belnofen.widget.provider.Provider
import org.belnofen.widget.util.AppUtil

/**
 * 小组件管理器。
 */
object LittleWidgetManager {
    private const val TAG = "LittleWidgetManager"


    /**
     * Stays null until `init`. While it is null, the public methods answer -1 "未初始化", and `login`
     * does nothing.
     */
    private var mResourceFetcher: IResourceFetcher? = null
    /**
     * Used to build the `ComponentName` when reading placed widget ids. While it is null,
     * `getValidAppWidgetId` returns null and `isAppWidgetIdValid` returns false.
     */
    private var mClz: Class<out Provider>? = null
    // 缓存的appWidgetId，由 tryConsumeCachedAppWidgetId 消费。
    private var mCachedAppWidgetId: Int? = null

    /**
     * 初始化。
     *
     * @param context Context:
     * @param clz Class<out Provider>: 小组件 Provider 对应的class。
     * @param clickCallback Class<out BaseOnWidgetClickCallback>: 点击事件时用户自定义的期望执行的操作。
     * @param fetcher IResourceFetcher: 资源提供者。
     */
    @JvmStatic
    fun init(context: Context, clz: Class<out Provider>, clickCallback: Class<out BaseOnWidgetClickCallback>, fetcher: IResourceFetcher) {
        val manager = this
        // Both fields must be assigned before `setConfig`, which returns early without a fetcher
        // and would then skip the click callback as well.
        manager.mClz = clz
        manager.mResourceFetcher = fetcher

        manager.setConfig(context, clickCallback)

        // 检查系统版本
        val sdkVersion = Build.VERSION.SDK_INT
        Log.d(TAG, "init, Build.VERSION.SDK_INT:$sdkVersion")
        // API 31 is Android 12 (S). Below it the provider is banned, and from it on the provider
        // is allowed.
        if (sdkVersion < 31) { // S
            WidgetApi.banWidget(context, clz)
        } else {
            WidgetApi.allowWidget(context, clz)
        }

        manager.initCache(context)
    }

    /**
     * 主动请求系统，尝试向桌面添加（更新）小组件。
     *
     * @param context Context:
     * @param configId String: 小组件配置id。
     * @param callback Function2<Int?, String?, Unit>: 执行后的回调。内置参数1为回调码，参数2为错误信息描述。
     */
    @JvmStatic
    fun addWidget2Desktop(context: Context, configId: String, callback: (Int?, String?)->Unit) {
        val resourceFetcher = mResourceFetcher
        if (resourceFetcher == null) {
            callback(-1, "未初始化")
            return
        }

        if (TextUtils.isEmpty(resourceFetcher.getUserId())) {
            callback(-1, "未登录")
            return
        }

        // 尝试消费缓存的appWidgetId，将其配置为当前要添加的小组件appId。
        if(tryConsumeCachedAppWidgetId(context, configId)) {
            callback(200, null)
            return
        }

        val manager = this

        val wrapperAppId = manager.getWrappedAppId(configId)
        Log.i(TAG, "addWidget2Desktop, wrapperAppId:$wrapperAppId, size:${resourceFetcher.getSize()}")
        val addWidgetResult = WidgetApi.addWidget2Desktop(context, wrapperAppId, resourceFetcher.getSize())


        // vivo 设备返回 101，添加成功返回 200，否则返回 -1
        var dataCode = when {
            DeviceUtil.isVivoDevice() -> 101
            addWidgetResult -> 200
            else -> -1
        }

        // The callback runs before the refresh, so the caller sees the result before the widgets
        // are redrawn.
        callback(dataCode, null)

        // 执行widget更新。
        WidgetApi.updateAllWidget(context)

    }

    /**
     * 更新所有小组件。
     *
     * @param context Context:
     * @param callback Function2<Int?, String?, Unit>: 执行后的回调。内置参数1为回调码，参数2为错误信息描述。
     */
    @JvmStatic
    fun updateAllWidget(context: Context, callback: (Int?, String?)->Unit) {
        val resourceFetcher = mResourceFetcher
        if (resourceFetcher == null) {
            callback(-1, "未初始化")
            return
        }

        if (TextUtils.isEmpty(resourceFetcher.getUserId())) {
            callback(-1, "未登录")
            return
        }
        WidgetApi.updateAllWidget(context)
        callback(200, null)
    }

    /**
     * 更新指定配置id的小组件。不存在时主动去桌面添加。
     *
     * @param context Context:
     * @param configId String: 小组件配置id。
     * @param callback Function2<Int?, String?, Unit>: 执行后的回调。内置参数1为回调码，参数2为错误信息描述。
     */
    @JvmStatic
    fun updateWidget(context: Context, configId: String, callback: (Int?, String?)->Unit) {
        val resourceFetcher = mResourceFetcher
        if (resourceFetcher == null) {
            callback(-1, "未初始化")
            return
        }

        if (TextUtils.isEmpty(resourceFetcher.getUserId())) {
            callback(-1, "未登录")
            return
        }

        // Null means no mapped id is currently placed. In that case the same callback is passed on
        // to the add path and receives that path's code.
        val widgetId = getValidAppWidgetId(context, configId)
        if(widgetId == null) { // 不存在则添加到桌面
            addWidget2Desktop(context, configId, callback)
        } else { // 存在，主动更新它
            // Every widget is refreshed, not only the id that was found.
            WidgetApi.updateAllWidget(context)
            callback(200, null)
        }
    }

    // 尝试将缓存的appWidgetId配置为appId，并更新
    private fun tryConsumeCachedAppWidgetId(context: Context, configId: String): Boolean {
        // The cache is only cleared after a successful reuse. If the id is no longer placed, the
        // cache is left in place and the method returns false.
        val cachedId = mCachedAppWidgetId ?: return false
        if(!isAppWidgetIdValid(context, cachedId)) {
            return false
        }

        val manager = this

        val config = JSONObject()
        config["appId"] = manager.getWrappedAppId(configId)
        // The cached widget is bound to the wrapped appId before the refresh, so it redraws with
        // the new configuration.
        WidgetApi.setAppWidgetConfig(context, cachedId, config)
        WidgetApi.updateAllWidget(context)
        manager.mCachedAppWidgetId = null
        return true
    }

    /**
     * 缓存小组件id，供下次添加小组件时消费。
     *
     * @param appWidgetId Int?: 要缓存的小组件id。
     */
    @JvmStatic
    fun cacheAppWidgetId(appWidgetId: Int?) {
        // Passing null clears the cache, so no widget is reused on the next add.
        mCachedAppWidgetId = appWidgetId
    }

    /**
     * 判断指定appId对应的小组件是否存在并有效。
     *
     * @param context Context:
     * @param configId String: 小组件配置id。
     * @return Int?: 其对应的小组件id。null时代表无效。
     */
    private fun getValidAppWidgetId(context: Context, configId: String): Int? {
        val manager = this
        val clz = manager.mClz ?: return null

        // These are the ids that `AppUtil` holds for this wrapped appId. Null or empty means none
        // exist.
        val expectAppIds = AppUtil.getAppWidgetIds(context, manager.getWrappedAppId(configId))

        if(expectAppIds == null || expectAppIds.isEmpty()) {
            return null
        }

        // 取出实际显示的id
        val currentWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, clz))
        // The list is scanned from its last entry to its first, so the last entry still on screen
        // wins. For example, [5, 9] with both placed returns 9. Entries that are not Int are
        // skipped.
        for (index in (expectAppIds.count() - 1)  downTo 0) {
            val id = expectAppIds[index] as? Int ?: continue
            if(currentWidgetIds.contains(id)) { //实际显示的id里包含着它
                return id
            }
        }
        return null
    }

    // 判断指定widgetId是否存在于当前的小组件中
    private fun isAppWidgetIdValid(context: Context, appWidgetId: Int?): Boolean {
        appWidgetId?: return false

        val manager = this
        val clz = manager.mClz ?: return false

        val appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, clz))
        Log.i(TAG, "=====isAppWidgetIdValid appWidgetId:$appWidgetId")
        appWidgetIds?.forEach { widgetId ->
            Log.i(TAG, "appWidgetIds:$widgetId")
        }
        Log.i(TAG, "=====end isAppWidgetIdValid")
        // Returns true only when the provider's current ids include the given id. A null array
        // gives false.
        return appWidgetIds?.contains(appWidgetId) == true
    }

    private fun setConfig(context: Context, clickCallback: Class<out BaseOnWidgetClickCallback>) {
        val manager = this
        val resourceFetcher = manager.mResourceFetcher ?: return

        // Only domain, env and gameId from the fetcher go into this config. Server and role data
        // are written separately by `update`.
        val json = org.json.JSONObject()

        //配置-其他
        json.put("domain", resourceFetcher.getDomain())
        json.put("env", resourceFetcher.getEnv())
        json.put("gameId", resourceFetcher.getGameId())
        WidgetApi.setConfig(context, json.toString())
        WidgetApi.setOnWidgetClickCallback(context, clickCallback)
    }

    /**
     * 登陆。
     *
     * @param context Context:
     * @param userId String: 用户id。
     */
    @JvmStatic
    fun login(context: Context, userId: String) {
        val resourceFetcher = mResourceFetcher ?: return
        // The fetcher's server id becomes "server", the passed user id becomes "roleId", and
        // "extra" is left empty.
        update(context, resourceFetcher.getServerId(), userId, "")
        Log.i(TAG, "login, userId:$userId")
    }

    /**
     * 注销。
     *
     * @param context Context:
     */
    @JvmStatic
    fun logout(context: Context) {
        // Blanks all three fields. This runs even before `init`, because it does not read the
        // fetcher.
        update(context, "", "", "")
        Log.i(TAG, "logout")
    }

    // 初始化缓存
    private fun initCache(context: Context) {
        Log.d(TAG, "initCache, config:${WidgetApi.getConfig(context)}")
    }

    // 更新数据
    private fun update(context: Context, server: String, roleId: String, extra: String) {
        // Writes the three keys as one JSON string and then redraws every widget, so the new
        // values show at once.
        val json = org.json.JSONObject()
        json.put("server", server)
        json.put("roleId", roleId)
        json.put("extra", extra)
        WidgetApi.setConfig(context, json.toString())
        WidgetApi.updateAllWidget(context)
    }

    // 获取实际appId。
    private fun getWrappedAppId(configId: String): String =
        mResourceFetcher?.getAppId()?.let { "${it}_${configId}" }?: ""
}
