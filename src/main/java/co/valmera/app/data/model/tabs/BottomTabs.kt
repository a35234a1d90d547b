package co.valmera.app.data.model.tabs

import com.google.gson.annotations.SerializedName

/** One bottom tab: its title, the screen it opens (with its query) and its icons. */
data class BottomTabs(
    @SerializedName("name") val name: String?,
    @SerializedName("screen") val screen: String?,
    @SerializedName("query") val query: String?,
    @SerializedName("imageUrl") val imageUrl: String?,
    @SerializedName("selectedImageUrl") val selectedImageUrl: String?,
    @SerializedName("isHighlighted") val isHighlighted: Boolean?,
    @SerializedName("isNew") val isNew: Boolean?,
    @SerializedName("showSearchView") val showSearchView: Boolean?,
    @SerializedName("hasStoreCards") val hasStoreCards: Boolean?,
    @SerializedName("refTabCategoryId") val refTabCategoryId: Int?
)
