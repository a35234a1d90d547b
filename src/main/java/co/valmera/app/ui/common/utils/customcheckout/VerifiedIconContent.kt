package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VerifiedIconContent(
    private val isVerified: Boolean,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if (`$changed` and 0x0000000b == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    -1175012210,
                    `$changed`,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:423)"
                )
            // When the VPA is not verified, nothing is drawn.
            if (isVerified) {
                val imageVector = l1.b_2.a(Icons.Default)
                // The icon is drawn at 20dp with a green tint, and the content description gives
                // screen readers a label.
                val color = Color(0xFF4CAF50)
                val modifier = Modifier.size(20.dp)
                val contentDescription = "Verified"
                Icon(
                    imageVector = imageVector,
                    contentDescription = contentDescription,
                    modifier = modifier,
                    tint = color,
                    composer,
                    0x00000db0,
                    0x00000000
                )
            }
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
