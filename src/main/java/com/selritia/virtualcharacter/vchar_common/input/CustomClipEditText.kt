/*
 * Replaces the standard copy action of this edit field. The selected range is turned into a plain
 * string and passed through EmojiTextHelper.replaceAtText. The result goes on the clipboard as
 * plain text, and a short toast confirms it.
 */
package com.selritia.virtualcharacter.vchar_common.input

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.selritia.virtualcharacter.vchar_common.toast.VcToast

class CustomClipEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Only copy is intercepted and reported as handled; every other menu id falls through to the
     * default behaviour.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        when (id) {
            android.R.id.copy -> {
                copyTextWithImageSpan()
                return true
            }
        }
        return super.onTextContextMenuItem(id)
    }

    private fun copyTextWithImageSpan() {
        // Selection bounds can arrive in either order when a selection is dragged backwards, so
        // they are sorted before slicing.
        val start = minOf(selectionStart, selectionEnd)
        val end = maxOf(selectionStart, selectionEnd)


        // If the text is null or the slice is not Spanned, nothing is copied and no toast is
        // shown, yet the copy action still returns true.
        val selectedText = text?.subSequence(start, end) as? Spanned

        selectedText?.let { spannedText ->

            val processedText = EmojiTextHelper.replaceAtText(spannedText.toString())

            copyToClipboard(processedText)
            VcToast.showShortToast("已复制到剪贴板")
        }
    }

    private fun copyToClipboard(text: String) {

        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("copied_text", text)
        clipboard.setPrimaryClip(clip)
    }
}
