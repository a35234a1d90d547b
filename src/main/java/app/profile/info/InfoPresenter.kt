package app.profile.info

/** What the Info tab asks of its presenter. */
interface InfoPresenter {

    fun setBio(bio: String)

    fun setName(name: String)

    fun fetchTabs(userId: Int, tabId: Int)

    fun getToShowInfoHint2(): Boolean

    fun setToShowInfoHint(show: Boolean)

    fun deleteParent2(studentId: Int, parentId: Int)
}
