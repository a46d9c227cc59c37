/*
 * Records page names in the order they are added and sets a one-way invalid flag when the list
 * breaks its size rule or an elapsed time exceeds maxTime. The outer class only forwards to an
 * AtomData built from its constructor values, and nothing resets the flag.
 */
package com.netease.cloudmusic.lcp

import com.netease.cloudmusic.reactnative.utils.DebugLogUtils
import java.util.concurrent.atomic.AtomicBoolean

class DefaultChainChecker(val count: Int, val page: String, val maxTime: Long, val callback: AtomData.InvalidCallback? = null) {
    /**
     * Created on first use, so the constructor callback is read at that point.
     */
    val data by lazy { AtomData(
        count,
        page,
        callback
    ) }

    fun setCallBack(callback: AtomData.InvalidCallback) {
        data.callback = callback
    }

    fun isValid() = data.isValid()

    fun setInvalid() = data.setInvalid()

    fun addPage(name: String) = data.addPage(name)

    /**
     * With maxTime 30000, an elapsed time of 30001 marks the chain invalid and returns true, while
     * exactly 30000 returns false.
     */
    fun checkTimeout(elapsedTime: Long): Boolean {
        if (elapsedTime > maxTime) {
            setInvalid()
            return true
        }
        return false
    }

    class AtomData(private val maxActivity: Int, private val mainPageName: String, var callback: InvalidCallback? = null) {
        private val invalid = AtomicBoolean(false)
        private val pageList = ArrayList<String>()

        @Synchronized
        fun addPage(name: String) {
            pageList.add(name)
            checkStatus()
        }

        private fun checkStatus(): Boolean {
            // Example with maxActivity 3 and main page M: A,B,C is invalid, A,M,C stays valid, and
            // any four names are invalid.
            if (pageList.size > maxActivity || (pageList.size == maxActivity && !pageList.contains(mainPageName))) {
                setInvalid()
            }
            DebugLogUtils.log("", "DefaultChainChecker -- checkStatus invalid = ${invalid.get()}")
            return invalid.get()
        }

        fun isValid() = !invalid.get()

        /**
         * Only a call made while valid sets the flag and notifies the callback.
         */
        fun setInvalid() {
            if (isValid()) {
                DebugLogUtils.log("RNStartUpDelegateDefault", "DefaultChainChecker -- real set invalid")
                invalid.set(true)
                callback?.onInvalid()
            }
        }

        interface InvalidCallback {
            fun onInvalid()
        }
    }

}
