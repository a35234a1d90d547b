package co.valmera.app.data.model.wallet

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

/** A created top-up order; data holds the gateway's order (orderId, gatewayOrderId, amount). */
class WalletOrderResponse(@SerializedName("data") val data: Any? = null) : BaseResponseModel()
