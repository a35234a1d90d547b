package co.valmera.app.data.model.homework

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.notices.history.Attachment
import com.google.gson.Gson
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
 * create and edit screen fills it in (times in milliseconds, the chosen students, the flags;
 * -1 marks a time or flag that is not set). Parcelled as its JSON.
 */
class AssignmentDetail() : Parcelable {
    @SerializedName("id") var id: Int = -1
    @SerializedName("topic") var topic: String? = null
    @SerializedName("notes") var notes: String? = null
    @SerializedName("deadline") var deadline: String? = null
    @SerializedName("category") var category: String? = null
    /** The signed-in student's own submission status; null for a tutor. */
    @SerializedName("status") var status: String? = null
    @SerializedName("submissionDate") var submissionDate: Long = -1L
    @SerializedName("startDate") var startDate: Long = -1L
    @SerializedName("sendSms") var sendSms: Int = -1
    @SerializedName("notifyAfterDeadline") var notifyAfterDeadline: Int = -1
    @SerializedName("lateSubmission") var lateSubmission: Int = -1
    @SerializedName("selectedStudents") var selectedStudents: ArrayList<Int>? = null
    @SerializedName("unselectedStudents") var unselectedStudents: ArrayList<Int>? = null
    @SerializedName("allSelected") var allSelected: Int = 1
    @SerializedName("totalStudentsInBatch") var totalStudentsInBatch: Int = 0
    @SerializedName("attachments") var attachments: ArrayList<Attachment?>? = null

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AssignmentDetail> {
        override fun createFromParcel(source: Parcel): AssignmentDetail =
            Gson().fromJson(source.readString(), AssignmentDetail::class.java)

        override fun newArray(size: Int): Array<AssignmentDetail?> = arrayOfNulls(size)
    }
}

data class AssignmentDetailResponse(@SerializedName("data") val data: AssignmentDetail?)
