package co.valmera.app.data.prefs

import co.valmera.app.data.model.tabs.BottomTabsResponse

/** What the session keeps in memory while the process lives: the last fetched bottom tabs. */
object LoginManagerSingleton {
    var tabsResponse: BottomTabsResponse? = null
        private set

    fun storeTabsValue(response: BottomTabsResponse?) {
        tabsResponse = response
    }
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
/** The organisation's details once sign-in has fetched them; null before. */
    val orgDetailsResponse = MutableLiveData<OrgDetailsResponse?>()
}
