package co.valmera.app.data.prefs

/** Who the tests screens are about: the signed-in tutor, or the student a parent is viewing. */
interface TestsPreferences : StartPreferences {

    /** The signed-in tutor's id (the user's own id unless the server gave a separate tutor id). */
    val tutorId: Int
        get() = currentUser?.let { if (it.tutorId != -1) it.tutorId else it.id } ?: -1

    /** The student whose data a parent is viewing; -1 for none. */
    var parentCurrentViewingStudentId: Int
        get() = prefs.getInt("parent_current_viewing_student_id", -1)
        set(value) = prefs.edit().putInt("parent_current_viewing_student_id", value).apply()
}
