package co.valmera.app.data.model.freeresources

import com.google.gson.annotations.SerializedName

/** A study-material folder of a batch: its name, tags and who made it. */
class FolderModel {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String = ""
    @SerializedName("tags") var tags: List<String>? = null
    @SerializedName("createdByName") var createdByName: String? = null
}
