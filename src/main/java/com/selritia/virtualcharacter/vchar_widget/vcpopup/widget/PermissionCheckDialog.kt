/*
 * Shows a title and text stored by setData and reports the user's choice to a listener held in a
 * field. The view reads these fields only once, in onCreateView, so setData must be called before
 * the dialog is shown; a later call does not change the text already on screen.
 */
package com.selritia.virtualcharacter.vchar_widget.vcpopup.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.selritia.virtualcharacter.vchar_widget.R

/**
 * Tells the user why a permission is needed before the system asks for it. Only its buttons close
 * it, so the listener always hears one answer.
 */
class PermissionCheckDialog : DialogFragment() {

    interface PermissionCheckListener {
        fun onConfirm()
        fun onCancel()
    }

    private var title: String? = null
    private var content: String? = null
    private var listener: PermissionCheckListener? = null

    fun setData(title: String?, content: String?, listener: PermissionCheckListener?) {
        this.title = title
        this.content = content
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_permission_check, container, false)
        // requireViewById throws if the layout lacks the id rather than returning null. A null
        // title or content shows as empty text.
        ViewCompat.requireViewById<TextView>(view, R.id.tv_title).text = title
        ViewCompat.requireViewById<TextView>(view, R.id.tv_content).text = content
        // Dismisses first and then calls the listener, so the listener can open the system prompt
        // or another dialog while this one is already closing. With a null listener the tap only
        // closes the dialog.
        ViewCompat.requireViewById<View>(view, R.id.btn_confirm).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        ViewCompat.requireViewById<View>(view, R.id.btn_cancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        return view
    }
}
