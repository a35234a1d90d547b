package co.valmera.app.data.model.studentprofile.batch

import com.google.gson.annotations.SerializedName

/** A batch on a user's profile, with the user's progress in it. */
data class BatchProgressModel(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("progress") val progress: Int
) {
    /** The batch's id, under the name the performance filters read it by. */
    val batchId: Int
        get() = id
}
