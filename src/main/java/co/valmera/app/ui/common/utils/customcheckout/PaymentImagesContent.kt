/*
 * Passes the image URLs of the BNPL section's items to StackedRemoteImages, skipping items that
 * have no image.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.Composable

internal class PaymentImagesContent(
    private val uiState: CustomCheckoutUiState,
) {
    @Composable
    operator fun invoke() {
        // A missing section or item list gives an empty list, not null.
        val imageUrls = uiState.bnplSection?.items?.mapNotNull { it.img } ?: emptyList()
        StackedRemoteImages(imageUrls = imageUrls)
    }
}
