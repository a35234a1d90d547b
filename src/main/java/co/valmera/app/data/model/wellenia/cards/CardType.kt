package co.valmera.app.data.model.wellenia.cards

import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.Fixed.FixedModel
import co.valmera.app.data.model.wellenia.Info.InfoTwoModel
import co.valmera.app.data.model.wellenia.ShareCard.ShareCardModel
import co.valmera.app.data.model.wellenia.coursefeedback.CourseFeedbackModel
import co.valmera.app.data.model.wellenia.ezcred.EzCredCardModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel

/**
 * The card kinds of the home feed: the [key] the server sends as a card's type and the model its
 * payload is read into. The ordinal is the feed's view type.
 */
enum class CardType(val key: String, val payloadClass: Class<*>) {
    EMPTY("EMPTY", CardResponseModel::class.java),
    FIXED("FIXED", FixedModel::class.java),
    INFO_1("INFO_1", InfoTwoModel::class.java),
    INFO_2("INFO_2", InfoTwoModel::class.java),
    EMPTY_RESOURCE("EMPTY_RESOURCE", CardResponseModel::class.java),
    MY_DOWNLOAD_FIXED("MY_DOWNLOAD_FIXED", DynamicCardCommonDataModel::class.java),
    SHARE_NEW("SHARE_NEW", ShareCardModel::class.java),
    SHARE_PLAIN("SHARE_PLAIN", ShareCardModel::class.java),
    SHARE("SHARE", ShareCardModel::class.java),
    EZ_CREDIT("EZ_CREDIT", EzCredCardModel::class.java),
    FEEDBACK_CONTENT_RATING("FEEDBACK_CONTENT_RATING", CourseFeedbackModel::class.java),
    WEBVIEW("WEBVIEW", WebViewModel::class.java),
    WEBVIEW_V2("WEBVIEW_V2", WebViewModel::class.java);

    companion object {
        @JvmStatic
        fun of(key: String?): CardType? = entries.firstOrNull { it.key == key }
    }
}
