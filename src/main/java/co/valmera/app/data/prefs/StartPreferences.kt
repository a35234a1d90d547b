package co.valmera.app.data.prefs

import android.content.SharedPreferences
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.data.model.utm.UtmModel
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson

/** The session, the organisation's settings and the install's attribution data. */
interface StartPreferences {

    val prefs: SharedPreferences

    /** The signed-in user's token, sent with every authorised call; null when signed out. */
    var accessToken: String?
        get() = prefs.getString("access_token", null)
        set(value) = prefs.edit().putString("access_token", value).apply()

    /** The signed-in user, stored as JSON. */
    var currentUser: UserBaseModel?
        get() = prefs.getString("current_user", null)?.let { PreferencesHelperImplGson2().fromJson(it, UserBaseModel::class.java) }
        set(value) = prefs.edit().putString("current_user", value?.let { PreferencesHelperImplGson2().toJson(it) }).apply()

    val currentUserLoggedInMode: Int
        get() = if (accessToken.isNullOrEmpty()) AppConstants.LoggedInMode.MODE_LOGGED_OUT.type
        else AppConstants.LoggedInMode.MODE_LOGGED_IN.type

    fun setStandardDateFormat(format: String) = prefs.edit().putString("standard_date_format", format).apply()

    val standardDateFormat: String?
        get() = prefs.getString("standard_date_format", null)

    fun setStandardTimeFormat(format: String) = prefs.edit().putString("standard_time_format", format).apply()

    val standardTimeFormat: String?
        get() = prefs.getString("standard_time_format", null)

    fun setCachedOrgSettings(settings: OrgSettingsResponse) =
        prefs.edit().putString("org_settings", Gson().toJson(settings)).apply()

    val cachedOrgSettings: OrgSettingsResponse?
        get() = prefs.getString("org_settings", null)?.let { Gson().fromJson(it, OrgSettingsResponse::class.java) }

    var countryCode: String?
        get() = prefs.getString("country_code", null)
        set(value) = prefs.edit().putString("country_code", value).apply()

    var defaultLanguage: String?
        get() = prefs.getString("default_language", null)
        set(value) = prefs.edit().putString("default_language", value).apply()

    fun setBackupLastUsedMobileNumber(mobile: String) = prefs.edit().putString("backup_mobile", mobile).apply()

    fun setBackupLastUsedEmail(email: String) = prefs.edit().putString("backup_email", email).apply()

    fun setReviewer(reviewer: Int) = prefs.edit().putInt("reviewer", reviewer).apply()

    var isUtmDataSynced: Boolean
        get() = prefs.getBoolean("utm_synced", false)
        set(value) = prefs.edit().putBoolean("utm_synced", value).apply()

    fun setUtmData(utmModel: UtmModel?, appInstallReferrer: String?) = prefs.edit()
        .putString("utm_data", utmModel?.let { Gson().toJson(it) })
        .putString("utm_refer", appInstallReferrer)
        .apply()

    fun getUtmData(): UtmModel? = prefs.getString("utm_data", null)?.let { Gson().fromJson(it, UtmModel::class.java) }

    fun getUtmRefer(): String? = prefs.getString("utm_refer", null)

    var campaignId: String?
        get() = prefs.getString("campaign_id", null)
        set(value) = prefs.edit().putString("campaign_id", value).apply()

    var campaignName: String?
        get() = prefs.getString("campaign_name", null)
        set(value) = prefs.edit().putString("campaign_name", value).apply()

    var campaignDeeplinkUrl: String?
        get() = prefs.getString("campaign_deeplink_url", null)
        set(value) = prefs.edit().putString("campaign_deeplink_url", value).apply()

    var isCampaignAttributionSynced: Boolean
        get() = prefs.getBoolean("campaign_synced", true)
        set(value) = prefs.edit().putBoolean("campaign_synced", value).apply()

    fun setApkInstalledAppVersion(version: String) = prefs.edit().putString("apk_installed_version", version).apply()

    val apkInstalledAppVersion: String?
        get() = prefs.getString("apk_installed_version", null)

    /** The Firebase app instance id last sent to the server. */
    var firebaseAppInstanceId: String?
        get() = prefs.getString("firebase_app_instance_id", null)
        set(value) = prefs.edit().putString("firebase_app_instance_id", value).apply()

    /** The advertising id last sent to the server. */
    var advertisingId: String?
        get() = prefs.getString("advertising_id", null)
        set(value) = prefs.edit().putString("advertising_id", value).apply()

    /** The channel of the Branch link that brought the install. */
    var branchChannelName: String?
        get() = prefs.getString("branch_channel_name", null)
        set(value) = prefs.edit().putString("branch_channel_name", value).apply()

    /** The device's FCM token as registered with the server; null when none is. */
    fun getFcmDeviceId(): String? = prefs.getString("fcm_device_id", null)

    fun setFcmDeviceId(fcmDeviceId: String?) = prefs.edit().putString("fcm_device_id", fcmDeviceId).apply()

    /** The signed-in user's organisation. */
    var organizationDetails: OrganizationDetails?
        get() = prefs.getString("org_details", null)?.let { Gson().fromJson(it, OrganizationDetails::class.java) }
        set(value) = prefs.edit().putString("org_details", value?.let { Gson().toJson(it) }).apply()

    var isStoreEnabled: Int
        get() = prefs.getInt("store_enabled", 0)
        set(value) = prefs.edit().putInt("store_enabled", value).apply()

    var isGroupStudyEnabled: Int
        get() = prefs.getInt("group_study_enabled", 0)
        set(value) = prefs.edit().putInt("group_study_enabled", value).apply()

    var isPictureInPictureOn: Boolean
        get() = prefs.getBoolean("picture_in_picture", false)
        set(value) = prefs.edit().putBoolean("picture_in_picture", value).apply()
}
