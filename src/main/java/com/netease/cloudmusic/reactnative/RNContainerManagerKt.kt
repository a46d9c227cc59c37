/*
 * Shared tag, basic bundle asset paths and Throwable helpers; the JvmName lets Java reach these
 * top-level members as RNContainerManagerKt statics.
 */
@file:JvmName("RNContainerManagerKt")

package com.netease.cloudmusic.reactnative

import java.io.PrintWriter
import java.io.StringWriter

const val TAG = "ReactNative"

const val BASIC_BUNDLE_PATH = "assets://basics.android.bundle"
const val BASIC_HERMES_BUNDLE_PATH = "assets://basics.android.hbc"

/**
 * Catches every Throwable, Errors included, prints it and returns normally.
 */
fun catchException(block: () -> Unit) {
    try {
        block.invoke()
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
}

fun Throwable.stackTraceToString(): String {
    val result = StringWriter()
    val printWriter = PrintWriter(result)
    this.printStackTrace(printWriter)
    printWriter.flush()
    return result.toString()
}
