/*
 * Draws one payment item as a DynamicBankItem inside a RowScope supplied by the caller, so the
 * grid can place it in its own Row. Selecting the item runs PaymentItemSelectAction.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal class PaymentItemRowContent(
    private val item: PaymentItem,
    private val viewModel: CustomCheckoutViewModel,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        scope.DynamicBankItem(
            item = item,
            onSelected = PaymentItemSelectAction(item, viewModel)
        )
    }
}
