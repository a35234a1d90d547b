package co.valmera.app.data.model.videostore.overview.faculty

import com.google.gson.annotations.SerializedName

/** A faculty's new state: enabled (1) or disabled (0). */
data class UpdateFacultyModel(
    @SerializedName("id") val id: Int,
    @SerializedName("active") val active: Int
)
