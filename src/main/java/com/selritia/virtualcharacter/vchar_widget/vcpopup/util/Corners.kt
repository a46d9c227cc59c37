/*
 * Holds a shared radius plus per-corner values, and orRadius replaces a NaN or negative value with
 * radius.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.util

class Corners {
    var radius: Float = 0F

    var topLeft: Float = Float.NaN
    var topRight: Float = Float.NaN
    var bottomLeft: Float = Float.NaN
    var bottomRight: Float = Float.NaN

    internal fun Float.orRadius() = takeIf { it >= 0F } ?: radius
}
