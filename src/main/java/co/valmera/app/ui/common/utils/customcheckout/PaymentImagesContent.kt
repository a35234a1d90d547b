package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class PaymentImagesContent(
    private val uiState: CustomCheckoutUiState,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        // Skips only when the parent reports no changed inputs and the composer allows skipping;
        // otherwise the images are drawn again.
        if (`$changed` and 0x0000000b == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    -1600862556,
                    `$changed`,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:932)"
                )
            // A missing section, a missing item list or items without an image all give fewer or
            // zero URLs, never null.
            val imageUrls = uiState.bnplSection?.items?.mapNotNull { it.img } ?: emptyList()
            StackedRemoteImages(
                imageUrls = imageUrls,
                composer,
                0x00000008
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
