package co.valmera.app.data.model.attendance

import com.google.gson.annotations.SerializedName

/** The students of a class on a day with their attendance; isMarked once it was saved. */
data class AttendanceListData(
    @SerializedName("students") val students: ArrayList<AttendanceItem>?,
    @SerializedName("isMarked") val isMarked: Int = 0
)

data class AttendanceListResponse(@SerializedName("data") val data: AttendanceListData?)
