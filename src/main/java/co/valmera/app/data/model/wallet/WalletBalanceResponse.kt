package co.valmera.app.data.model.wallet

import com.google.gson.annotations.SerializedName

data class WalletBalanceResponse(@SerializedName("data") val walletBalanceModel: WalletBalanceModel?)
