package co.valmera.app.data.model.base

import com.google.gson.annotations.SerializedName

/** A student as lists of students describe one. */
data class StudentBaseModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null
)
