package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.SerializedName

/** The server's answer to a subscriber activity: the views and watch time left on the content. */
data class SubscriberUpdateResponse(@SerializedName("data") val data: Data? = null) {

    data class Data(
        @SerializedName("videoCountAvailable") val videoCountAvailable: Int? = null,
        @SerializedName("videoDurationAvailable") val videoDurationAvailable: Long? = null
    )
}
