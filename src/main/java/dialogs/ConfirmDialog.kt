package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import callbacks.ConfirmationListener

/**
 * Asks a yes/no question: a message, an optional title, a negative and a positive button. The
 * listener hears the answer; the caller dismisses the dialog.
 */
class ConfirmDialog : DialogFragment() {

    private var listener: ConfirmationListener? = null

    fun setListener(listener: ConfirmationListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(args.getString(ARG_NEGATIVE)) { _, _ -> listener?.onCancel() }
            .setPositiveButton(args.getString(ARG_POSITIVE)) { _, _ -> listener?.onConfirm() }
            .create()
    }

    companion object {
        private const val ARG_NEGATIVE = "ARG_NEGATIVE"
        private const val ARG_POSITIVE = "ARG_POSITIVE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_TITLE = "ARG_TITLE"

        @JvmStatic
        fun newInstance(negative: String, positive: String, message: String, title: String?): ConfirmDialog =
            ConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_NEGATIVE, negative)
                    putString(ARG_POSITIVE, positive)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_TITLE, title)
                }
            }
    }
}
