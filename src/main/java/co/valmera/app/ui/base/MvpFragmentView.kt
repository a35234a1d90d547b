package co.valmera.app.ui.base

/** An MvpView that is a fragment. */
interface MvpFragmentView : MvpView {
    fun showProgressBar() {}

    fun hideProgressBar() {}
}
