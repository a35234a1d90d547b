package co.valmera.app.data.model.videostore.course

import com.google.gson.annotations.SerializedName

/** A course card: id, name, cover image and an optional tag label. */
data class CourseBaseModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("tag") val tag: Label? = null
)
