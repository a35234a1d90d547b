package co.valmera.app.data.model.studentprofile

import com.google.gson.annotations.SerializedName

/** One tab of a profile: its kind (tabName), its title and the category its data is asked by. */
data class Tab(
    @SerializedName("tabName") val tabName: String?,
    @SerializedName("tabNameToShow") val tabNameToShow: String?,
    @SerializedName("tabCategory") val tabCategory: Int?,
    @SerializedName("subTabs") val subTabs: ArrayList<SubTabs>?
)
