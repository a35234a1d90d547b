/*
 * Reads and writes the bottom-tabs response held in LoginManagerSingleton; getCached returns null
 * until save, or another writer of that store, has stored one.
 */
package co.valmera.app.data.home.source

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.tabs.BottomTabsResponse
import co.valmera.app.data.prefs.LoginManagerSingleton
import javax.inject.Inject

internal class HomeLocalDataSource @Inject constructor(private val dataManager: DataManager) {

    fun getCached(): BottomTabsResponse? = LoginManagerSingleton.tabsResponse

    fun save(response: BottomTabsResponse) {
        LoginManagerSingleton.storeTabsValue(response)
    }
}
