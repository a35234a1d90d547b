/*
 * Loads bottom tabs either from the network or from LoginManagerSingleton, and records the
 * reviewer flag on DataManager in both paths. Network results are also stored, so later
 * getCachedBottomTabs calls return them.
 */
package co.valmera.app.data.home.repository

import co.valmera.app.data.DataManager
import co.valmera.app.data.prefs.LoginManagerSingleton
import homerepository.HomeRepository
import hometabs.BottomTabsPayload
import io.reactivex.Observable
import javax.inject.Inject

internal class HomeRepositoryImpl @Inject constructor(
    private val dataManager: DataManager
) : HomeRepository {

    override fun fetchBottomTabs(): Observable<BottomTabsPayload> {
        return dataManager.fetchHomeTabs(dataManager.accessToken)
            .map { response ->
                dataManager.setReviewer(response.data?.isReviewer ?: -1)
                // Caching runs inside map, so it happens only once the stream is subscribed, and
                // again for each response emitted.
                BottomTabsPayload(response).also {
                    saveBottomTabs(it)
                }
            }
    }

    /**
     * Returns null when no response is stored; a missing reviewer flag is recorded as -1.
     */
    override fun getCachedBottomTabs(): BottomTabsPayload? {
        return LoginManagerSingleton.tabsResponse?.let {
            dataManager.setReviewer(it.data?.isReviewer ?: -1)
            BottomTabsPayload(it, true)
        }
    }

    fun saveBottomTabs(payload: BottomTabsPayload) {
        LoginManagerSingleton.storeTabsValue(payload.response)
        // The tabs name a parent's linked student, whose work the parent's tabs show.
        dataManager.parentCurrentViewingStudentId = payload.response.data?.studentId ?: -1
    }

}
