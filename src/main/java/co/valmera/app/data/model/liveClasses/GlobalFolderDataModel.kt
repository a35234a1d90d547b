package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.SerializedName

/** A page of the institute's global folders. */
data class GlobalFolderDataModel(
    @SerializedName("folderDetailsResult") val folderDetailsResult: ArrayList<GlobalFolder>?,
    @SerializedName("totalCount") val totalCount: Int? = null
)

data class GlobalFolder(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("courseId") val courseId: Int? = null,
    @SerializedName("tag") val tag: String? = null
)

data class GlobalFolderResponse(@SerializedName("data") val data: GlobalFolderDataModel?)
