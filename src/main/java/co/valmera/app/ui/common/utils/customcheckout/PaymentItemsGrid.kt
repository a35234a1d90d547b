/*
 * Renders the BNPL section's items on a light grey padded panel, two per row, each drawn by
 * PaymentItemRowContent so that selecting it pays through the view model. An absent section or
 * item list leaves the panel empty.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PaymentItemsGrid(
    private val uiState: CustomCheckoutUiState,
    private val viewModel: CustomCheckoutViewModel,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(Color(0xFFF5F5F5))
                .padding(16.dp)
        ) {
            // Each item becomes a row slot; items are laid out two per row.
            val pairs = uiState.bnplSection?.items?.map {
                PaymentItemRowContent(it, viewModel)
            }?.chunked(2) ?: emptyList()
            // chunked(2) never yields an empty chunk, so rowItems[0] always exists; only the last
            // chunk can hold a single item, so five items give chunks of 2, 2 and 1.
            for (rowItems in pairs) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The row content is invoked with this Row's scope, so the item can use
                    // RowScope modifiers.
                    rowItems[0](this)
                    Spacer(modifier = Modifier.width(16.dp))
                    if (rowItems.size > 1) {
                        rowItems[1](this)
                    } else {
                        // With an odd item count, the weighted spacer takes the remaining width
                        // beside the last row's lone item.
                        Spacer(modifier = Modifier.weight(1.0f))
                    }
                }
                // A gap follows every row, including the last.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
