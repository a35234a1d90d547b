package co.valmera.app.data.model.payments.transactions

import com.google.gson.annotations.SerializedName

/** A fee payment order: the app's id, the gateway's id, the amount in paise and its status. */
data class FeeOrderResponse(@SerializedName("data") val data: FeeOrder?)

data class FeeOrder(
    @SerializedName("orderId") val orderId: String?,
    @SerializedName("gatewayOrderId") val gatewayOrderId: String?,
    @SerializedName("amount") val amount: Long,
    @SerializedName("status") val status: String?
)
