/*
 * Text-change handler for the VPA field: it writes the new text into the shared holder and clears
 * any earlier validation result.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.MutableState

internal class VpaInputChangeListener(
    private val validationState: ValidationState,
    private val viewModel: CustomCheckoutViewModel,
    private val vpaHolder: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        writeVpa(vpaHolder, it)
        // validationState is the value captured when this listener was built; the reset is skipped
        // when that value is already Idle.
        if (validationState !is ValidationState.Idle) {
            viewModel.resetVpaValidation()
        }
    }
}
