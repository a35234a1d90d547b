package co.valmera.app.ui.base

/** A host of the tutor dashboard that tells it which page title is selected. */
interface DashboardHost {

    fun interface PageTitleListener {
        fun onTabTitleSelected(title: String, subTitle: String)
    }

    fun setPageTitleListener(listener: PageTitleListener)
}
