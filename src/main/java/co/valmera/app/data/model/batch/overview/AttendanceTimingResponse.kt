package co.valmera.app.data.model.batch.overview

import com.google.gson.annotations.SerializedName

/**
 * The classes of a day (one page), the days around it that have classes ("yyyy-MM-dd"), and the
 * batch's student counts.
 */
data class AttendanceTimingData(
    @SerializedName("timings") val timings: ArrayList<Timing>?,
    @SerializedName("selectedDates") val selectedDates: ArrayList<String>?,
    @SerializedName("totalStudentCount") val totalStudentCount: Int? = null,
    @SerializedName("totalStudentInBatch") val totalStudentInBatch: Int? = null
)

data class AttendanceTimingResponse(@SerializedName("data") val data: AttendanceTimingData?)
