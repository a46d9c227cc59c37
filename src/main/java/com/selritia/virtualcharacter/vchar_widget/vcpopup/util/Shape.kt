/*
 * Enumerates four shape values: rectangle, oval, line and ring.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.util

/**
 * 类注释：配置形状
 *
 */
enum class Shape {
    RECTANGLE,
    OVAL,
    LINE,
    RING;
}
