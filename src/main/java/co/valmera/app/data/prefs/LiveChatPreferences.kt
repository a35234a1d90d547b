package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What the live class's chat panel keeps on the device. */
interface LiveChatPreferences {

    val prefs: SharedPreferences

    /** The chat intro was shown once: later chats open without it. */
    var hasVisitedLiveChatsBefore: Boolean
        get() = prefs.getBoolean("has_visited_live_chats_before", false)
        set(value) = prefs.edit().putBoolean("has_visited_live_chats_before", value).apply()
}
