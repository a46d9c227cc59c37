/*
 * String constants that tell Java crashes apart from native crashes, grouped under an annotation
 * class.
 */
package com.netease.cloudmusic.android.corona.monitor

internal annotation class MonitorCrashLanguage {
    companion object {
        const val JAVA: String = "Java"
        const val NATIVE: String = "Native"
    }
}
