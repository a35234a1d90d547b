/*
 * Builds a checkout screen as four stacked lazy-list items: a product header, a static
 * payment-options header, an optional "Recommended" card of UPI apps, and an accordion of all
 * payment options. The caller passes its LazyListScope to buildLazyColumn, and each item reads the
 * shared UI state when it composes. Taps go to the view model, either to pay through a UPI app's
 * package or to toggle an accordion section, and the two action callbacks pass unchanged into the
 * accordion.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.checkout.compose.CustomCheckoutComposables

class CheckoutLazyListContent(
    private val uiStateHolder: State<CustomCheckoutUiState>,
    private val viewModel: co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutViewModel,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit
) {

    // Read on every access so each item observes the current state
    private val uiState: CustomCheckoutUiState
        get() = uiStateHolder.value

    /**
     * Adds the items in a fixed order, so the header always stays first and the payment sections
     * stay below it.
     */
    fun buildLazyColumn(scope: androidx.compose.foundation.lazy.LazyListScope) {

        // 1. PRODUCT HEADER
        scope.item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(bottom = 24.dp)
            ) {
                Spacer(modifier = Modifier.height(16.dp))
                ProductHeaderCard(uiState)
            }
        }

        // 2. STATIC CONTENT
        scope.item {
            CustomCheckoutComposables.paymentOptionsHeader(this)
        }

        // 3. RECOMMENDED SECTION
        scope.item {
            // When the UPI list is empty, the item still exists but draws nothing, not even its
            // title or bottom spacer.
            if (uiState.upiApps.isNotEmpty()) {
                SectionTitle("Recommended")

                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    shape = RoundedCornerShape(8.dp),
                    border = BorderStroke(1.dp, Color(0xFFE0E0E0)),
                    elevation = 0.dp
                ) {
                    Column {
                        // The card shows at most the first two apps, so a list of five apps gives
                        // two rows.
                        val displayApps = uiState.upiApps.take(2)

                        displayApps.forEachIndexed { index, app ->
                            PaymentOptionRowDynamic(
                                app = app,
                                resource = uiState.upiIconMap[app.packageName],
                                onClick = { viewModel.payWithUpiIntent(app.packageName) }
                            )

                            // Dividers go only between rows: two apps get one divider under the
                            // first row, and a single app gets none.
                            if (index < displayApps.size - 1) {
                                Divider(
                                    color = Color(0xFFEEEEEE)
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        // 4. ALL PAYMENT OPTIONS
        scope.item {
            SectionTitle("All Payment Options")

            // Selecting an option toggles that section in the view model instead of paying
            // directly.
            AccordionList(
                uiState = uiState,
                onOptionSelected = { viewModel.toggleSection(it) },
                viewModel = viewModel,
                onFirstAction = onFirstAction,
                onSecondAction = onSecondAction
            )

            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}
