package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import callbacks.ConfirmationListener

/** Asks the tutor to confirm blocking a student: title, description, a cancel and a confirm button. */
class BlockUserConfirmationDialog : DialogFragment() {

    private var listener: ConfirmationListener? = null

    fun setConfirmationListener(listener: ConfirmationListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(DESCRIPTION))
            .setNegativeButton(args.getString(CANCEL)) { _, _ -> listener?.onCancel() }
            .setPositiveButton(args.getString(CONFIRM)) { _, _ -> listener?.onConfirm() }
            .create()
    }

    companion object {
        private const val CANCEL = "cancel"
        private const val CONFIRM = "confirm"
        private const val TITLE = "title"
        private const val DESCRIPTION = "description"

        fun newInstance(cancel: String?, confirm: String?, title: String?, description: String?) =
            BlockUserConfirmationDialog().apply {
                arguments = Bundle().apply {
                    putString(CANCEL, cancel)
                    putString(CONFIRM, confirm)
                    putString(TITLE, title)
                    putString(DESCRIPTION, description)
                }
            }
    }
}
