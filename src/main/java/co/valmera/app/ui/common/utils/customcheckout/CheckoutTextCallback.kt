package co.valmera.app.ui.common.utils.customcheckout

import n1.m1_2

/**
 * Passes each new card number text, as typed, into formState.
 */
class CheckoutTextCallback(private val formState: m1_2) : (String) -> Unit {
    override fun invoke(text: String) = CardFormContent.setCardNumberText(formState, text)
}
