/*
 * Each invocation records an "attachRoot" stage and an "AttachRoot" module on the startup
 * delegate.
 */
package com.netease.cloudmusic.reactnative

import com.netease.cloudmusic.reactnative.lcp.IStartUpDelegate

internal class AttachRootStartupCallback(private val delegate: IStartUpDelegate) : () -> Unit by {
     delegate.addStage("attachRoot", "attachRoot")
     delegate.addModule("AttachRoot")
}
