package co.valmera.app.data.model.wallet

import com.google.gson.annotations.SerializedName

/** The wallet's balance in rupees and the credits it holds. */
data class WalletBalanceModel(
    @SerializedName("balance") val balance: Double? = null,
    @SerializedName("availableCredits") val availableCredits: Double? = null
)
