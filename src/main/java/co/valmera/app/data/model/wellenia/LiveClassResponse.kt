package co.valmera.app.data.model.wellenia

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.course.Label
import java.io.Serializable

/**
 * One page of the live session card: its heading and thumbnail, its live label (emblem1), its
 * three icon labels (emblem2 to emblem4, date labels when they carry epochs) and the deeplink a tap
 * opens.
 */
class LiveClassResponse(
    var heading: String? = null,
    var imageUrl: String? = null,
    var emblem1: Label? = null,
    var emblem2: Label? = null,
    var emblem3: Label? = null,
    var emblem4: Label? = null,
    var deeplink: DeeplinkModel? = null
) : Serializable
