package co.valmera.app.data.model.notices.history

import com.google.gson.annotations.SerializedName

/**
 * A notice sent to a batch or course, or (isHeader) the date header above the notices of one day.
 * status: 1 accepted, 0 rejected, 2 waiting for a tutor's decision, -1 shown without a decision.
 */
data class NoticeHistoryItem(
    @SerializedName("id") var id: Int = -1,
    @SerializedName("description") var description: String? = null,
    @SerializedName("time") var time: String? = null,
    @SerializedName("status") var status: Int = -1,
    @SerializedName("createdBy") var createdBy: Int = -1,
    @SerializedName("createdByName") var createdByName: String? = null,
    @SerializedName("attachments") var attachments: ArrayList<NoticeAttachment> = ArrayList(),
    var isHeader: Boolean = false
) {
    constructor(time: String?, isHeader: Boolean) : this(time = time, isHeader = isHeader, id = -1)
}

data class NoticeAttachment(
    @SerializedName("url") val url: String? = null,
    @SerializedName("fileName") val fileName: String? = null
)

data class AnnouncementHistoryData(
    @SerializedName("announcementData") val announcementData: ArrayList<NoticeHistoryItem>?,
    @SerializedName("totalCount") val totalCount: Int? = null
)

data class AnnouncementHistoryResponse(@SerializedName("data") val data: AnnouncementHistoryData?)
