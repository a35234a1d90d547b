/*
 * Shows a bottom sheet where the user enters a number of attempts or marks them unlimited, and
 * hands the entered text to a FreeTestCallback. The constructor's attemptsText prefills the field.
 * setupAttemptsInput runs from onCreateView: it sets the field's input type and the checkbox to
 * match that text, then wires the three buttons. Toggling the checkbox swaps the field between a
 * locked unlimited label and an empty number field. Saving passes the field's text through the
 * callback and then dismisses the sheet.
 */
package app.pelmevio

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.onlinepay.ViewUtils
import app.ui.binding.FreeTestBinding
import co.valmera.app.R
import co.valmera.app.ui.base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/** A sheet that the system rebuilds has no callback, and closes. */
class FreeTestBottomSheet(var freeTestBottomSheetCallback: FreeTestCallback? = null, var attemptsText: String = "") : BaseBottomSheetFragment() {

    /**
     * Set in onCreateView. Because it is lateinit, any handler that ran before that would throw.
     */
    private lateinit var binding: FreeTestBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), this.theme)
        dialog.behavior.run {
            // The peek height is in pixels. The sheet opens expanded and is not hideable, so it
            // cannot be hidden by dragging.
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
        binding = FreeTestBinding.inflate(inflater, container, false)
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setupAttemptsInput()
        return binding.root
    }

    private fun setupAttemptsInput() {
        if (ViewUtils.isNotEmpty(attemptsText)) {
            binding.attemptsInput.setText(attemptsText)
        }

        // The match ignores case, so "Unlimited" or "UNLIMITED" also locks the field with
        // TYPE_NULL and ticks the box; any other text, including an empty one, gives a numeric
        // field.
        if (attemptsText.equals("unlimited", true)) {
            binding.apply {
                attemptsInput.inputType = InputType.TYPE_NULL
                unlimitedCheckBox.isChecked = true
            }

        } else {
            binding.apply {
                attemptsInput.inputType = InputType.TYPE_CLASS_NUMBER
                unlimitedCheckBox.isChecked = false
            }
        }

        binding.apply {
            unlimitedCheckBox.setOnClickListener(::onUnlimitedToggled)
            saveButton.setOnClickListener(::onSaveAttempts)
            cancelButton.setOnClickListener(::onCancelClick)
        }
    }

    private fun onUnlimitedToggled(view: View) {
        if (binding.unlimitedCheckBox.isChecked) {
            binding.apply {
                attemptsInput.inputType = InputType.TYPE_NULL
                attemptsInput.setText(getString(R.string.unlimited))
            }
        } else {
            binding.apply {
                attemptsInput.inputType = InputType.TYPE_CLASS_NUMBER
                attemptsInput.setText("")
            }
        }
        ViewUtils.showKeyboard(binding.attemptsInput)
    }

    private fun onSaveAttempts(view: View?) {
        // The text is sent as it stands. When the box is checked it is the unlimited label from
        // resources; otherwise it is whatever was typed, which may be empty.
        val text = binding.attemptsInput.text.toString()
        freeTestBottomSheetCallback?.onAttemptsSaved(text)
        dismiss()
    }

    private fun onCancelClick(view: View?) {
        dismiss()
    }

    companion object {
        const val VISIBILITY_GONE = View.GONE
    }
}
