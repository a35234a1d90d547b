package co.valmera.app.data.model.wellenia.StaggeredText

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import java.io.Serializable

/** One text chip of the staggered text card: its text, colour and deeplink. */
class StaggeredTextItemModel(
    var heading: String? = null,
    var color: String? = null,
    var deeplink: DeeplinkModel? = null
) : Serializable
