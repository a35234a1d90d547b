package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What the live class's people panel keeps. */
interface LivePeoplePreferences {

    val prefs: SharedPreferences

    /** 1 for a tutor on the premium plan (sees the people count while the class is recorded). */
    var tutorPremiumStatus: Int
        get() = prefs.getInt("tutor_premium_status", 0)
        set(value) = prefs.edit().putInt("tutor_premium_status", value).apply()
}
