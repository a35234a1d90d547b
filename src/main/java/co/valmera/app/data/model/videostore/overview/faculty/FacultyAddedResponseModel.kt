package co.valmera.app.data.model.videostore.overview.faculty

import com.google.gson.annotations.SerializedName

/** Faculties added to a course from contacts: how many were added and how many already were. */
data class FacultyAddedResponseModel(@SerializedName("data") val data: Data?) {

    data class Data(
        @SerializedName("added") val added: Int,
        @SerializedName("existing") val existing: Int
    )
}
