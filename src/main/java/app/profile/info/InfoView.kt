package app.profile.info

import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.base.MvpFragmentView

/** The Info tab: its sections, its progress indicators and a parent's removal. */
interface InfoView : MvpFragmentView {

    fun setProgressVisible(view: Boolean)

    fun setFetchingVisible(visible: Boolean)

    fun setInfoData(response: InfoResponseModel)

    fun showDeleteProgress()

    fun hideDeleteProgress()

    fun showMessage(message: String)

    fun onParentDeleted()
}
