package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.SerializedName

/** A help video of a screen: its title and where it plays from. */
data class HelpVideoData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("url") val url: String? = null,
    /** Which screen offers it: one of AppConstants.HelpVideoType's values. */
    @SerializedName("type") val type: String? = null,
    @SerializedName("buttonText") val buttonText: String? = null
)
