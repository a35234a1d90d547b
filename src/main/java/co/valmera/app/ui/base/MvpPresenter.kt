package co.valmera.app.ui.base

/** What a screen asks of its presenter: attach and detach, and who the signed-in user is. */
interface MvpPresenter<V> {

    fun attachView(view: V)

    fun detachView()

    fun isCurrentUserTutor(): Boolean

    fun isTutorPremium(): Boolean

    fun isTutorFaculty(): Boolean
}
