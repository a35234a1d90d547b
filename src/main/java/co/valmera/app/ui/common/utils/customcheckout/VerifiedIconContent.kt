/*
 * Draws a 20dp green check-circle icon labelled "Verified" when isVerified is true, and nothing
 * otherwise.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VerifiedIconContent(
    private val isVerified: Boolean,
) {
    @Composable
    operator fun invoke() {
        // When isVerified is false this composable emits no UI node, so it adds nothing to its
        // parent's layout.
        if (isVerified) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Verified",
                modifier = Modifier.size(20.dp),
                tint = Color(0xFF4CAF50)
            )
        }
    }
}
