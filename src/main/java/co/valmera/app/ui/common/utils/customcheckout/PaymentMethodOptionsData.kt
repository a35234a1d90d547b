/*
 * Maps the payment method options reply: a sequence string list plus one PaymentSection for each
 * fixed key such as upi or cards.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson skips JSON keys that have no field here, and a listed key left out of the JSON gives null.
 */
@Keep
data class PaymentMethodOptionsData(

    @SerializedName("sequence")
    val sequence: List<String>?,

    @SerializedName("upi")
    val upi: PaymentSection?,

    @SerializedName("upiid")
    val upiid: PaymentSection?,

    @SerializedName("netbanking")
    val netbanking: PaymentSection?,

    @SerializedName("cards")
    val cards: PaymentSection?,

    @SerializedName("wallet")
    val wallet: PaymentSection?,

    @SerializedName("sharePayment")
    val sharePayment: PaymentSection?,

    @SerializedName("bnpl")
    val bnpl: PaymentSection?,

    @SerializedName("payInEMI")
    val payInEMI: PaymentSection?)
