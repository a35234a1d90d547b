/*
 * Shows a confirmation bottom sheet after a test is saved and reports the user's answer through
 * TestSaveCallback. onCreateView inflates the views, dismisses a sheet that the system restored
 * and wires both buttons. When isEdited is true the message text is replaced with the
 * edited-successfully string; otherwise the layout's own text stays. Each button dismisses the
 * sheet and then calls onConfirmed.
 */
package app.pelmevio

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CouponAdapter
import co.valmera.app.R
import co.valmera.app.ui.base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A sheet that the system rebuilds has no callback, and closes. */
class TestSaveBottomSheet(var callback: TestSaveCallback? = null, val isEdited: Boolean = false) : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView. Because it is lateinit, reading it any earlier throws.
     */
    private lateinit var testSaveBinding: CouponAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), this.theme)
        dialog.behavior.run {
            peekHeight = 400
            isHideable = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        testSaveBinding = CouponAdapter.inflate(inflater, container, false)
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setupListeners()
        return testSaveBinding.root
    }

    private fun setupListeners() {
        testSaveBinding.apply {
            primaryButton.setOnClickListener(::onPrimaryClick)
            secondaryButton.setOnClickListener(::onSecondaryClick)
            if (isEdited) {
                messageText.text = getString(R.string.test_edited_successfully)
            }
        }
    }

    private fun onPrimaryClick(view: View) {
        dismiss()
        // The sheet is dismissed first and the callback is called second. The callback is skipped
        // when none was given, as on a sheet the system rebuilt.
        callback?.onConfirmed()
    }

    private fun onSecondaryClick(view: View) {
        dismiss()
        callback?.onConfirmed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the caller. onConfirmed is its only method, and both buttons call it.
     */
    interface TestSaveCallback {
        fun onConfirmed()
    }

    companion object {
        const val VISIBILITY_GONE = View.GONE
    }
}
