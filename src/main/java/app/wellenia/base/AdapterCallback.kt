package app.wellenia.base

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/**
 * What a card asks of the screen that shows the feed. The click reports give the card's source
 * (its title or cache key) and its card type; a screen overrides those it acts on.
 */
interface AdapterCallback {

    fun getDataManager(): DataManager

    fun dataManager(): DataManager = getDataManager()

    fun onItemClicked(source: String?, cardType: String) {}

    fun onItemClick(source: String?, cardType: String) {}

    fun onCardClicked(source: String?, cardType: String) {}

    fun onCardClick(source: String?, cardType: String) {}

    fun onCardEvent(source: String?, cardType: String) {}

    fun onCourseCardClick(source: String?, cardType: String) {}

    /** A buy-now card's checkout: the card's own deeplink and the buy button's. */
    fun onPaymentCheckout(cardDeeplink: DeeplinkModel?, buyDeeplink: DeeplinkModel?) {}

    /** The schedule card's next phase change; [isEnd] tells whether it is the last one. */
    fun onScheduleTimeStamp(timeStamp: Long, isEnd: Boolean) {}

    fun onCardSelected(position: Int, card: Any?) {}

    fun onSubcategoryClick(deeplink: DeeplinkModel?, isSelected: Boolean) {}

    fun onViewAllClick(deeplink: DeeplinkModel?) {}

    fun onDeeplinkClicked(deeplink: DeeplinkModel?, extras: HashMap<String, Any>?) {}

    fun startTimer() {}

    fun stopTimer() {}
}
