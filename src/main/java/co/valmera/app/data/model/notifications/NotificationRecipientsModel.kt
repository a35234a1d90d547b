package co.valmera.app.data.model.notifications

import com.google.gson.annotations.SerializedName

/** Who received a notification: one row per recipient. */
data class NotificationRecipientsModel(@SerializedName("data") val recipients: List<Recipient>?) {

    data class Recipient(
        @SerializedName("userId") val userId: Int,
        @SerializedName("name") val name: String?,
        @SerializedName("isRead") val isRead: Boolean
    )
}
