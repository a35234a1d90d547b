package co.valmera.app.data.model.common.deeplink

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The extra values a live-class deeplink carries for joining: what the class belongs to, and a rejoin. */
data class ParamList(
    @SerializedName("entityName") var entityName: String? = null,
    @SerializedName("rejoin") var rejoin: Boolean? = null,
    /** The session's batch, its entity ids and type, the session and the stack it runs on. */
    @SerializedName("batchCode") var batchCode: String? = null,
    @SerializedName("entityIds") var entityIds: List<String>? = null,
    @SerializedName("entityType") var entityType: String? = null,
    @SerializedName("sessionId") var sessionId: Int? = null,
    @SerializedName("isTrialClass") var isTrialClass: Boolean? = null,
    @SerializedName("stackType") var stackType: String? = null
) : Serializable
