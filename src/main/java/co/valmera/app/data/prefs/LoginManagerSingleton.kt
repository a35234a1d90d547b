package co.valmera.app.data.prefs

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse
import co.valmera.app.data.model.tabs.BottomTabsResponse

/** What the session keeps in memory while the process lives. */
object LoginManagerSingleton {
    /** The last fetched bottom tabs. */
    var tabsResponse: BottomTabsResponse? = null
        private set

    fun storeTabsValue(response: BottomTabsResponse?) {
        tabsResponse = response
    }

    /** The organisation's details once sign-in has fetched them; null before. */
    val orgDetailsResponse = MutableLiveData<OrgDetailsResponse?>()
}
