package co.valmera.app.data.model.common.deeplink

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The extra values a live-class deeplink carries for joining: what the class belongs to, and a rejoin. */
data class ParamList(
    @SerializedName("entityName") var entityName: String? = null,
    @SerializedName("rejoin") var rejoin: Boolean? = null
) : Serializable
