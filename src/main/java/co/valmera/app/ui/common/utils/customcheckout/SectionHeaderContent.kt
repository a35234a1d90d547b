/*
 * Shows all UPI apps in the checkout state, with their icon map, through StackedUpiApps, with no
 * cap on their number.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.Composable

internal class SectionHeaderContent(
    private val uiState: CustomCheckoutUiState,
) {
    @Composable
    operator fun invoke() {
        StackedUpiApps(upiApps = uiState.upiApps, upiIconMap = uiState.upiIconMap)
    }
}
