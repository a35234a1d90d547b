package co.valmera.app.data.network

import co.valmera.app.data.model.reviewer.ReviewerResponseModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import co.valmera.app.data.model.antmedia.TrialClassDeeplinkResponseModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.update.ForceUpdateResponse
import co.valmera.app.data.model.auth.RefreshTokenResponse
import co.valmera.app.data.model.login_signup_otp.UserDetailsResponse
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** What the start needs: the organisation's settings, its reviewer flag and the home tabs. */
interface StartApi {

    @GET("v1/org/settings")
    fun getOrgSettings(
        @Query("countryIso") countryIso: String,
        @Query("timeZone") timeZone: String,
        @Query("orgId") orgId: Int,
        @Query("orgCode") orgCode: String
    ): Observable<OrgSettingsResponse>

    @GET("v1/org/reviewer")
    suspend fun getReviewer(@Query("orgCode") orgCode: String): Response<ReviewerResponseModel>

    @GET("v1/home/tabs")
    fun fetchHomeTabs(@Header("accessToken") accessToken: String?): Observable<BottomTabsResponse>

    /** The install's ids (Firebase app instance, advertising id), device and campaign data. */
    @POST("v1/user/appInstance")
    fun sendFirebaseAppInstanceId(
        @Header("accessToken") accessToken: String?,
        @QueryMap queryParams: HashMap<String, Int>,
        @Body body: JsonObject
    ): Observable<BaseResponseModel>

    /** The install's UTM data; called synchronously from UtmUpdateService. */
    @POST("v1/user/utm")
    fun updateUtm(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Call<BaseResponseModel>

    @GET("v1/app/forceUpdate")
    fun checkForceUpdate(
        @Query("orgCode") orgCode: String,
        @Query("versionName") versionName: String
    ): Observable<ForceUpdateResponse>

    @GET("v1/liveClass/trial")
    fun getTrialClassDeeplink(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int?
    ): Observable<TrialClassDeeplinkResponseModel>

    /** The signed-in user's details; a tutor's with the premium plan. */
    @GET("v1/user/details")
    fun getUserDetails(@Header("accessToken") accessToken: String?): Observable<UserDetailsResponse>

    @POST("v1/auth/refresh")
    fun refreshAccessToken(@Header("accessToken") accessToken: String?): Observable<RefreshTokenResponse>

    /** A page of the user's batches, searched, sorted and filtered by status and type. */
    @GET("v1/batches")
    fun getBatchesNew(
        @Header("accessToken") accessToken: String?,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String?,
        @Query("sort") sort: String?,
        @Query("status") status: Int?,
        @Query("type") type: Int
    ): Observable<JsonObject>

    /** The tabs of the profile screen of the given type. */
    @GET("v1/profile/tabs")
    fun fetchTabs(@Header("accessToken") accessToken: String?, @Query("type") type: Int): Observable<JsonObject>

    /** Registers or removes the device's FCM token for the signed-in user. */
    @POST("v1/user/deviceToken")
    fun removeDeviceTokenApiCall(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>
}
