package co.valmera.app.data.network

import app.filters.ui.GenericFiltersModel
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.notices.history.UploadedFileResponse
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse
import co.valmera.app.data.model.notifications.NotificationRecipientsModel
import co.valmera.app.data.model.studentprofile.Assignment
import co.valmera.app.data.model.studentprofile.batch.BatchTabResponse
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel
import co.valmera.app.data.model.videostore.overview.faculty.AllFacultiesResponse
import co.valmera.app.data.model.videostore.overview.faculty.FacultyAddedResponseModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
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

    @DELETE("v1/students")
    fun deleteUsers(@Header("accessToken") accessToken: String?, @Query("userIds") userIds: String): Observable<BaseResponseModel>

    @PUT("v1/students/active")
    fun makeStudentActiveInActiveInAllBatches(
        @Header("accessToken") accessToken: String?,
        @Query("studentId") studentId: Int,
        @Query("active") active: Int
    ): Observable<BaseResponseModel>

    @PUT("v1/users/profile-image")
    fun updateUserProfileImage(
        @Header("accessToken") accessToken: String?,
        @Body body: JsonObject,
        @Query("userId") userId: Int
    ): Observable<BaseResponseModel>

    @GET("v1/profile/batches")
    fun fetchBatchTabData(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int
    ): Observable<BatchTabResponse>

    @GET("v1/profile/courses")
    fun fetchCoursesTabData(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int
    ): Observable<CoursesTabResponse>

    @GET("v1/profile/assignments")
    fun fetchAssignmentTabData(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int
    ): Observable<Assignment>

    @GET("v1/profile/assignments")
    fun fetchAssignmentByBatchIdDateFilter(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int,
        @Query("batchIds") batchIds: String?,
        @Query("courseIds") courseIds: String?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("testTypes") testTypes: String?
    ): Observable<Assignment>

    @GET("v1/filters/options")
    fun getAllFilterOptions(@Header("accessToken") accessToken: String?, @Query("typeId") typeId: Int): Observable<GenericFiltersModel>

    @GET("v1/courses/faculties")
    fun getAllFaculties(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int,
        @Query("pageSize") pageSize: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?
    ): Observable<AllFacultiesResponse>

    @POST("v1/courses/faculties")
    fun addFacultyInCourse(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int,
        @Body body: JsonObject
    ): Observable<FacultyAddedResponseModel>

    @PUT("v1/courses/faculties/status")
    fun updateFacultyStatus(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int,
        @Body body: JsonObject
    ): Observable<BaseResponseModel>

    @GET("v1/profile/info")
    fun fetchInfoData(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int
    ): Observable<InfoResponseModel>

    @DELETE("v1/students/parents")
    fun deleteParent(
        @Header("accessToken") accessToken: String?,
        @Query("studentId") studentId: Int,
        @Query("parentId") parentId: Int
    ): Observable<BaseResponseModel>

    /** Sends an OTP to the user (a mobile number or an e-mail): {user, orgId, event, countryISO, isMobile, referrer}. */
    @POST("v1/otp/generate")
    fun generateOtp(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<GenerateOtpResponse>

    /** Checks an OTP against its session: {sessionId, otp, mobile | email, countryISO, bankDetails?}. */
    @POST("v1/otp/verify")
    fun verifyOtp(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Saves a profile section's fields: {userId, sectionId, fields: {key: value}}. */
    @PUT("v1/profile/info")
    fun updateProfileInfo(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Adds a parent to a student: {studentId, name, mobile, email}. */
    @POST("v1/students/parents")
    fun addParent(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Changes a parent's name, number or e-mail: {studentId, parentId, name, mobile, email}. */
    @PUT("v1/students/parents")
    fun editParent(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<BaseResponseModel>

    /** Stores a file (base64 content): {fileName, mimeType, content}; answers with its URL. */
    @POST("v1/files/upload")
    fun uploadFile(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<UploadedFileResponse>

    /** A profile's Performance page: the student's tests of a sub tab (batch or course tests). */
    @GET("v1/profile/performance")
    fun fetchPerformanceDetails(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int,
        @Query("subTab") subTab: Int
    ): Observable<PerformanceResponseModel>

    /** The Performance page's tests narrowed by batches, courses, a start (and end) date and test types. */
    @GET("v1/profile/performance")
    fun fetchPerformanceByBatchIdDateFilter(
        @Header("accessToken") accessToken: String?,
        @Query("userId") userId: Int,
        @Query("tabCategory") tabCategory: Int,
        @Query("subTab") subTab: Int,
        @Query("batchIds") batchIds: String?,
        @Query("courseIds") courseIds: String?,
        @Query("startTime") startTime: String?,
        @Query("endTime") endTime: String?,
        @Query("testTypes") testTypes: String?
    ): Observable<PerformanceResponseModel>
}
