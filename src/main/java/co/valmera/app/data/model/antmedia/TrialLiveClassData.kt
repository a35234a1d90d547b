package co.valmera.app.data.model.antmedia

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/** A trial live class of a course, and the deeplink that joins it. */
data class TrialLiveClassData(
    @SerializedName("courseId") var courseId: Int? = null,
    @SerializedName("deeplink") val deeplink: DeeplinkModel? = null
)
