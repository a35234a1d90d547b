package co.valmera.app.ui.base

import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The base of the app's bottom sheets. */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    fun showMessage(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    /** Shows the host screen's blocking progress while the sheet loads. */
    fun showLoading() {
        (activity as? BaseActivity)?.setLoading(true)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.setLoading(false)
    }
}
