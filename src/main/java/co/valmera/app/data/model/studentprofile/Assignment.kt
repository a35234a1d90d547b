package co.valmera.app.data.model.studentprofile

import com.google.gson.annotations.SerializedName

/** A user's assignments, as the Assignments tab lists them. */
data class Assignment(@SerializedName("data") val data: Data) {

    data class Data(@SerializedName("responseData") val responseData: ArrayList<AssignmentModel>)

    data class AssignmentModel(
        @SerializedName("id") val id: Int,
        @SerializedName("topic") val topic: String?,
        @SerializedName("tutorName") val tutorName: String?,
        @SerializedName("submissionDate") val submissionDate: String?,
        @SerializedName("statusToShow") val statusToShow: String?,
        @SerializedName("statusColor") val statusColor: String?
    )
}
