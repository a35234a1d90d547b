/*
 * Verify handler that asks the view model to validate a VPA, taken either from the last successful
 * validation or from the field.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.MutableState

internal class VpaVerifyAction(
    private val isVerified: Boolean,
    private val validationState: ValidationState,
    private val viewModel: CustomCheckoutViewModel,
    private val vpaHolder: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // When isVerified is true, validationState must be Success or the cast throws; the VPA
        // stored in that Success is then used instead of the field text.
        val vpa = when (isVerified) {
            true -> (validationState as ValidationState.Success).vpa
            else -> readVpa(vpaHolder)
        }
        viewModel.validateVpa(vpa)
    }
}
