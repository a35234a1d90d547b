package co.valmera.app.data.network

import co.valmera.app.ui.common.utils.customcheckout.CardDetailsResponse
import co.valmera.app.ui.common.utils.customcheckout.PaymentMethodOptionsResponse
import co.valmera.app.ui.common.utils.customcheckout.VpaValidationResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** Checkout, wallet, course purchase and coupon calls (the commerce part). */
interface CommerceApi {

    /** The payment methods the checkout offers, in the server's order, with their items. */
    @GET("v1/payments/methods")
    suspend fun getPaymentMethodOptions(
        @Header("accessToken") accessToken: String,
        @Query("userId") userId: String?
    ): PaymentMethodOptionsResponse?

    /** Checks a UPI id and gives its holder's name. */
    @GET("v1/payments/vpa/validate")
    suspend fun validateVpa(
        @Query("vpa") vpa: String,
        @Header("accessToken") accessToken: String
    ): VpaValidationResponse?

    /** Looks up a card's issuer and country by its first 8 digits. */
    @GET("v1/payments/card")
    suspend fun getCardDetails(
        @Query("bin") cardPrefix: String,
        @Header("accessToken") accessToken: String
    ): CardDetailsResponse?
}
