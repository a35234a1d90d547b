package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PaymentItemsGrid(
    private val uiState: CustomCheckoutUiState,
    private val viewModel: CustomCheckoutViewModel,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if (`$changed` and 0x0000000b == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    882537539,
                    `$changed`,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:936)"
                )
            // A null section or item list gives an empty column that keeps only its padding and
            // background.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(Color(0xFFF5F5F5))
                    .padding(16.dp),
                content = {
                // Each item becomes a row slot; items are laid out two per row.
                val pairs = uiState.bnplSection?.items?.map {
                    composableLambda(
                        composer,
                        1145240509,
                        true,
                        PaymentItemRowContent(it, viewModel)
                    )
                }?.chunked(0x00000002) ?: emptyList()
                composer.startReplaceableGroup(862641168)
                for (rowItems in pairs) {
                    // Five items give rows of 2, 2 and 1; chunked never yields an empty chunk, so
                    // index 0 always exists.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        content = {
                        rowItems.get(0x00000000).invoke(this, composer, 0x00000006)
                        Spacer(
                            modifier = Modifier.width(16.dp)
                        )
                        if (rowItems.size > 0x00000001) {
                            // Each branch has its own group, so a change between odd and even item
                            // counts keeps the composition slots stable.
                            composer.startReplaceableGroup(248488489)
                            rowItems.get(0x00000001).invoke(this, composer, 0x00000006)
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(248488588)
                            // A weighted spacer fills the room a second item would take in the
                            // last row.
                            Spacer(
                                modifier = Modifier.weight(1.0f)
                            )
                            composer.endReplaceableGroup()
                        }
                    }
                    )
                    // Every row is followed by a 16dp gap, including the last one.
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )
                }
                composer.endReplaceableGroup()
            }
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
