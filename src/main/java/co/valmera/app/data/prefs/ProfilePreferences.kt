package co.valmera.app.data.prefs

import android.content.SharedPreferences

/** What the profile part keeps: the user's name and picture, and the tutor's plan flags. */
interface ProfilePreferences {

    val prefs: SharedPreferences

    val currentUserName: String?
        get() = prefs.getString("current_user_name", null)
            ?: (this as? StartPreferences)?.currentUser?.name

    fun setCurrentUserName(name: String?) = prefs.edit().putString("current_user_name", name).apply()

    val currentUserProfilePicUrl: String?
        get() = prefs.getString("current_user_profile_pic_url", null)

    fun setCurrentUserProfilePicUrl(url: String?) = prefs.edit().putString("current_user_profile_pic_url", url).apply()

    var isTutorPremium: Boolean
        get() = prefs.getBoolean("is_tutor_premium", false)
        set(value) = prefs.edit().putBoolean("is_tutor_premium", value).apply()

    var isTutorFaculty: Boolean
        get() = prefs.getBoolean("is_tutor_faculty", false)
        set(value) = prefs.edit().putBoolean("is_tutor_faculty", value).apply()

    fun setCurrentUserBio(bio: String?) = prefs.edit().putString("current_user_bio", bio).apply()

    val currentUserBio: String?
        get() = prefs.getString("current_user_bio", null)

    /** Whether the Info tab still shows its hint; true until the user dismisses it. */
    val toShowInfoHint: Boolean
        get() = prefs.getBoolean("to_show_info_hint", true)

    fun setToShowInfoHint(show: Boolean) = prefs.edit().putBoolean("to_show_info_hint", show).apply()
}
