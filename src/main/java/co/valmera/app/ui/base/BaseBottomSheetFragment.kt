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

    fun showErrorMessage(message: String?) {
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    private var loader: android.app.ProgressDialog? = null

    /** A blocking progress dialog over the sheet while a request runs. */
    fun showLoader() {
        val context = context ?: return
        if (loader == null) loader = android.app.ProgressDialog(context).apply { setCancelable(false) }
        loader?.show()
    }

    fun hideLoader() {
        loader?.dismiss()
    }

    override fun onDestroyView() {
        loader?.dismiss()
        loader = null
        super.onDestroyView()
    }

    /** Shows the host screen's blocking progress while the sheet loads. */
    fun showLoading() {
        (activity as? BaseActivity)?.setLoading(true)
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.setLoading(false)
    }
}
