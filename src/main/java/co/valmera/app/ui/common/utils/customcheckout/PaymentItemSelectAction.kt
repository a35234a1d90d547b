/*
 * Selection handler that starts a BNPL payment for one item through the view model.
 */
package co.valmera.app.ui.common.utils.customcheckout

internal class PaymentItemSelectAction(
    private val item: PaymentItem,
    private val viewModel: CustomCheckoutViewModel,
) : () -> Unit {
    override fun invoke() {
        // Uses code first and falls back to ppid; when both are null, the handler returns without
        // paying.
        val code = item.code ?: item.ppid ?: return
        viewModel.payWithBnpl(code)
    }
}
