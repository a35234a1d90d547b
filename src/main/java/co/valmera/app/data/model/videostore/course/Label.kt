package co.valmera.app.data.model.videostore.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A coloured label on a course or content row: its text, text colour and background colour. */
data class Label(
    @SerializedName("text") val text: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("bgColor") val bgColor: String? = null,
    @SerializedName("iconUrl") val iconUrl: String? = null,
    // A date label: its text before the dates and its start and end (epoch millis).
    @SerializedName("txt") val txt: String? = null,
    @SerializedName("epoch1") val epoch1: Long? = null,
    @SerializedName("epoch2") val epoch2: Long? = null
) : Serializable
