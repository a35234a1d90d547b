package co.valmera.app.data.model.homework

import com.google.gson.annotations.SerializedName

/**
 * A row of a batch's assignment list: an assignment, or (isHeader) the month or category label
 * that heads a group of them.
 */
data class HomeworkDateItem(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("topic") val topic: String? = null,
    /** The server's group of the assignment: ongoing, upcoming or completed. */
    @SerializedName("category") val category: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("deadline") val deadline: String? = null,
    @SerializedName("submittedCount") val submittedCount: Int = 0,
    @SerializedName("totalStudents") val totalStudents: Int = 0,
    val isHeader: Boolean = false,
    val date: String? = null
) {
    constructor(isHeader: Boolean, date: String?) : this(-1, null, null, null, null, 0, 0, isHeader, date)
}

/** One page of a batch's assignments and the number of students in the batch. */
data class HomeworkListData(
    @SerializedName("homework") val homework: ArrayList<HomeworkDateItem>? = null,
    @SerializedName("totalStudentsInBatch") val totalStudentsInBatch: Int = 0
)

data class HomeworkListResponse(@SerializedName("data") val data: HomeworkListData?)

/**
 * An assignment: as the server gives it to one of its students (status is theirs), and as the
 * create and edit screen fills it in (times in milliseconds, the chosen students, the flags).
 */
class AssignmentDetail {
    @SerializedName("id") var id: Int = -1
    @SerializedName("topic") var topic: String? = null
    @SerializedName("notes") var notes: String? = null
    @SerializedName("deadline") var deadline: String? = null
    @SerializedName("category") var category: String? = null
    /** The signed-in student's own submission status; null for a tutor. */
    @SerializedName("status") var status: String? = null
    @SerializedName("submissionDate") var submissionDate: Long? = null
    @SerializedName("startDate") var startDate: Long? = null
    @SerializedName("sendSms") var sendSms: Int = 0
    @SerializedName("notifyAfterDeadline") var notifyAfterDeadline: Int = 0
    @SerializedName("lateSubmission") var lateSubmission: Int = 0
    @SerializedName("selectedStudents") var selectedStudents: ArrayList<Int>? = null
    @SerializedName("unselectedStudents") var unselectedStudents: ArrayList<Int>? = null
    @SerializedName("allSelected") var allSelected: Int = 1
}

data class AssignmentDetailResponse(@SerializedName("data") val data: AssignmentDetail?)
