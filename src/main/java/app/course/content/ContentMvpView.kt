package app.course.content

import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.MvpView

/** The course content screen as its presenter sees it. */
interface ContentMvpView : MvpView {
    fun onBatchContentFetched(batchContentModel: GetBatchContentModel.BatchContentModel?)
    /** BaseFragment.showError(String?) only toasts; this one replaces the list with the message. */
    fun showContentError(message: String?)
    fun onCoursePurchased()
}
