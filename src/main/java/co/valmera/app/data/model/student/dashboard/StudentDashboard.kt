package co.valmera.app.data.model.student.dashboard

import co.valmera.app.data.model.base.BatchBaseModel
import com.google.gson.annotations.SerializedName

/** A student's tests dashboard: the batches they are in and the number of tests in them. */
class StudentDashboard(
    @SerializedName("totalTests") val totalTests: Int = 0,
    @SerializedName("batchList") val batchList: ArrayList<BatchBaseModel>? = null
)

/** The answer of the dashboard request. */
class StudentDashboardResponse(@SerializedName("data") val studentDashboard: StudentDashboard?)

/** The answer of a batch's tests request: the tests with the student's marks. */
class StudentBatchTestsResponse(@SerializedName("data") val testsList: ArrayList<StudentBatchTest>?)
