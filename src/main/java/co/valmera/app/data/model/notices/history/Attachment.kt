package co.valmera.app.data.model.notices.history

import com.google.gson.annotations.SerializedName

/** A file to fetch: where it is (url), the name it is kept under (fileName) and its id. */
class Attachment {
    @SerializedName("id") var id: Int = 0
    @SerializedName("url") var url: String? = null
    @SerializedName("fileName") var fileName: String? = null
    /** The file on this device, for one picked or recorded and not uploaded yet. */
    @Transient var localPath: String? = null
    @SerializedName("createdByName") var createdByName: String? = null
    val pathUri: android.net.Uri? get() = localPath?.let { android.net.Uri.fromFile(java.io.File(it)) }
}
