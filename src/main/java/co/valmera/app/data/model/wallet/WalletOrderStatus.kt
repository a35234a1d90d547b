package co.valmera.app.data.model.wallet

import com.google.gson.annotations.SerializedName

/** A wallet top-up order and its payment status (AppConstants.OrderStatus's values). */
data class WalletOrderStatus(
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("amount") val amount: Long? = null
)
