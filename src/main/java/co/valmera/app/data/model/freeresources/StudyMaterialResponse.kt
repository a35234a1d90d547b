package co.valmera.app.data.model.freeresources

import co.valmera.app.data.model.notices.history.Attachment
import com.google.gson.annotations.SerializedName

/** One level of a batch's study material: its folders, then its files. */
class StudyMaterialResponse {
    @SerializedName("data") var data: Data? = null

    class Data {
        @SerializedName("folders") var folders: ArrayList<FolderModel>? = null
        @SerializedName("files") var files: ArrayList<Attachment>? = null
    }
}
