package co.valmera.app.data.model.gradingSetting

import com.google.gson.annotations.SerializedName

/** An organisation's grading: the grade given for each range of percentage marks. */
data class GradingSetting(@SerializedName("grades") val grades: List<Grade>?) {

    data class Grade(
        @SerializedName("name") val name: String?,
        @SerializedName("min") val min: Double,
        @SerializedName("max") val max: Double
    )
}
