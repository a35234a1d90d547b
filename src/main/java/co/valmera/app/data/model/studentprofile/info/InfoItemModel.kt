package co.valmera.app.data.model.studentprofile.info

import com.google.gson.annotations.SerializedName

/** One field of a profile section (a name, a number, a document, a parent...). */
data class InfoItemModel(
    @SerializedName("id") val id: Int,
    @SerializedName("subSectionName") val subSectionName: String?,
    @SerializedName("value") val value: String?,
    @SerializedName("value2") val value2: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("iconUrl") val iconUrl: String?,
    @SerializedName("isValueEditable") val isValueEditable: Boolean,
    @SerializedName("parentId") val parentId: Int?,
    @SerializedName("signedUp") val signedUp: Boolean
)
