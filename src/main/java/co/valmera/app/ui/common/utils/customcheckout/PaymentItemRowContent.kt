package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PaymentItemRowContent(
    private val item: PaymentItem,
    private val viewModel: CustomCheckoutViewModel,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, `$changed`: Int) {
        var dirty = `$changed`
        // If the parent left the scope's change bits unset, the scope is compared here so that
        // skipping takes it into account.
        if (`$changed` and 0x0000000e == 0) {
            dirty = dirty or (if (composer.changed(scope)) 0x00000004 else 0x00000002)
        }
        // The row content is skipped only when the scope is known to be unchanged and the composer
        // can skip.
        if (dirty and 0x0000005b == 0x00000012 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    1145240509,
                    dirty,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:946)"
                )
            // Only the scope's change bits are passed on to the item.
            scope.DynamicBankItem(
                item = item,
                onSelected = PaymentItemSelectAction(item, viewModel),
                composer,
                dirty and 0x0000000e,
                0x00000000
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
