package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.SerializedName

/** A student's peer challenge summary on a batch's tests: a title and the scoreboard card. */
data class ScoreBoardSummary(
    @SerializedName("title") val title: String?,
    @SerializedName("scoreboardCard") val scoreboardCard: ScoreBoardCard?
)

data class ScoreBoardCard(
    @SerializedName("info") val info: ScoreBoardInfo?,
    @SerializedName("info2") val info2: ScoreBoardInfo?,
    @SerializedName("backgroundUrl") val backgroundUrl: String?,
    @SerializedName("cta") val cta: ScoreBoardCta?,
    @SerializedName("footer") val footer: FooterCard?
)

data class ScoreBoardInfo(
    @SerializedName("icon") val icon: String?,
    @SerializedName("heading") val heading: String?,
    @SerializedName("subHeading") val subHeading: String?
)

data class ScoreBoardCta(
    @SerializedName("text") val text: String?,
    @SerializedName("textColor") val textColor: String?,
    @SerializedName("deeplink") val deeplink: DeeplinkModel?
)

/** A one-line card: icons on both sides, a text and where a tap leads. */
data class FooterCard(
    @SerializedName("leftIcon") val leftIcon: String?,
    @SerializedName("rightIcon") val rightIcon: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("textColor") val textColor: String?,
    @SerializedName("deeplink") val deeplink: DeeplinkModel?
)
