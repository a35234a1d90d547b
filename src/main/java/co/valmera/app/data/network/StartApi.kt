package co.valmera.app.data.network

import co.valmera.app.data.model.reviewer.ReviewerResponseModel
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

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
}
