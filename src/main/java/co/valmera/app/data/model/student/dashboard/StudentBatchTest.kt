package co.valmera.app.data.model.student.dashboard

import com.google.gson.annotations.SerializedName

/**
 * A test of a student's batch with the student's result: scoredMarks is null when the student did
 * not take it. testType and onlineTestType hold AppConstants.TestType and OnlineTestType values.
 */
class StudentBatchTest(
    @SerializedName("batchTestId") val batchTestId: Int = 0,
    @SerializedName("testName") val testName: String? = null,
    @SerializedName("tutorName") val tutorName: String? = null,
    @SerializedName("scoredMarks") val scoredMarks: Int? = null,
    @SerializedName("maxMarks") val maxMarks: Int? = null,
    @SerializedName("testType") val testType: Int? = null,
    @SerializedName("onlineTestType") val onlineTestType: Int? = null,
    @SerializedName("startTime") val startTime: String? = null,
    @SerializedName("endTime") val endTime: String? = null,
    /** Where the student's answers and the solutions are shown (online, practice, subjective tests). */
    @SerializedName("solutionUrl") val solutionUrl: String? = null
)
