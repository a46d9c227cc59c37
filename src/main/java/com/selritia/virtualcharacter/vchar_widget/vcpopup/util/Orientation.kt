/*
 * Enumerates the eight orientation values available for configuration.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.util

/**
 * 类注释：配置方向
 *
 */
enum class Orientation {
    TOP_BOTTOM,
    TR_BL,
    RIGHT_LEFT,
    BR_TL,
    BOTTOM_TOP,
    BL_TR,
    LEFT_RIGHT,
    TL_BR;
}
