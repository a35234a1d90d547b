package co.valmera.app.data.model.tabs

import com.google.gson.annotations.SerializedName

data class BottomTabsResponse(@SerializedName("data") val data: BottomTabsData?)
