package co.valmera.app.data.model.studentprofile.info

import com.google.gson.annotations.SerializedName

/** The note under a profile section: its text and colours ("#AARRGGBB"). */
data class SectionFooterData(
    @SerializedName("text") val text: String?,
    @SerializedName("textColor") val textColor: String?,
    @SerializedName("backgroundColor") val backgroundColor: String?
)
