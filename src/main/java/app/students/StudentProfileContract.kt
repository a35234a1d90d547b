package app.students

import co.valmera.app.data.DataManager

/** What the student profile asks of its presenter. */
interface StudentProfileContract {

    fun onAttach(mvpView: StudentProfileView)

    fun onDetach()

    val dataManager: DataManager

    fun isCurrentUserParent(): Boolean

    fun deleteStudent(userId: Int)

    fun toggleStudentActive(studentId: Int, isActive: Int)

    fun updateProfileImage(url: String, appUserId: Int)

    fun isUserLoggedIn(): Boolean

    fun fetchProfileTabs(userId: Int)

    /** The permissions to ask for, as a permission use case takes them. */
    fun getPermissionEnumsList(vararg permissions: String): List<String> = permissions.toList()
}
