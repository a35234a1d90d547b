package co.valmera.app.data.model.studentprofile.info

import com.google.gson.annotations.SerializedName

/** A section of the Info tab with its fields; one section is expanded at a time. */
data class InfoAdapterModel(
    @SerializedName("sectionId") val sectionId: Int,
    @SerializedName("sectionName") val sectionName: String?,
    @SerializedName("sectionNameToShow") val sectionNameToShow: String?,
    @SerializedName("subSections") val subSections: ArrayList<InfoItemModel>?,
    @SerializedName("isValueEditable") val isValueEditable: Boolean,
    @SerializedName("showOnlyOnEdit") val showOnlyOnEdit: Boolean,
    var isExpended: Boolean = false
)
