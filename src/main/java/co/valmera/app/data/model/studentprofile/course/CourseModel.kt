package co.valmera.app.data.model.studentprofile.course

import com.google.gson.annotations.SerializedName

/** A course on a user's profile. */
data class CourseModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("receiptUrl") val receiptUrl: String?
)
