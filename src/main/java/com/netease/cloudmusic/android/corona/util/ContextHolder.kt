/*
 * Keeps one process-wide Context that callers set and read; it stays null until
 * setApplicationContext runs.
 */
package com.netease.cloudmusic.android.corona.util

import android.content.Context

object ContextHolder {
    private var applicationContext: Context? = null

    fun getApplicationContext(): Context? {
        return applicationContext
    }

    fun setApplicationContext(applicationContext: Context?) {
        ContextHolder.applicationContext = applicationContext
    }
}
