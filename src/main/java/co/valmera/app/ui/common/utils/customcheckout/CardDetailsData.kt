/*
 * Holds the card details that Gson reads from the data field of CardDetailsResponse; every field
 * is a nullable String, so a key absent from the JSON leaves it null.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The field obj maps the JSON key object, which Kotlin reserves as a keyword.
 */
@Keep
data class CardDetailsData(

    @SerializedName("card_sub_type")
    val cardSubType: String?,

    @SerializedName("extended_card_type")
    val extendedCardType: String?,

    @SerializedName("country")
    val country: String?,

    @SerializedName("bank")
    val bank: String?,

    @SerializedName("id")
    val id: String?,

    @SerializedName("brand")
    val brand: String?,

    @SerializedName("card_sub_type_category")
    val cardSubTypeCategory: String?,

    @SerializedName("type")
    val type: String?,

    @SerializedName("country_code")
    val countryCode: String?,

    @SerializedName("object")
    val obj: String?,

    @SerializedName("juspay_bank_code")
    val juspayBankCode: String?
)
