package com.netease.cloudmusic.reactnative

interface IReactInstanceFactory {
    /**
     * Builds a wrapper around the JS bundle found at the given file path.
     */
    fun create(jsBundleFile: String): ReactInstanceManagerWrapper
}
