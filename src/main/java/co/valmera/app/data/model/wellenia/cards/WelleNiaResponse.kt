package co.valmera.app.data.model.wellenia.cards

/** The home feed: its cards in the order the screen shows them. */
class WelleNiaResponse(var data: WelleNiaFeed? = null)

class WelleNiaFeed(var cards: ArrayList<WelleNiaModel>? = null)
