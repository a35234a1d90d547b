package co.valmera.app.data.model.wellenia.gamesListing

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel
import java.io.Serializable

/** The games card's payload: its title, heading and "view all" (from the card base) and the games. */
class GamesModel : CardResponseModel(), Serializable {

    var contents: ArrayList<GamesData>? = null

    /** One game: its icon in the picker, its title and description, and the Play button. */
    class GamesData(
        var icon: String? = null,
        var title: String? = null,
        var description: String? = null,
        var cta: CTAModel? = null
    ) : Serializable
}
