/*
 * Bundles an optional payload with a required click status and an optional popup view reference.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.entity

import com.selritia.virtualcharacter.vchar_widget.vcpopup.core.BaseRxPopupView

data class RxPopData<T>(val data: T? = null,
                        val clickStatus: ClickStatus, val popDialog: BaseRxPopupView? = null)
