/*
 * Builds a new map of user, organisation, app and device attributes for analytics on every call.
 * User data comes from the valmera_pref preferences file, organisation and version data from
 * CredentialProvider, and browser versions from WebEngageUtils. Nothing is cached, so the values
 * reflect the preferences as they stand at call time.
 */
package co.valmera.app.data.analytics

import android.content.Context
import android.content.SharedPreferences
import app.onlinepay.ViewUtils
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.utils.WebEngageUtils
import co.valmera.app.data.network.env.CredentialProvider
import java.util.HashMap

object UserBaseAnalyticsData
{
    private const val KEY_WEBVIEW_VERSION = "webview_version"
    private const val KEY_CHROME_VERSION = "chrome_version"
    private const val KEY_ANDROID_VERSION = "android_version"
    private const val KEY_IS_USER_ID_EVEN = "is_user_id_even"

    private const val USER_NAME = "user_name"
    private const val USER_ID = "cp_user_id"
    private const val USER_TYPE = "user_type"
    private const val ORG_CODE = "org_code"
    private const val ORG_ID = "org_id"
    private const val ORG_NAME = "org_name"
    private const val APP_VERSION = "app_version"
    private const val CP_SDK_SOURCE = "cp_sdk_source"
    private const val IS_APK = "is_apk"
    private const val PREMIUM_STATUS = "premium_status"
    private const val IS_ACTIVE_SUBSCRIBER = "is_active_subscriber"
    private const val SCREEN_DENSITY = "screen_density"

    private const val ANDROID = "android"

    fun getBaseUserData(ctx: Context): HashMap<String, Any> {
        val preferences: SharedPreferences = ctx.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        val baseData = HashMap<String, Any>()

        baseData[ORG_ID] = CredentialProvider.getOrgId().toInt()
        baseData[ORG_CODE] = CredentialProvider.getOrgCode()
        baseData[ORG_NAME] = ctx.resources.getString(R.string.app_name)
        // A missing user type is read as -1 and a missing user name as an empty string, so every
        // key except cp_user_id and screen_density is always present.
        baseData[USER_TYPE] = preferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)
        baseData[PREMIUM_STATUS] = ViewUtils.intToBoolean(preferences.getInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", 0))
        baseData[USER_NAME] = preferences.getString("PREF_KEY_CURRENT_USER_NAME", null) ?: ""

        // cp_user_id is sent only when ViewUtils.isStudent rejects the stored type, but the parity
        // flag below is computed for every user.
        if (!ViewUtils.isStudent(preferences.getInt("PREF_KEY_CURRENT_USER_TYPE", -1)))
            baseData[USER_ID] = preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1)

        // A missing id defaults to -1, and -1 % 2 is -1 in Kotlin, so users without an id report
        // false; id 42 gives true.
        baseData[KEY_IS_USER_ID_EVEN] = preferences.getInt("PREF_KEY_CURRENT_USER_ID", -1) % 2 == 0
        baseData[IS_ACTIVE_SUBSCRIBER] = ViewUtils.intToBoolean(preferences.getInt("PREF_KEY_IS_ACTIVE_SUBSCRIBER", -1))
        baseData[CP_SDK_SOURCE] = ANDROID
        baseData[KEY_ANDROID_VERSION] = WebEngageUtils.androidVersion
        baseData[KEY_WEBVIEW_VERSION] = WebEngageUtils.getWebViewVersion(ctx)
        baseData[KEY_CHROME_VERSION] = WebEngageUtils.getChromeVersion(ctx)
        baseData[IS_APK] = ViewUtils.stringToBoolean(ctx.resources.getString(R.string.is_apk))
        baseData[APP_VERSION] = CredentialProvider.getVersionName()

        // Screen density comes from a second file, valmera_pref_app. It is sent only for builds
        // whose is_apk resource reads true and whose stored value passes ViewUtils.isValidValue,
        // and the Universal default applies only if the second read returns null.
        if (ViewUtils.stringToBoolean(ctx.resources.getString(R.string.is_apk))) {
            val preference: SharedPreferences = ctx.getSharedPreferences("valmera_pref_app", Context.MODE_PRIVATE)
            if (ViewUtils.isValidValue(preference.getString("PREF_KEY_SCREEN_DENSITY", null)))
                baseData[SCREEN_DENSITY] = preference.getString("PREF_KEY_SCREEN_DENSITY", "Universal")
                        ?: "Universal"
        }

        return baseData
    }

}
