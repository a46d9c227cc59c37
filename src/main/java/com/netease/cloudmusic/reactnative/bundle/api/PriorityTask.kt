/*
 * Base for bundle update work that can be called, run and ordered against its peers.
 */
package com.netease.cloudmusic.reactnative.bundle.api

import com.netease.cloudmusic.reactnative.bundle.model.Result

import java.util.concurrent.Callable

abstract class PriorityTask<V>(open val config: BundleUpdateConfig) : Callable<Result<V>>, Comparable<PriorityTask<V>>, Runnable {

    override fun run() {
        // The Result from call() is dropped here.
        this.call()
    }

    open val params = mutableMapOf<String, Any>()
}
