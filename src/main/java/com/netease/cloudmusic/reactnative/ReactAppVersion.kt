package com.netease.cloudmusic.reactnative

/**
 * An app version name such as "8.10.2", compared part by part as numbers ("8.10" > "8.9"). A
 * missing part counts as 0, and a part that is not a number counts by its leading digits.
 */
class ReactAppVersion private constructor(private val parts: List<Int>) : Comparable<ReactAppVersion> {

    override fun compareTo(other: ReactAppVersion): Int {
        for (i in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (diff != 0) {
                return diff
            }
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun parse(version: String): ReactAppVersion {
            return ReactAppVersion(version.trim().split(".").map { part ->
                part.takeWhile { it.isDigit() }.take(9).toIntOrNull() ?: 0
            })
        }
    }
}
