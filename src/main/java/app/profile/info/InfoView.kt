package app.profile.info

import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.base.MvpFragmentView

/**
 * The Info tab: its sections, its progress indicators and a parent's removal. The presenter's
 * calls are answered by the tab's own members: the blocking progress is showLoading(true), the
 * fetching spinner showLoading(false).
 */
interface InfoView : MvpFragmentView {

    fun showLoading(show: Boolean)

    fun stopLoading(show: Boolean)

    fun onInfoLoaded(infoResponseModel: InfoResponseModel)

    fun reloadOnResult()

    fun showMessage(message: String?)

    fun setProgressVisible(view: Boolean) = showLoading(view)

    fun setFetchingVisible(visible: Boolean) = if (visible) showLoading(false) else stopLoading(false)

    fun setInfoData(response: InfoResponseModel) = onInfoLoaded(response)

    fun showDeleteProgress() = showLoading(true)

    fun hideDeleteProgress() = stopLoading(true)

    fun onParentDeleted() = reloadOnResult()
}
