/*
 * Click handler for the right-hand app of each grid row; it starts a UPI intent payment for the
 * stored app's package name.
 */
package co.valmera.app.ui.common.utils.customcheckout

import com.razorpay.ApplicationDetails

internal class SecondAppLaunchAction(
    private val viewModel: CustomCheckoutViewModel,
    private val details: ApplicationDetails,
) : () -> Unit {
    override fun invoke() {
        viewModel.payWithUpiIntent(details.packageName)
    }
}
