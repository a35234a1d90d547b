package co.valmera.app.ui.common.utils.customcheckout

import n1.m1_2

class ExpirySubmitAction(
    private val viewModel: CustomCheckoutViewModel,
    private val expiryState: m1_2,
    private val nameState: m1_2,
    private val cardNumberState: m1_2,
    private val cvvState: m1_2
) : () -> Unit {
    override fun invoke() {
        // Expiry is held as MMYY
        val month = CardFormContent.getValidThroughText(expiryState).substring(0, 2)
        val yearString = CardFormContent.getValidThroughText(expiryState).substring(2, 4)
        // Prefixes "20" to the two-digit year, so "0827" gives month "08" and year "2027".
        val year = "20$yearString"

        viewModel.submitCardDetails(
            CardFormContent.getNameText(nameState),
            CardFormContent.getCardNumberText(cardNumberState),
            month,
            year,
            CardFormContent.getCvvText(cvvState)
        )

    }
}
