package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One payment method of the checkout (UPI, cards, netbanking...) with its items. */
@Keep
data class PaymentSection(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("items")
    val items: List<PaymentItem>?
)
