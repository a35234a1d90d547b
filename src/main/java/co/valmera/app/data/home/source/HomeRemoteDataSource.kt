/*
 * Fetches the raw bottom-tabs response through DataManager with the current access token, without
 * mapping or caching it.
 */
package co.valmera.app.data.home.source

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.tabs.BottomTabsResponse
import io.reactivex.Observable
import javax.inject.Inject

internal class HomeRemoteDataSource @Inject constructor(
    private val dataManager: DataManager
) {

    fun fetchBottomTabs(): Observable<BottomTabsResponse> = dataManager.fetchHomeTabs(dataManager.accessToken)

}
