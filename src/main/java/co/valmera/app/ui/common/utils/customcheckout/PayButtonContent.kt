/*
 * Composable label for the pay button row that shows the amount as a rupee figure.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.text.NumberFormat
import java.util.Locale

class PayButtonContent(
    private val uiState: CustomCheckoutUiState
) {
    @Composable
    operator fun invoke(it: RowScope) {
        // The amount is held in hundredths, and dividing by 100.0 keeps the fraction: 150050
        // becomes 1500.5, formatted as "1,500.5".
        val formattedAmount =
            NumberFormat.getNumberInstance(Locale("en", "IN")).format(uiState.amount / 100.0)
        Text(
            "Pay ₹ $formattedAmount",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
