package co.valmera.app.data.model.update

import com.google.gson.annotations.SerializedName

/** Whether the installed version is below the organisation's lowest supported one. */
data class ForceUpdateResponse(@SerializedName("data") val data: ForceUpdateData?) {
    data class ForceUpdateData(
        @SerializedName("forceUpdate") val forceUpdate: Int?,
        @SerializedName("message") val message: String?
    )
}
