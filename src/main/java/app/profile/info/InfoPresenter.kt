package app.profile.info

/** What the Info tab asks of its presenter. */
interface InfoPresenter {

    fun setBio(bio: String)

    fun setName(name: String)

    fun fetchTabs(userId: Int, tabId: Int)

    fun getToShowInfoHint2(): Boolean

    fun setToShowInfoHint(show: Boolean)

    fun deleteParent2(studentId: Int, parentId: Int)

    /** The tab's names for the calls above. */
    fun loadInfo(userId: Int, tabId: Int) = fetchTabs(userId, tabId)

    fun deleteParent(studentId: Int, parentId: Int) = deleteParent2(studentId, parentId)

    fun updateName(name: String) = setName(name)

    fun updateAbout(about: String) = setBio(about)
}
