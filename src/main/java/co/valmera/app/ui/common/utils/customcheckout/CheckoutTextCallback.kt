/*
 * Function object that writes each entered card-number string into the given form state through
 * CardFormContent.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.compose.runtime.MutableState

class CheckoutTextCallback(private val formState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) = CardFormContent.setCardNumberText(formState, text)
}
