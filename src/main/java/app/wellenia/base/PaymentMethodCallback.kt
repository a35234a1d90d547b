package app.wellenia.base

import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel

/** What the payment method sheet tells the screen that opened it. */
interface PaymentMethodCallback {
    fun onMethodSelected(method: GatewayMethodModel)

    fun onCancel()
}
