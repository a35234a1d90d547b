/*
 * Reads the MMYY expiry from form state, splits it into month and four-digit year, and passes
 * these with name, card number and CVV to the view model's payWithCard.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.MutableState

class ExpirySubmitAction(
    private val viewModel: CustomCheckoutViewModel,
    private val expiryState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val cardNumberState: MutableState<String>,
    private val cvvState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Expiry is held as MMYY
        if (CardFormContent.getValidThroughText(expiryState).length < 4) return
        val month = CardFormContent.getValidThroughText(expiryState).substring(0, 2)
        val yearString = CardFormContent.getValidThroughText(expiryState).substring(2, 4)
        // Only two-digit years are stored, so "20" is prefixed: 0427 gives month "04" and year
        // "2027".
        val year = "20$yearString"

        viewModel.payWithCard(
            CardFormContent.getNameText(nameState),
            CardFormContent.getCardNumberText(cardNumberState),
            month,
            year,
            CardFormContent.getCvvText(cvvState)
        )

    }
}
