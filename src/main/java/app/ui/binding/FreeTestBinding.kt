package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import co.valmera.app.R

/** The views of sheet_test_attempts: the number of attempts, or unlimited. */
class FreeTestBinding private constructor(val root: View) {
    val attemptsInput: EditText = root.findViewById(R.id.attempts_input)
    val unlimitedCheckBox: CheckBox = root.findViewById(R.id.unlimited_check_box)
    val saveButton: Button = root.findViewById(R.id.save_button)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FreeTestBinding =
            FreeTestBinding(inflater.inflate(R.layout.sheet_test_attempts, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
