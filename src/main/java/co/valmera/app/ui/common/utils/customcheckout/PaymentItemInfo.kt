/*
 * Holds the img, subtitle and title found under a PaymentItem's info key, each null when absent.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PaymentItemInfo(


    @SerializedName("img")
    val img: String?,

    @SerializedName("subtitle")
    val subtitle: String?,

    @SerializedName("title")
    val title: String?
)
