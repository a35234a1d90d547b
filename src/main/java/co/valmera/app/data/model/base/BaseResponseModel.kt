package co.valmera.app.data.model.base

import com.google.gson.annotations.SerializedName

/** A reply that carries only the server's message. */
open class BaseResponseModel(@SerializedName("message") val message: String? = null)
