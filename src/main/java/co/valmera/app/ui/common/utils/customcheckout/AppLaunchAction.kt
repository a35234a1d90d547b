/*
 * Click handler that starts a UPI intent payment in the view model, using the stored app's package
 * name.
 */
package co.valmera.app.ui.common.utils.customcheckout

import com.razorpay.ApplicationDetails

internal class AppLaunchAction(
    private val viewModel: CustomCheckoutViewModel,
    private val details: ApplicationDetails,
) : () -> Unit {
    override fun invoke() {
        viewModel.payWithUpiIntent(details.packageName)
    }
}
