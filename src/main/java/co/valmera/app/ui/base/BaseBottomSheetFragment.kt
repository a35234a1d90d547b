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
}
