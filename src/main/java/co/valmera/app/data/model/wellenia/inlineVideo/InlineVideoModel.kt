package co.valmera.app.data.model.wellenia.inlineVideo

import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import java.io.Serializable

/**
 * The inline video card's payload: its title and "view all" (from the card base), the videos,
 * whether the first one starts by itself, and whether they stand in a column instead of a row.
 */
class InlineVideoModel : CardResponseModel(), Serializable {
    var contents: ArrayList<ContentBaseModel>? = null
    var autoPlay: Boolean? = null
    var isVertical: Boolean? = null
}
