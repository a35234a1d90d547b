/*
 * Submit handler that starts a UPI collect payment with the VPA currently read from vpaHolder.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.MutableState

internal class VpaSubmitAction(
    private val viewModel: CustomCheckoutViewModel,
    private val vpaHolder: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        viewModel.payWithUpiCollect(readVpa(vpaHolder))
    }
}
