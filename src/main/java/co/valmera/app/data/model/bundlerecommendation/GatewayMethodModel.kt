package co.valmera.app.data.model.bundlerecommendation

import java.io.Serializable

/** A payment method the payment method sheet offers: its name and logo. */
class GatewayMethodModel(
    var methodName: String? = null,
    var imageUrl: String? = null
) : Serializable
