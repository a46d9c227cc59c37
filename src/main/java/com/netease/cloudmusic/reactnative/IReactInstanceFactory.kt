package com.netease.cloudmusic.reactnative

fun interface IReactInstanceFactory {
    /**
     * Builds a wrapper around the JS bundle found at the given file path (null: no bundle file,
     * e.g. a debug server supplies the JS).
     */
    fun create(jsBundleFile: String?): ReactInstanceManagerWrapper
}
