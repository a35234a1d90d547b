package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.liveClasses.LiveClassSurveyResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** The live class's calls: the post-class surveys. */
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
}
