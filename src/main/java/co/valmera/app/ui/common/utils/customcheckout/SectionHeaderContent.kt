package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class SectionHeaderContent(
    private val uiState: CustomCheckoutUiState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        // Skips when the parent reports unchanged inputs and skipping is allowed.
        if (`$changed` and 0x0000000b == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    713672745,
                    `$changed`,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:335)"
                )
            // The full app list and icon map are passed unchanged; StackedUpiApps decides how many
            // to show.
            StackedUpiApps(
                upiApps = uiState.upiApps,
                upiIconMap = uiState.upiIconMap,
                composer,
                0x00000048,
                0x00000000
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
