package co.valmera.app.data.network

import co.valmera.app.data.model.attendance.AttendanceListResponse
import co.valmera.app.data.model.batch.list.TotalBatchesModel
import co.valmera.app.data.model.batch.overview.AttendanceTimingResponse
import co.valmera.app.data.model.batch.students.BatchStudentsResponse
import co.valmera.app.data.model.enquiry.EnquiryResponse
import co.valmera.app.data.model.enquiry.TutorListResponse
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.homework.AssignmentDetailResponse
import co.valmera.app.data.model.homework.AssignmentStudentsResponse
import co.valmera.app.data.model.homework.HomeworkListResponse
import co.valmera.app.data.model.liveClasses.AssigneeListResponse
import co.valmera.app.data.model.liveClasses.CreateSessionResponse
import co.valmera.app.data.model.liveClasses.ExistingSessionResponse
import co.valmera.app.data.model.liveClasses.GlobalFolderResponse
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSessionResponse
import co.valmera.app.data.model.liveClasses.OpenViduSessionResponse
import co.valmera.app.data.model.liveClasses.ScheduledSessionsResponse
import co.valmera.app.data.model.liveClasses.SlotsResponse
import requests.DeleteSessionRequest
import requests.SessionRequestBody
import co.valmera.app.data.model.notices.history.AnnouncementHistoryResponse
import co.valmera.app.data.model.payments.transactions.FeeTransactionModel
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** A batch's work: assignments, classes and attendance, fees, notices, enquiries, folders. */
interface BatchworkApi {

    @POST("v1/enquiries")
    fun addEnquiry(
        @Header("accessToken") accessToken: String?,
        @Body enquiry: JsonObject,
        @Query("tutorId") tutorId: Int?
    ): Observable<EnquiryResponse>

    @GET("v1/tutors")
    fun getTutors(@Header("accessToken") accessToken: String?): Observable<TutorListResponse>

    @POST("v1/enquiries/assign")
    fun addMultiAssignLead(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<EnquiryResponse>

    /** type 1: the notices of a batch, 2: of a course. */
    @GET("v1/announcements")
    fun getAnnouncementList(
        @Header("accessToken") accessToken: String?,
        @Query("id") id: Int?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?,
        @Query("type") type: Int
    ): Observable<AnnouncementHistoryResponse>

    @POST("v1/announcements/status")
    fun updateDeleteAnnouncement(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Call<JsonObject>

    @GET("v1/folders/global")
    fun getGlobalFolder(
        @Header("accessToken") accessToken: String?,
        @Query("courseIds") courseIds: String,
        @Query("folderCategoryId") folderCategoryId: Int?,
        @Query("tag") tag: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<GlobalFolderResponse>

    @POST("v1/assignments/approve")
    fun bulkApproveStudents(
        @Header("accessToken") accessToken: String?,
        @Query("assignmentId") assignmentId: Int,
        @Body body: JsonObject
    ): Observable<JsonObject>

    @GET("v1/batches/students")
    fun getBatchStudents(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: String,
        @Query("isActive") isActive: Int,
        @Query("classStatus") classStatus: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?
    ): Observable<BatchStudentsResponse>

    @GET("v1/assignments/students")
    fun getAssignmentStudentsDetail(
        @Header("accessToken") accessToken: String?,
        @Query("assignmentId") assignmentId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?,
        @Query("status") status: String
    ): Observable<AssignmentStudentsResponse>

    /** myClasses: "1" the signed-in tutor's classes only, "0" all. */
    @GET("v1/attendance/timings")
    fun fetchAttendanceTiming(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Query("date") date: String?,
        @Query("myClasses") myClasses: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?
    ): Observable<AttendanceTimingResponse>

    /** A batch's week of classes: each class's day, time, subject and faculty. */
    @GET("v1/batches/timings")
    fun fetchBatchTimings(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int
    ): Observable<AttendanceTimingResponse>

    @GET("v1/fees/transactions")
    fun getFeeTransactions(
        @Header("accessToken") accessToken: String?,
        @Query("status") status: String,
        @Query("search") search: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("caretakerTutorId") caretakerTutorId: Int?,
        @Query("batchIds") batchIds: String?
    ): Observable<FeeTransactionModel>

    @GET("v1/fees/student/transactions")
    fun getStudentFeeTransactions(
        @Header("accessToken") accessToken: String?,
        @Query("status") status: String,
        @Query("search") search: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("studentId") studentId: Int?
    ): Observable<FeeTransactionModel>

    @GET("v1/fees/summary")
    fun getPaidSummary(
        @Header("accessToken") accessToken: String?,
        @Query("search") search: String?,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("caretakerTutorId") caretakerTutorId: Int?,
        @Query("batchIds") batchIds: String?
    ): Observable<PaidSummaryModel>

    @GET("v1/fees/student/summary")
    fun getStudentPaidSummary(
        @Header("accessToken") accessToken: String?,
        @Query("search") search: String?,
        @Query("startDate") startDate: String?,
        @Query("endDate") endDate: String?,
        @Query("studentId") studentId: Int?
    ): Observable<PaidSummaryModel>

    @GET("v1/batches/total")
    fun getTotalBatchesWithLimitedStudentsCaretaker(
        @Header("accessToken") accessToken: String?,
        @Query("caretakerTutorId") caretakerTutorId: String?,
        @Query("search") search: String?
    ): Observable<TotalBatchesModel>

    @GET("v1/attendance")
    fun getClassAttendance(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Query("classId") classId: Int,
        @Query("date") date: String?
    ): Observable<AttendanceListResponse>

    @POST("v1/attendance/mark")
    fun markAttendance(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Query("classId") classId: Int,
        @Query("date") date: String?,
        @Body body: JsonObject
    ): Observable<AttendanceListResponse>

    @POST("v1/attendance/remark")
    fun updateAttendanceRemark(@Header("accessToken") accessToken: String?, @Body body: JsonObject): Observable<JsonObject>

    /** sortBy: AppConstants.SortBy's values. */
    @GET("v1/assignments")
    fun getBatchHomework(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Query("batchCode") batchCode: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("search") search: String?,
        @Query("sortBy") sortBy: String
    ): Observable<HomeworkListResponse>

    @GET("v1/assignments/detail")
    fun getAssignmentDetail(
        @Header("accessToken") accessToken: String?,
        @Query("assignmentId") assignmentId: Int
    ): Observable<AssignmentDetailResponse>

    /** Adds an assignment to the batch; the answer holds the assignment as stored. */
    @POST("v1/assignments")
    fun createAssignment(
        @Header("accessToken") accessToken: String?,
        @Query("batchId") batchId: Int,
        @Body assignment: AssignmentDetail
    ): Observable<AssignmentDetailResponse>

    @GET("v1/liveClass/assignees")
    fun getAssigneeList(
        @Header("accessToken") accessToken: String?,
        @Query("courseIds") courseIds: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<AssigneeListResponse>

    @GET("v1/liveClass/agora/session")
    fun fetchLiveSessionData(@Header("accessToken") accessToken: String?, @Query("sessionId") sessionId: Int): Observable<LiveSessionResponse>

    @GET("v1/liveClass/session")
    fun getExistingSession(
        @Header("accessToken") accessToken: String?,
        @Query("sessionId") sessionId: Int,
        @Query("isAgora") liveClassType: Int
    ): Observable<ExistingSessionResponse>

    @GET("v3/liveClass/session")
    fun liveExistingSessionV3(
        @Header("accessToken") accessToken: String?,
        @Query("sessionId") sessionId: Int?,
        @Query("entityType") entityType: String,
        @Query("entityId") entityId: Int?
    ): Observable<LiveSessionResponse>

    @GET("v3/liveClass/data")
    fun getLiveDataV3Session(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: Int?,
        @Query("entityType") entityType: String,
        @Query("entityId") entityId: Int?
    ): Observable<LiveDataResponseModel>

    @GET("v1/liveClass/data")
    fun fetchLiveData(
        @Header("accessToken") accessToken: String?,
        @Query("type") appType: Int,
        @Query("batchCode") batchCode: Int
    ): Observable<LiveDataResponseModel>

    @GET("v1/mm/liveClass/data")
    fun fetchLiveClassDataMM(
        @Header("accessToken") accessToken: String?,
        @Query("entityType") entityType: String,
        @Query("batchCode") batchCode: Int
    ): Observable<LiveDataResponseModel>

    @GET("v1/liveClass/slots")
    fun getLiveClassAvailableSlots(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: Long,
        @Query("courseIds") courseIds: String,
        @Query("multipleTutors") multipleTutors: Int
    ): Observable<SlotsResponse>

    @GET("v1/mm/liveClass/slots")
    fun getLiveClassAvailableSlotsMM(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: Long,
        @Query("courseIds") courseIds: String,
        @Query("multipleTutors") multipleTutors: Int
    ): Observable<SlotsResponse>

    @GET("v1/liveClass/scheduled")
    fun getLiveClassScheduledSessionList(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: Long,
        @Query("courseIds") courseIds: String,
        @Query("startDate") startDate: Long,
        @Query("endDate") endDate: Int?,
        @Query("filter") filter: Int
    ): Observable<ScheduledSessionsResponse>

    @GET("v1/mm/liveClass/scheduled")
    fun getLiveClassScheduledSessionListMM(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: Long,
        @Query("courseIds") courseIds: String,
        @Query("startDate") startDate: Long,
        @Query("endDate") endDate: Int?,
        @Query("filter") filter: Int
    ): Observable<ScheduledSessionsResponse>

    @POST("v1/liveClass/agora/create")
    fun createAgoraSession(@Header("accessToken") accessToken: String?, @Body session: JsonObject): Observable<CreateSessionResponse>

    @POST("v1/liveClass/agora/edit")
    fun editAgoraSession(@Header("accessToken") accessToken: String?, @Body session: JsonObject): Observable<CreateSessionResponse>

    @POST("v1/liveClass/openvidu/create")
    fun createOpenViduSession(@Header("accessToken") accessToken: String?, @Body session: JsonObject): Observable<OpenViduSessionResponse>

    @POST("v1/liveClass/openvidu/edit")
    fun editOpenViduSession(@Header("accessToken") accessToken: String?, @Body session: JsonObject): Observable<OpenViduSessionResponse>

    @POST("v3/liveClass/session")
    fun createNewSessionV3(@Header("accessToken") accessToken: String?, @Body session: SessionRequestBody): Observable<CreateSessionResponse>

    @POST("v3/liveClass/session/edit")
    fun editNewSessionV3HLS(@Header("accessToken") accessToken: String?, @Body session: SessionRequestBody): Observable<CreateSessionResponse>

    @POST("v3/liveClass/session/delete")
    fun deleteNewSessionV3(@Header("accessToken") accessToken: String?, @Body request: DeleteSessionRequest): Observable<JsonObject>

    @POST("v1/liveClass/agora/delete")
    fun deleteAgoraSession(@Header("accessToken") accessToken: String?, @Query("sessionId") sessionId: Int): Observable<JsonObject>

    @POST("v1/liveClass/openvidu/delete")
    fun deleteOpenViduSession(
        @Header("accessToken") accessToken: String?,
        @Query("sessionId") sessionId: Int,
        @Body body: JsonObject
    ): Observable<JsonObject>

    /** Ends the class the signed-in tutor has going on now. */
    @POST("v1/liveClass/forceEnd")
    fun forceEndOngoingClass(@Header("accessToken") accessToken: String?): Observable<JsonObject>
}
