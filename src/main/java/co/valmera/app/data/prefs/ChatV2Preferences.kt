package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What chat V2 keeps: the tutor and user whose conversations the chat socket is opened for. */
interface ChatV2Preferences {

    val prefs: SharedPreferences

    var chatTutorId: String?
        get() = prefs.getString("chat_tutor_id", null)
        set(value) = prefs.edit().putString("chat_tutor_id", value).apply()

    var chatUserId: String?
        get() = prefs.getString("chat_user_id", null)
        set(value) = prefs.edit().putString("chat_user_id", value).apply()
}
