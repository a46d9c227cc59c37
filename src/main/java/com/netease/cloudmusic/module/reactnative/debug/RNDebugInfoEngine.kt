/*
 * Creates one instance of each of five debug-info updaters for a module, registers each with a
 * DebugInfoUIManager and indexes it by its concrete class. Callers use that index to fetch an
 * updater or attach observers to it, and registerUI passes the activity and view to the UI
 * manager. destroy calls onDestroy on every updater and empties the index. After that, getUpdater
 * returns null and addObserver does nothing.
 */
package com.netease.cloudmusic.module.reactnative.debug

import android.app.Activity
import android.view.View

/**
 * React Native调试信息引擎
 *
 * 负责管理RN模块的各类调试信息更新器，包括备份包、拆分包、预加载包和预加载API信息
 *
 * @param moduleName RN模块名称
 * @param url 模块URL，用于获取路由信息
 */
class RNDebugInfoEngine constructor(moduleName: String, url:String) {
    /** 更新器映射表，通过类型索引不同的调试信息更新器 */
    private val updaterList = mutableMapOf<Class<out IRNDebugInfoUpdater>, IRNDebugInfoUpdater>()
    /** UI管理器，负责处理调试信息在界面上的展示 */
    private val uiManager = DebugInfoUIManager(moduleName)
    /**
     * 初始化方法
     *
     * 创建并连接所有类型的调试信息更新器，并注册到UI管理器
     */
    init {
        // 初始化备份包调试信息更新器
        BackupBundleDebugInfoUpdater(moduleName).apply {
            uiManager.registerBackupBundle(this)
            // The key is the exact concrete class, so getUpdater finds an updater only by that
            // class and not by a supertype.
            updaterList[BackupBundleDebugInfoUpdater::class.java] = this
        }
        // 初始化拆分包调试信息更新器
        SplitBundleDebugInfoUpdater().apply {
            uiManager.registerSplitBundle(this)
            updaterList[SplitBundleDebugInfoUpdater::class.java] = this
        }
        // 初始化预加载包调试信息更新器
        PreBundleDebugInfoUpdater(moduleName).apply {
            uiManager.registerPreBundle(this)
            updaterList[PreBundleDebugInfoUpdater::class.java] = this
        }
        // 初始化预加载API调试信息更新器
        PreApiDebugInfoUpdater(moduleName, url).apply {
            uiManager.registerPreApi(this)
            updaterList[PreApiDebugInfoUpdater::class.java] = this
        }

        // 初始化Bundle版本调试信息更新器
        BundleVersionDebugInfoUpdater().apply {
            uiManager.registerBundleVersion(this)
            updaterList[BundleVersionDebugInfoUpdater::class.java] = this
        }


    }

    /**
     * 根据类型获取对应的调试信息更新器
     *
     * @param classType 更新器类类型
     * @return 对应类型的更新器实例，不存在则返回null
     */
    fun <T : IRNDebugInfoUpdater> getUpdater(classType: Class<T>): T? {
        // The safe cast yields null when nothing is stored under classType.
        return updaterList[classType] as? T
    }

    /**
     * 向指定类型的更新器添加观察者
     *
     * @param classType 更新器类类型
     * @param observer 要添加的观察者
     */
    fun addObserver(classType: Class<out IRNDebugInfoUpdater>, observer: IRNDebugInfoObserver){
        // Does nothing when no updater is stored for the class, which includes any call after
        // destroy.
        getUpdater(classType)?.addObserver(observer)
    }

    /**
     * 注册调试信息UI到指定Activity
     *
     * @param activity 要注册UI的Activity
     * @param view 要注册UI的View
     */
    fun registerUI(activity: Activity, view: View) {
        uiManager.registerUI(activity, view)
    }

    /**
     * 销毁引擎，清理所有更新器和资源
     *
     * 调用此方法后，引擎将不再可用，应创建新实例来替代
     *
     * 注意,调用后会销毁updaterList里的所有的updater里的引用，RNDebugInfo相关的action需要放在销毁前执行。
     */
    fun destroy(){
        updaterList.forEach {
            // Each updater is destroyed before the index is cleared, so every registered one is
            // reached.
            it.value.onDestroy()
        }
        // From here on getUpdater returns null for every class.
        updaterList.clear()
    }

}
