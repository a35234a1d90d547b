package co.valmera.app.data.prefs

import co.valmera.app.data.model.tabs.BottomTabsResponse

/** What the session keeps in memory while the process lives: the last fetched bottom tabs. */
object LoginManagerSingleton {
    var tabsResponse: BottomTabsResponse? = null
        private set

    fun storeTabsValue(response: BottomTabsResponse?) {
        tabsResponse = response
    }
}
