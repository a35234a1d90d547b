package profilerepository

import io.reactivex.Observable
import profiletabs.ProfileTabsResponse

/** The tabs that a profile screen of the given type shows. */
interface ProfileRepository {
    fun fetchProfileTabs(type: Int): Observable<ProfileTabsResponse>
}
