package co.valmera.app.data.model.offline

import com.google.gson.annotations.SerializedName

/** The server's answer for one synced content. */
data class OfflineActivity(@SerializedName("outputData") val outputData: ResData? = null)
