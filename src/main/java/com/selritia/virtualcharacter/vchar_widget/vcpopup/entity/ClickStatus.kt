/*
 * Enumerates the three click outcomes a popup can report.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.entity

//是否点击了确认
enum class ClickStatus {
    POSITIVE, NEGATIVE, DISAPPEAR
}
