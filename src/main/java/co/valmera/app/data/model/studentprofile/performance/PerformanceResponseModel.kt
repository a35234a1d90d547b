package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import com.google.gson.annotations.SerializedName

/** A profile's Performance page: the student's tests with their results, newest first. */
data class PerformanceResponseModel(@SerializedName("data") val data: Data) {
    data class Data(@SerializedName("performanceData") val performanceData: ArrayList<StudentBatchTest>)
}
