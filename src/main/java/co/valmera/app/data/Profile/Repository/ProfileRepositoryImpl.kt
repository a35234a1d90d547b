/*
 * Fetches the profile tabs for a given type through the data manager, sending the access token
 * read at call time and wrapping each response in ProfileTabsResponse.
 */
package co.valmera.app.data.Profile.Repository

import co.valmera.app.data.DataManager
import io.reactivex.Observable
import javax.inject.Inject
import profiletabs.ProfileTabsResponse
import profilerepository.ProfileRepository

class ProfileRepositoryImpl @Inject constructor(
    private val dataManager: DataManager
) : ProfileRepository {

    override fun fetchProfileTabs(type: Int): Observable<ProfileTabsResponse> {
        return dataManager.fetchTabs(
            dataManager.accessToken,
            type
        ).map { response ->
            ProfileTabsResponse(response)
        }
    }
}
