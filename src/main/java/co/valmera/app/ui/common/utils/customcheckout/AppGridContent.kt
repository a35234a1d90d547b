/*
 * Lays out up to three UPI apps from the checkout state in a two-column grid, followed by one
 * "More Apps" tile that calls onMoreClick. Each app tile looks up its icon URL in upiIconMap by
 * the app's package name. Tapping an app tile starts a UPI intent payment through the view model
 * for that package.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AppGridContent(
    private val uiState: CustomCheckoutUiState,
    private val onMoreClick: () -> Unit,
    private val viewModel: CustomCheckoutViewModel,
) {
    @Composable
    operator fun invoke() {
        // take(3) caps the grid at three apps; with fewer apps the list is simply shorter.
        val upiApps = uiState.upiApps.take(3)
        // The shown apps plus one trailing "More Apps" slot.
        val slotCount = upiApps.size + 1
        Column(modifier = Modifier.padding(16.dp)) {
            // i is the index of the left slot in each row, so rows start at i = 0, 2, …; for
            // example, slotCount 4 gives rows at 0 and 2.
            for (i in (0 until slotCount) step 2) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The left slot holds an app while i is inside the list, or the More tile when
                    // i equals the list size; two apps put More at the start of the second row,
                    // and no apps make More the only tile.
                    if (i < upiApps.size) {
                        UpiAppItemDynamic(
                            app = upiApps[i],
                            imageUrl = uiState.upiIconMap[upiApps[i].packageName],
                            onAppSelect = AppLaunchAction(viewModel, upiApps[i])
                        )
                    } else if (i == upiApps.size) {
                        MoreItem(label = "More Apps", onClick = onMoreClick)
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                    // The right slot follows the same rule one index ahead; with three apps, the
                    // row at i = 2 shows app 2 on the left and More on the right.
                    if (i + 1 < upiApps.size) {
                        UpiAppItemDynamic(
                            app = upiApps[i + 1],
                            imageUrl = uiState.upiIconMap[upiApps[i + 1].packageName],
                            onAppSelect = SecondAppLaunchAction(viewModel, upiApps[i + 1])
                        )
                    } else if (i + 1 == upiApps.size) {
                        MoreItem(label = "More Apps", onClick = onMoreClick)
                    } else {
                        // The weighted spacer takes the remaining row width when nothing belongs
                        // in the right slot.
                        Spacer(modifier = Modifier.weight(1.0f))
                    }
                }
                // The vertical gap goes only between rows; with slotCount 4, the row at i = 0 gets
                // one and the last row, at i = 2, does not.
                if (i + 2 < slotCount) {
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }
}
