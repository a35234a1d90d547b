package co.valmera.app.data.prefs

import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.login_signup_otp.OrgDetailsResponse

/** The organisation's details once sign-in has fetched them; null before. */
object LoginManagerSingleton {
    val orgDetailsResponse = MutableLiveData<OrgDetailsResponse?>()
}
