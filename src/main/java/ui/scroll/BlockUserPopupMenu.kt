package ui.scroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A people-list row's menu: a popup of the given layout shown by the row's menu button; a tap on
 * its block item is passed to the listener with the item's id.
 */
class BlockUserPopupMenu(layoutId: Int, anchor: View, private val listener: Listener) : PopupWindow(
    LayoutInflater.from(anchor.context).inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, true
) {

    interface Listener {
        fun onItemClick(itemId: Int)
        fun onDismiss()
    }

    init {
        contentView.findViewById<TextView>(co.valmera.app.R.id.tvBlockUser)?.setOnClickListener {
            dismiss()
            listener.onItemClick(it.id)
        }
        setOnDismissListener { listener.onDismiss() }
    }

    fun findViewById(id: Int): View? = contentView.findViewById(id)
}
