package co.valmera.app.data.model.antmedia

import com.google.gson.annotations.SerializedName

/** A refused session creation: with showPopup the reason is shown in a dialog (title, message). */
data class CreateSessionErrorResponseModel(@SerializedName("data") val data: CreateSessionError?) {

    data class CreateSessionError(
        @SerializedName("showPopup") val showPopup: Boolean = false,
        @SerializedName("title") val title: String? = null,
        @SerializedName("message") val message: String? = null
    )
}
