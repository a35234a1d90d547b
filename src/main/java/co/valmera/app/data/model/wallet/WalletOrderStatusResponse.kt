package co.valmera.app.data.model.wallet

import com.google.gson.annotations.SerializedName

data class WalletOrderStatusResponse(@SerializedName("data") val data: WalletOrderStatus?)
