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

    interface ButtonListener {
        fun onPositiveClick(type: Int)
        fun onNegativeClick(type: Int)
    }
}
