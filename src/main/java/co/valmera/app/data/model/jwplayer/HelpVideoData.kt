package co.valmera.app.data.model.jwplayer

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/** A help video offered on a screen: its type (AppConstants.HelpVideoType), label and where it plays. */
data class HelpVideoData(
    @SerializedName("type") val type: String?,
    @SerializedName("buttonText") val buttonText: String?,
    @SerializedName("deeplink") val deeplink: DeeplinkModel?
)
