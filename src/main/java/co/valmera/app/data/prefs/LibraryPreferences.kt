package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** The refresh token and the subscriber activity kept for the offline player. */
interface LibraryPreferences {

    val prefs: SharedPreferences

    var refreshToken: String?
        get() = prefs.getString("refresh_token", null)
        set(value) = prefs.edit().putString("refresh_token", value).apply()

    /** When the access token expires (epoch ms); 0 when unknown. */
    var tokenExpiryTime: Long
        get() = prefs.getLong("token_expiry_time", 0L)
        set(value) = prefs.edit().putLong("token_expiry_time", value).apply()

    var isUpdateSubscriberLoading: Boolean
        get() = prefs.getBoolean("update_subscriber_loading", false)
        set(value) = prefs.edit().putBoolean("update_subscriber_loading", value).apply()

    var isSubscriberDataSent: Boolean
        get() = prefs.getBoolean("subscriber_data_sent", false)
        set(value) = prefs.edit().putBoolean("subscriber_data_sent", value).apply()

    /** The last subscriber activity (JSON) and whether it reached the server. */
    fun setSubscriberData(json: String, sent: Boolean) {
        prefs.edit().putString("subscriber_data", json).putBoolean("subscriber_data_sent", sent).apply()
    }
}
