package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What the home part keeps: the schedule card's last seen tab hashes and the live class flag. */
interface HomePreferences {

    val prefs: SharedPreferences

    /** JSON map of schedule tab kind to the content hash last seen. */
    var yourScheduleDotHashMap: String?
        get() = prefs.getString("your_schedule_dot_hash_map", null)
        set(value) = prefs.edit().putString("your_schedule_dot_hash_map", value).apply()

    /** Whether the user assigns live classes to others (the schedule card then hides its CTAs). */
    var canAssignLiveClass: Boolean?
        get() = prefs.getBoolean("can_assign_live_class", false)
        set(value) = prefs.edit().putBoolean("can_assign_live_class", value == true).apply()

    /** Whether the category sheet shows its two-column grid (set by the server's settings). */
    fun isCategoryUiV2Enabled(): Boolean = prefs.getBoolean("category_ui_v2_enabled", false)

    fun setCategoryUiV2Enabled(enabled: Boolean) = prefs.edit().putBoolean("category_ui_v2_enabled", enabled).apply()
}
