package co.valmera.app.data.model.wellenia.StaggeredText

import co.valmera.app.data.model.wellenia.CardResponseModel
import java.io.Serializable

/** The staggered text card's payload: its title (from [CardResponseModel]) and its chips. */
class StaggeredTextModel(var items: ArrayList<StaggeredTextItemModel>? = null) : CardResponseModel(), Serializable
