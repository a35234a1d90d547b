package co.valmera.app.data.prefs

/** What checkout and payments read of the session and the organisation. */
interface CommercePreferences : StartPreferences {

    /** The signed-in user's id; -1 when signed out. */
    val currentUserId: Int
        get() = currentUser?.id ?: -1

    /** 1 when the organisation reports events to Firebase. */
    var isFirebaseEnabled: Int
        get() = prefs.getInt("is_firebase_enabled", 0)
        set(value) = prefs.edit().putInt("is_firebase_enabled", value).apply()

    /** The organisation's details (OrganizationDetails as JSON), kept for payment notes. */
    var orgDrawerFeaturesData: String?
        get() = prefs.getString("org_drawer_features_data", null)
        set(value) = prefs.edit().putString("org_drawer_features_data", value).apply()

    /** The state chosen by default for purchases (its key and name), kept after a purchase. */
    fun setDefaultState(stateId: String?, stateName: String?) =
        prefs.edit().putString("default_state_id", stateId).putString("default_state_name", stateName).apply()

    val defaultStateName: String?
        get() = prefs.getString("default_state_name", null)

    /** Whether the tutor's premium plan is running (false once it has lapsed). */
    var isTutorPremiumStatus: Boolean
        get() = prefs.getBoolean("is_tutor_premium_status", false)
        set(value) = prefs.edit().putBoolean("is_tutor_premium_status", value).apply()
}
