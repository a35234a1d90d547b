/*
 * Describes one payment option read by Gson, with a nested PaymentItemInfo under info; every field
 * is nullable.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isAutopaySupported is a Boolean?, so an absent key gives null rather than false, and callers
 * must handle both.
 */
@Keep
data class PaymentItem(

    @SerializedName("ppid")
    val ppid: String?,

    @SerializedName("img")
    val img: String?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("shortTitle")
    val shortTitle: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("bankCode")
    val bankCode: String?,

    @SerializedName("code")
    val code: String?,

    @SerializedName("info")
    val info: PaymentItemInfo?,

    @SerializedName("isAutopaySupported")
    val isAutopaySupported: Boolean?
)
