package co.valmera.app.data.network

import co.valmera.app.ui.common.utils.customcheckout.CardDetailsResponse
import co.valmera.app.ui.common.utils.customcheckout.PaymentMethodOptionsResponse
import co.valmera.app.ui.common.utils.customcheckout.VpaValidationResponse
import app.course.overview.AddressListModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.ui.common.videostore.batchdetail.overview.AddShipmentAddressModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.data.model.wallet.WalletBalanceResponse
import co.valmera.app.data.model.wallet.WalletOrderResponse
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponStudentBaseModel
import co.valmera.app.ui.tutor.couponManagement.couponModels.CouponRedemptionBaseModel
import co.valmera.app.data.model.wallet.WalletOrderStatusResponse
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.data.model.payments.transactions.FeeOrderResponse
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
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

    /** Creates a wallet top-up order; data holds the gateway's order (orderId, gatewayOrderId). */
    @POST("v1/wallet/order")
    fun walletCreateOrder(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<WalletOrderResponse>

    @GET("v1/wallet/balance")
    fun getWalletBalance(@Header("accessToken") accessToken: String?): Observable<WalletBalanceResponse>

    /** The payment status of a top-up order. */
    @GET("v1/wallet/order/status")
    suspend fun getWalletOrderStatus(
        @Header("accessToken") accessToken: String?,
        @Query("orderId") orderId: String
    ): Response<WalletOrderStatusResponse>

    /** Pays for credits from the wallet's balance. */
    @POST("v1/wallet/recharge")
    fun rechargeFromWallet(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** A coupon and one page of its users, by a graph query (query and variables in the body). */
    @POST("v1/coupons/graph")
    fun fetchStudentDetails(@Body body: JsonObject): Observable<CouponStudentBaseModel>

    /** One page of a folder's content (the course's top level without a folder id). */
    @GET("v1/course/content")
    fun getOnlineBatchContent(
        @Header("accessToken") accessToken: String?,
        @Query("folderId") folderId: Int?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?,
        @Query("courseId") courseId: Int?,
        @Query("isFreeContent") isFreeContent: Int?
    ): Observable<GetBatchContentModel>

    /** Records that content of a course was opened. */
    @POST("v1/course/event")
    fun postCourseEvent(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int,
        @Body body: JsonObject
    ): Observable<BaseResponseModel>

    /** Records that content was saved for offline use on this device. */
    @POST("v1/course/offline")
    fun saveOfflineData(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Records a paid course order (order id, gateway payment id, amount, state). */
    @POST("v1/course/purchase")
    fun subscribeToCart(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Saves a new shipping address for the student. */
    @POST("v1/address")
    fun addAddressShipment(@Header("accessToken") accessToken: String?, @Body address: AddShipmentAddressModel): Observable<AddressListModel>

    /** Changes a saved shipping address. */
    @PUT("v1/address")
    fun editAddress(
        @Header("accessToken") accessToken: String?,
        @Query("addressId") addressId: Int,
        @Body address: AddShipmentAddressModel
    ): Observable<AddressListModel>

    /** A student's fee summary and due, upcoming and paid instalments (the profile's Payments tab). */
    @GET("v1/profile/payments")
    fun getStudentPayments(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int
    ): Observable<PaymentsResponseModel>

    /** Reminds a student of an unpaid instalment. */
    @POST("v1/fees/reminder")
    fun sendFeeReminder(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Asks for an EzCred loan lead to pay an instalment. */
    @POST("v1/fees/ezcred/lead")
    fun createEzCredLead(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** The instalments of a fee record. */
    @GET("v1/fees/record/instalments")
    fun getFeeRecordInstalments(@Header("accessToken") accessToken: String?, @Query("userFeeId") userFeeId: Int): Observable<FeeTransactionModel>

    /** Marks an instalment paid outside the app (mode and remarks). */
    @POST("v1/fees/record-payment")
    fun recordFeePayment(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Adds a fee record (name, amount, due date) for a student. */
    @POST("v1/fees/record")
    fun addFeeRecord(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Creates the payment order of fee instalments; data holds the gateway's order. */
    @POST("v1/fees/order")
    fun createFeeOrder(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<FeeOrderResponse>

    /** Confirms a fee order's payment with the gateway; data.status SUCCESS once paid. */
    @POST("v1/fees/order/verify")
    fun verifyFeePayment(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<FeeOrderResponse>

    /** One page of the orders a coupon of the tutor's was applied to. */
    @GET("v1/coupons/redemptions")
    fun getCouponRedemptions(
        @Header("accessToken") accessToken: String?,
        @Query("code") code: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<CouponRedemptionBaseModel>

    /** A course's price and whether the user bought it, with the gateway order to pay it by. */
    @GET("v1/course/details")
    fun getCourseDetails(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int
    ): Observable<co.valmera.app.data.model.videostore.content.CourseDetailsModel>

    /** A course's store overview: sections, coupons (with the applied one), price lines, bundle. */
    @GET("v1/course/overview")
    fun getCourseOverview(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int
    ): Observable<co.valmera.app.data.model.videostore.overview.CourseOverviewModel>

    /** Applies or removes a coupon on a course (courseId, code, action); answers the new overview. */
    @POST("v1/course/coupon")
    fun updateCourseCoupon(
        @Header("accessToken") accessToken: String?,
        @Body body: JsonObject
    ): Observable<co.valmera.app.data.model.videostore.overview.CourseOverviewModel>

    /** The courses of an overview section, from the section's own url. */
    @GET
    fun getSectionCourses(
        @Header("accessToken") accessToken: String?,
        @retrofit2.http.Url url: String
    ): Observable<co.valmera.app.data.model.videostore.course.CourseListModel>
}
