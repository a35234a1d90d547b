/*
 * Gives the Facebook event code a new AppEventsLogger on each call and adds shared user and
 * organization fields to event parameters.
 */
package co.valmera.app.data.analytics.fbpixel

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import co.valmera.app.data.network.env.CredentialProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FbEventLogHelper @Inject constructor() {
    fun getAppEventLogger(context: Context): AppEventsLogger {
        return AppEventsLogger.newLogger(context)
    }

    /**
     * Changes and returns the same bundle it was given. A user id or type missing from
     * valmera_pref is written as -1, and orgId is read from CredentialProvider on each call.
     */
    fun getCommonParams(context: Context, params: Bundle): Bundle {
        val preferences = context.getSharedPreferences(
            "valmera_pref",
            Context.MODE_PRIVATE
        )
        params.apply {
            putInt(
                "userId",
                preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1)
            )
            putInt(
                "userType",
                preferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
            )
            putString("orgId", CredentialProvider.getOrgId())
        }
        return params
    }
}
