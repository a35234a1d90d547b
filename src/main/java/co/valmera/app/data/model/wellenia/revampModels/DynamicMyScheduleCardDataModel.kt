package co.valmera.app.data.model.wellenia.revampModels

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.EmblemModel
import java.io.Serializable

/** The "your schedule" card's payload: its heading, its tabs and the chosen tab (-1 for none yet). */
class DynamicMyScheduleCardDataModel(
    var heading: String? = null,
    var yourScheduleCards: ArrayList<YourScheduleCardsDataModel>? = null,
    var index: Int? = -1
) : Serializable

/**
 * One tab of the schedule card: its label (emblem), its kind, the CTA below its pages, whether its
 * pages count down (isTimer), the hash that tells whether it changed since last seen, and its data.
 */
class YourScheduleCardsDataModel(
    var cardType: String? = null,
    var emblem: EmblemModel? = null,
    var cta: CTAModel? = null,
    var isTimer: Boolean? = null,
    var responseDifference: ResponseDifference? = null,
    var cardData: ScheduleCardData? = null,
    /** Whether the tab shows its "new" dot; worked out on the device. */
    @Transient var showDotLocal: Boolean = false
) : Serializable

/** The tab's content hash and the colour of its "new" dot. */
class ResponseDifference(
    var cardHashKey: String? = null,
    var emblem: EmblemModel? = null
) : Serializable

/** A tab's pages; responseStatus -1 when they could not be loaded, 1 when there is nothing. */
class ScheduleCardData(
    var responseStatus: Int? = null,
    var data: ArrayList<ItemYourScheduleCardsDataModel?>? = null
) : Serializable

/**
 * One page of a schedule tab, whose content depends on the time: [beforeTimeStamp1] until
 * [timeStamp1], [afterTimeStamp1] until [timeStamp2], then [afterTimeStamp2] (epoch millis).
 */
class ItemYourScheduleCardsDataModel(
    var timeStamp1: Long? = null,
    var timeStamp2: Long? = null,
    var beforeTimeStamp1: CardResponseModel? = null,
    var afterTimeStamp1: CardResponseModel? = null,
    var afterTimeStamp2: CardResponseModel? = null,
    var emblem4: EmblemModel? = null,
    var shareLink: String? = null
) : Serializable
