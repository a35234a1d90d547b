/*
 * Shows a dialog that cannot be cancelled and holds a main message and a detail message.
 * newInstance stores both strings in the argument bundle. onCreateView inflates the binding,
 * copies the two strings into its text views and sets the window background. The binding exists
 * only from onCreateView until onDestroyView, so setMessages and updateMessages must be called
 * only while the view is alive.
 */
package telberel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.binding.MessageDialogBinding
import co.valmera.app.R

class MessageDialogFragment : DialogFragment() {

    companion object {

        /**
         * Builds the fragment through its arguments rather than the constructor, so the two
         * messages are read from the bundle in onCreateView.
         */
        fun newInstance(dialogMessage: String, detailMessage: String): MessageDialogFragment {
            val args = Bundle()
            args.putString("DIALOG_MESSAGE", dialogMessage)
            args.putString("DETAIL_MESSAGE", detailMessage)
            val fragment = MessageDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: MessageDialogBinding? = null
    val TAG = MessageDialogFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MessageDialogBinding.inflate(inflater, container, false)

        // If an argument key is missing, getString returns null and toString turns it into the
        // literal text "null".
        setMessages(requireArguments().getString("DIALOG_MESSAGE").toString(), requireArguments().getString("DETAIL_MESSAGE").toString())
        getDialog()?.getWindow()?.setBackgroundDrawableResource(R.drawable.shape_rectangle_filled_white_outline_r30)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Turned off in onStart, once the dialog exists, so back presses and outside taps do not
        // close it.
        getDialog()?.setCancelable(false)
    }

    /**
     * Throws a NullPointerException if called before onCreateView or after onDestroyView.
     */
    fun getBinding() = binding!!

    fun setMessages(dialogMessage: String, detailMessage: String) {
        getBinding().tvDialogMessage.text = dialogMessage
        getBinding().tvDetailMessage.text = detailMessage
    }

    fun updateMessages(dialogMessage: String, detailMessage: String) {
        setMessages(dialogMessage, detailMessage)
    }
}
