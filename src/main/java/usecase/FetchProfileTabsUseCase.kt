package usecase

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import com.google.gson.Gson
import io.reactivex.Observable
import javax.inject.Inject

/** Fetches a user's profile header and the tabs the server offers for it. */
class FetchProfileTabsUseCase @Inject constructor(private val dataManager: DataManager) {

    fun execute(userId: Int): Observable<TabsResponseModel> =
        dataManager.fetchTabs(dataManager.accessToken, userId)
            .map { Gson().fromJson(it, TabsResponseModel::class.java) }
}
