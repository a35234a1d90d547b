package co.valmera.app.ui.common.utils.customcheckout

import layout.core.h0_2
import d2.m1_2
import f3.q_2
import j1.z1_2
import n1.l_2
import n1.n_2
import r3.t_2
import java.text.NumberFormat
import java.util.Locale

class PayButtonContent(
    private val uiState: CustomCheckoutUiState
): (h0_2, l_2, Int) -> Unit {
    /**
     * Draws the pay button label from uiState.
     */
    override fun invoke(it: h0_2, composer: l_2, changed: Int) {
        // Nothing changed and the composer may skip: keep the previous content
        if ((changed and 81) == 16 && composer.i()) {
            composer.I()
        } else {
            // The trace start here and its end below sit under the same check, so they always stay
            // paired.
            if (n_2.I()) {
                n_2.T(
                    380078938,
                    changed,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:797)"
                )
            }
            // amount is divided by 100 and printed without fixed decimals: 150050 shows as 1,500.5
            // and 150000 as 1,500.
            val formattedAmount =
                NumberFormat.getNumberInstance(Locale("en", "IN")).format(uiState.amount / 100.0)
            z1_2.b(
                "Pay ₹ $formattedAmount",
                null,
                m1_2.b.i(),
                t_2.d(16),
                null,
                q_2.b.d(),
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                200064,
                0,
                131026
            )
            if (n_2.I()) {
                n_2.S()
            }
        }
    }
}
