package app.wellenia.base

import co.valmera.app.data.model.wellenia.revampModels.YourScheduleCardsDataModel

/** The schedule card's tabs report the tab that was chosen. */
interface ScheduleCardListener {
    fun onCardSelected(position: Int, yourScheduleCard: YourScheduleCardsDataModel?)
}
