package co.valmera.app.ui.base

/** The contract every screen-facing presenter or view of the app's MVP screens extends. */
interface MvpView {
    fun showLoading() {}

    fun hideLoading() {}
}
