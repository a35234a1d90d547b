package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.hms.v3.StackData
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The meeting part's calls: a live session's RTC stack and the tutor's Zoom profile. */
interface MeetingPartApi {

    @GET("v1/liveClass/stack")
    fun fetchLiveStack(
        @Header("accessToken") accessToken: String?,
        @Query("liveSessionId") liveSessionId: String
    ): Single<StackData>

    @POST("v1/zoom/profile")
    fun createZoomProfile(
        @Header("accessToken") accessToken: String?,
        @Body body: JsonObject
    ): Observable<BaseResponseModel>
}
