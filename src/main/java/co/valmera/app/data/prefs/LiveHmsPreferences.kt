package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What the 100ms live-class chat keeps: whether the user has opened a class's chat before (its intro shows once). */
interface LiveHmsPreferences {

    val prefs: SharedPreferences

    var hasVisitedLiveChatsBefore: Boolean
        get() = prefs.getBoolean("has_visited_live_chats_before", false)
        set(value) = prefs.edit().putBoolean("has_visited_live_chats_before", value).apply()
}
