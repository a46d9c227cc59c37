package com.selritia.virtualcharacter.vchar_widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A ConstraintLayout that takes no padding from window insets, even where a theme asks views to
 * fit system windows: the screen pads its own bar (StatusBarUtil) and is kept above the keyboard
 * by AndroidBug5497Workaround. The insets still reach the children.
 */
class NoInsetsConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets = insets
}
