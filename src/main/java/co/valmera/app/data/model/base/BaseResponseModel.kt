package co.valmera.app.data.model.base

import com.google.gson.annotations.SerializedName

/** A server reply that carries a message and, for some calls, data of the call's own shape. */
open class BaseResponseModel(
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: Any? = null
)
