package homerepository

import hometabs.BottomTabsPayload
import io.reactivex.Observable

/** Where the home screen's bottom tabs come from: the server, or the last fetched ones. */
interface HomeRepository {
    fun fetchBottomTabs(): Observable<BottomTabsPayload>
    fun getCachedBottomTabs(): BottomTabsPayload?
}
