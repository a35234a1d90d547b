package co.valmera.app.data.model.videostore.content

import com.google.gson.annotations.SerializedName

/** One page of a folder's content. */
data class GetBatchContentModel(@SerializedName("data") val batchContentModel: BatchContentModel?) {

    data class BatchContentModel(
        @SerializedName("courseName") val courseName: String? = null,
        @SerializedName("contentList") val contentList: ArrayList<ContentBaseModel>? = null
    )
}
