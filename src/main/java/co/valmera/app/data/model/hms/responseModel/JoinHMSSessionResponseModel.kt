package co.valmera.app.data.model.hms.responseModel

import co.valmera.app.data.model.antmedia.createSessionRM.LiveCourseDetails
import co.valmera.app.data.model.antmedia.createSessionRM.LivePurchasePopupModel
import com.google.gson.annotations.SerializedName

/** The reply to joining a live session: the session and, for a trial class, its course and purchase pop-up. */
data class JoinHMSSessionResponseModel(@SerializedName("data") val data: JoinSessionData)

data class JoinSessionData(
    @SerializedName("sessionId") val sessionId: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("isPurchased") val isPurchased: Boolean = false,
    @SerializedName("course") val course: LiveCourseDetails? = null,
    @SerializedName("purchasePopup") val purchasePopup: LivePurchasePopupModel? = null
)
