/*
 * A base updater that owns one RNDebugInfo and a list of observers. dispatchObserve hands that
 * same info object to each observer, and onDestroy empties the list.
 */
package com.netease.cloudmusic.module.reactnative.debug

import java.util.concurrent.CopyOnWriteArrayList

open class DefaultBundleDebugInfoUpdater: IRNDebugInfoUpdater {
    override val debugInfo = RNDebugInfo()
    /**
     * Copy-on-write, so observers can be added or removed while dispatchObserve iterates over a
     * snapshot.
     */
    private val infoObserverList: CopyOnWriteArrayList<IRNDebugInfoObserver> = CopyOnWriteArrayList()

    override fun addObserver(observer: IRNDebugInfoObserver) {
        infoObserverList.add(observer)
    }


    override fun removeObserver(observer: IRNDebugInfoObserver) {
        infoObserverList.remove(observer)
    }

    override fun dispatchObserve() {
        infoObserverList.forEach { it.onInfoUpdate(debugInfo) }
    }

    /**
     * 不再需要观察数据，回收通知队列
     */
    override fun onDestroy() {
        infoObserverList.clear()
    }


}
