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
}
