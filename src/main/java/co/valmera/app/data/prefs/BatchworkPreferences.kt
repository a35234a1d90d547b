package co.valmera.app.data.prefs

import android.content.SharedPreferences
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson

/** What the batch screens read about the session: the user's kind and tutor, a parent's child, offline clean-up. */
interface BatchworkPreferences {

    val prefs: SharedPreferences

    /** The signed-in user's type (AppConstants.UserType); -1 when signed out. */
    val currentUserType: Int
        get() = batchworkUser()?.type ?: -1

    /** The tutor whose institute the user belongs to: a tutor's own id unless the server names another. */
    val tutorId: Int
        get() = batchworkUser()?.let { if (it.tutorId > 0) it.tutorId else if (it.type == co.valmera.app.utils.AppConstants.UserType.TUTOR.value) it.id else -1 } ?: -1

    /** The child a parent is looking at; -1 when none is chosen. */
    var parentCurrentViewingStudentId: Int
        get() = prefs.getInt("parent_viewing_student_id", -1)
        set(value) = prefs.edit().putInt("parent_viewing_student_id", value).apply()

    /** When the removal of expired offline downloads started; 0 when none is pending. */
    var offlineDeletionStartTime: Long
        get() = prefs.getLong("offline_deletion_start_time", 0L)
        set(value) = prefs.edit().putLong("offline_deletion_start_time", value).apply()

    /** The tutor a caretaker (staff) user works for; -1 when the user is no caretaker. */
    var currentCaretakerId: Int
        get() = prefs.getInt("current_caretaker_id", -1)
        set(value) = prefs.edit().putInt("current_caretaker_id", value).apply()

    private fun batchworkUser(): UserBaseModel? =
        (this as? StartPreferences)?.currentUser
}
