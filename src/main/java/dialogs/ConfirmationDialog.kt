package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm: an icon, a title, a message and a positive button, with an optional
 * negative one. The type is handed back to the listener.
 */
class ConfirmationDialog(
    context: Context,
    private val type: Int,
    iconRes: Int,
    title: String,
    message: String,
    positiveText: String,
    private val listener: ButtonListener,
    cancelable: Boolean,
    negativeText: String,
    showNegative: Boolean
) : AlertDialog(context) {

    init {
        setIcon(iconRes)
        setTitle(title)
        setMessage(message)
        setCancelable(cancelable)
        setButton(BUTTON_POSITIVE, positiveText) { _, _ -> listener.onPositiveClick(type) }
        if (showNegative) {
            setButton(BUTTON_NEGATIVE, negativeText) { _, _ -> listener.onNegativeClick(type) }
        }
    }

    /** A delete confirmation: confirming or cancelling is handed to the listener with the type. */
    constructor(
        context: Context,
        type: Int,
        imageResourceId: Int,
        title: String,
        message: String,
        positiveButtonText: String,
        listener: Listener
    ) : this(context, type, imageResourceId, title, message, positiveButtonText, object : ButtonListener {
        override fun onPositiveClick(type: Int) = listener.onDeleteConfirmed(type)
        override fun onNegativeClick(type: Int) = listener.onDeleteCancelled(type)
    }, true, context.getString(android.R.string.cancel), true)

    interface Listener {
        fun onDeleteConfirmed(position: Int)
        fun onDeleteCancelled(position: Int)
    }

    interface ButtonListener {
        fun onPositiveClick(type: Int)
        fun onNegativeClick(type: Int)
    }
}
