package co.valmera.app.data.model.homework

import com.google.gson.annotations.SerializedName

/** A student of an assignment and where their submission stands. */
data class AssignmentStudentInfoModel(
    @SerializedName("studentId") val studentId: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("submissionDate") val submissionDate: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("isApproved") val isApproved: Int = 0
)

/** The students of an assignment: one page, and the counts of the whole. */
data class AssignmentStudentsData(
    @SerializedName("students") val students: ArrayList<AssignmentStudentInfoModel>?,
    @SerializedName("totalStudents") val totalStudents: Int? = null,
    @SerializedName("submittedCount") val submittedCount: Int? = null
)

data class AssignmentStudentsResponse(@SerializedName("data") val data: AssignmentStudentsData?)
