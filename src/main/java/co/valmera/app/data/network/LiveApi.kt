package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel
import co.valmera.app.data.model.hms.v3.JoinHmsSessionResponseV3
import oe.JoinSessionV3Request
import co.valmera.app.data.model.liveClasses.LiveClassSurveyResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The live class's calls: the post-class surveys, joining a session and its metadata. */
interface LiveApi {

    @GET("v1/liveClass/surveys")
    suspend fun getLiveClassSurveys(
        @Header("accessToken") accessToken: String?,
        @Query("surveyType") surveyType: Int
    ): Response<LiveClassSurveyResponse>

    @POST("v1/liveClass/survey")
    fun saveSurveyData(
        @Header("accessToken") accessToken: String?,
        @Query("surveyId") surveyId: String,
        @Body survey: JsonObject
    ): Observable<BaseResponseModel>

    @POST("v2/liveSession/join")
    fun joinHMSSession(
        @Header("accessToken") accessToken: String?,
        @Body params: JsonObject
    ): Observable<JoinHMSSessionResponseModel>

    @POST("v3/liveSession/join")
    fun joinHmsSessionV3(
        @Header("accessToken") accessToken: String?,
        @Body request: JoinSessionV3Request
    ): Observable<JoinHmsSessionResponseV3>

    @POST("v2/liveSession/metadata")
    suspend fun postSMD(
        @Header("accessToken") accessToken: String?,
        @Body metadata: JsonObject
    ): Response<BaseResponseModel>

    @POST("v3/liveSession/metadata")
    suspend fun postSMDV3(
        @Header("accessToken") accessToken: String?,
        @Body metadata: JsonObject
    ): Response<BaseResponseModel>
}
