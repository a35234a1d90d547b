package co.valmera.app.data.network

import co.valmera.app.data.model.base.NameIdModel
import co.valmera.app.data.model.leaderboard.LeaderboardModel
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTestsResponse
import co.valmera.app.data.model.student.dashboard.StudentDashboardResponse
import co.valmera.app.data.model.tests.BatchTestModel
import co.valmera.app.data.model.tests.CreatedTestModel
import co.valmera.app.data.model.tests.TopicsModel
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Tests: batch test lists, test links, topics, chapters, leaderboards and grading. */
interface TestsApi {

    @GET("v1/tests/leaderboard")
    fun getleaderBoard(
        @Header("accessToken") accessToken: String?,
        @Query("courseId") courseId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("batchTestId") batchTestId: String?,
        @Query("batchIds") batchIds: String?
    ): Observable<LeaderboardModel>

    @GET("v1/tests/subjective/leaderboard")
    fun getSubjectiveTestLeaderboard(
        @Header("accessToken") accessToken: String?,
        @Query("attemptId") attemptId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("courseId") courseId: Int
    ): Observable<LeaderboardModel>

    @GET("v1/tests/topics")
    fun getTestsOnline(
        @Header("accessToken") accessToken: String?,
        @Query("chapterId") chapterId: Int,
        @Query("batchId") batchId: Int
    ): Observable<TopicsModel>

    @GET("v1/tests/chapters")
    fun getChapters(
        @Header("accessToken") accessToken: String?,
        @Query("subjectId") subjectId: Int,
        @Query("batchId") batchId: Int
    ): Observable<NameIdModel>

    @GET("v1/tests/grading")
    fun getCustomGrading(@Header("accessToken") accessToken: String?): Observable<JsonObject>

    @GET("v1/tests/batch")
    fun getBatchTests(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: String,
        @Query("studentId") studentId: Int?,
        @Query("search") search: String?,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Observable<BatchTestModel>

    /** The test's results in its batch: each student's marks, else whether they attempted it. */
    @GET("v1/tests/batch/results")
    fun getTestResults(@Header("accessToken") accessToken: String?, @Query("batchTestId") batchTestId: Int): Observable<JsonObject>

    @GET("v1/tests/link")
    fun getStudentTestLink(
        @Header("accessToken") accessToken: String?,
        @Query("batchTestId") batchTestId: Int
    ): Observable<TestLinkModel>

    @POST("v1/tests/batch")
    fun createTest(@Header("accessToken") accessToken: String?, @Body test: JsonObject): Observable<CreatedTestModel>

    @GET("v1/tests/student/dashboard")
    fun getStudentDashboardDetails(
        @Header("accessToken") accessToken: String?,
        @Query("studentId") studentId: Int?
    ): Observable<StudentDashboardResponse>

    @GET("v1/tests/student/batch")
    fun getStudentBatchTestDetails(
        @Header("accessToken") accessToken: String?,
        @Query("batchCode") batchCode: String?,
        @Query("studentId") studentId: Int?
    ): Observable<StudentBatchTestsResponse>
}
