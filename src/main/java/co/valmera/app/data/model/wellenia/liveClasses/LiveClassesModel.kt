package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.data.model.wellenia.LiveClassResponse
import java.io.Serializable

/** The live session card's payload: its heading (from [CardResponseModel]) and its pages. */
class LiveClassesModel(var items: ArrayList<LiveClassResponse>? = null) : CardResponseModel(), Serializable
