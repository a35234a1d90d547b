package co.valmera.app.data.network

import co.valmera.app.data.model.auth.AuthTokenResponse
import co.valmera.app.data.model.jwplayer.JWSignatureData
import co.valmera.app.data.model.jwplayer.SubscriberUpdateResponse
import co.valmera.app.data.model.offline.OfflineActivityResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Offline downloads: activity sync, signed DRM urls, the subscriber's activity and the token refresh. */
interface LibraryApi {

    /** Sends the views and watch time counted offline; answers the values to keep per content. */
    @POST("v1/offline/activity")
    fun updateOfflineActivity(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Call<OfflineActivityResponse>

    /** The same sync for a session that may have ended (sign-out): the server takes it without a valid token. */
    @POST("v1/offline/activity/unauthenticated")
    fun updateOfflineActivityUnAuthenticated(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Call<OfflineActivityResponse>

    @GET("v1/media/signed-url/live")
    fun getJWSignedUrlForLiveClass(@Header("accessToken") accessToken: String?, @Query("mediaId") mediaId: String?, @Query("isDrm") isDrm: Boolean): Observable<JWSignatureData>

    @GET("v1/media/signed-url/media")
    fun getJWSignedUrlNew(@Header("accessToken") accessToken: String?, @Query("mediaId") mediaId: String?, @Query("isDrm") isDrm: Boolean): Observable<JWSignatureData>

    @GET("v1/media/signed-url")
    fun getJWSignedUrl(@Header("accessToken") accessToken: String?, @Query("contentType") contentType: String?, @Query("name") name: String?, @Query("isDrm") isDrm: Boolean): Observable<JWSignatureData>

    @POST("v1/auth/token")
    fun doRefreshTokenApiCall(@Body body: JsonObject): Observable<AuthTokenResponse>

    @POST("v1/subscriber/activity")
    fun updateSubscriberActivity(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Call<SubscriberUpdateResponse>
}
