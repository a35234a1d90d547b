package co.valmera.app.data.model.hms.v3

import co.valmera.app.data.model.hms.responseModel.JoinSessionData
import com.google.gson.annotations.SerializedName

/** The reply to the v3 join (with the device's details): the same session data as v2. */
data class JoinHmsSessionResponseV3(@SerializedName("data") val data: JoinSessionData)
