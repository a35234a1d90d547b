package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AppGridContent(
    private val uiState: CustomCheckoutUiState,
    private val onMoreClick: () -> Unit,
    private val viewModel: CustomCheckoutViewModel,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if (`$changed` and 0x0000000b == 0x00000002 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    1426870664,
                    `$changed`,
                    -1,
                    "co.valmera.app.ui.common.utils.customcheckout.AccordionList.<anonymous>.<anonymous>.<anonymous> (CustomCheckoutScreen.kt:337)"
                )
            // At most three apps are shown, so there are at most four slots in two rows.
            val upiApps = uiState.upiApps.take(3)
            // The shown apps plus one trailing "More Apps" slot.
            val slotCount = upiApps.size + 0x00000001
            // Slots are laid out two per row, and i steps 0, 2 and so on. Three apps fill slots 0
            // to 2 and More Apps takes slot 3. With no apps, a single row holds More Apps.
            Column(
                modifier = Modifier.padding(16.dp),
                content = {
                composer.startReplaceableGroup(862606786)
                for (i in (0x00000000 until slotCount) step 0x00000002) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        content = {
                        if (i < upiApps.size) {
                            // The left column shows the app at index i while one exists.
                            composer.startReplaceableGroup(1481054464)
                            UpiAppItemDynamic(
                                appDetails = upiApps.get(i),
                                icon = uiState.upiIconMap.get(upiApps.get(i).packageName),
                                onClick = AppLaunchAction(viewModel, upiApps.get(i)),
                                composer,
                                0x00000046,
                                0x00000000
                            )
                            composer.endReplaceableGroup()
                        } else if (i == upiApps.size) {
                            // The More Apps slot always comes right after the last app.
                            composer.startReplaceableGroup(1481054896)
                            MoreItem(
                                label = "More Apps",
                                onClick = onMoreClick,
                                composer,
                                0x00000036,
                                0x00000000
                            )
                            composer.endReplaceableGroup()
                        } else {
                            composer.startReplaceableGroup(1481055027)
                            composer.endReplaceableGroup()
                        }
                        Spacer(
                            modifier = Modifier.width(16.dp)
                        )
                        if (i + 0x00000001 < upiApps.size) {
                            // The right column shows the app at i + 1 when there is one.
                            composer.startReplaceableGroup(1481055223)
                            UpiAppItemDynamic(
                                appDetails = upiApps.get(i + 0x00000001),
                                icon = uiState.upiIconMap.get(upiApps.get(i + 0x00000001).packageName),
                                onClick = SecondAppLaunchAction(viewModel, upiApps.get(i + 0x00000001)),
                                composer,
                                0x00000046,
                                0x00000000
                            )
                            composer.endReplaceableGroup()
                        } else if (i + 0x00000001 == upiApps.size) {
                            // With an even number of apps (0 or 2), More Apps lands in the right
                            // column.
                            composer.startReplaceableGroup(1481055663)
                            MoreItem(
                                label = "More Apps",
                                onClick = onMoreClick,
                                composer,
                                0x00000036,
                                0x00000000
                            )
                            composer.endReplaceableGroup()
                        } else {
                            // Reached only when More Apps took the left column, which happens with
                            // an odd app count; the weighted spacer stands in for the empty cell.
                            composer.startReplaceableGroup(1481055800)
                            Spacer(
                                modifier = Modifier.weight(1.0f)
                            )
                            composer.endReplaceableGroup()
                        }
                    }
                    )
                    composer.startReplaceableGroup(-859770160)
                    // The vertical gap goes only between rows. With four slots, i = 0 gets a gap
                    // and i = 2 does not.
                    if (i + 0x00000002 < slotCount) {
                        Spacer(
                            modifier = Modifier.height(16.dp)
                        )
                    }
                    composer.endReplaceableGroup()
                }
                composer.endReplaceableGroup()
            }
            )
            if (isTraceInProgress())
                traceEventEnd()
        }
    }
}
