package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import java.io.Serializable

/**
 * The live class pager card's payload: its classes, whether each page names the faculty, and
 * whether the classes are trial classes (a trial page opens its course).
 */
class UpcomingLiveCardsModel(
    var items: ArrayList<UpcomingLiveModel>? = null,
    var showFacultyName: Boolean? = null,
    var isTrial: Boolean? = null
) : CardResponseModel(), Serializable
