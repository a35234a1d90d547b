package co.valmera.app.data.model.offline

import com.google.gson.annotations.SerializedName

/** The answer to an offline activity sync: one entry per content sent. */
data class OfflineActivityResponse(@SerializedName("data") val data: ArrayList<OfflineActivity>? = null)
