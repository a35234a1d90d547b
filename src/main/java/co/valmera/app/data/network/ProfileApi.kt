package co.valmera.app.data.network

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/** The profile part's calls: the student profile, its tabs, notifications and the tutor dashboard. */
interface ProfileApi {

    @GET("v1/tutor/dashboard")
    fun getTutorDashboardDetails(@Header("accessToken") accessToken: String?): Observable<TutorDashboardModel>

    @DELETE("v1/notifications")
    fun deleteNotification(
        @Header("accessToken") accessToken: String?,
        @Query("id") notificationId: String?
    ): Observable<BaseResponseModel>

    @GET("v1/notifications/recipients")
    fun getNotificationRecipients(
        @Header("accessToken") accessToken: String?,
        @Query("type") type: String
    ): Observable<NotificationRecipientsModel>
}
