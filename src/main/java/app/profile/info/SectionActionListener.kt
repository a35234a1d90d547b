package app.profile.info

import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel

/** What the Info tab's section and field rows ask of the tab: the taps on their parts. */
interface SectionActionListener {

    /** A section's header was tapped: it opens, and the open one closes. */
    fun expandItem(index: Int)

    /** A section's edit control was tapped. */
    fun onSectionClicked(item: InfoAdapterModel, index: Int)

    fun onSectionDismissed()

    fun onSectionExpansionChanged()

    /** A document field's button was tapped. */
    fun onDownloadRequested(position: Int, item: InfoItemModel)

    fun openAddParent()

    /** A parent card's "more" button: edit or remove the parent. */
    fun onOptionsRequested(itemModel: InfoItemModel)

    /** A user's picture or row was tapped: that user's profile opens. */
    fun onUserClick(id: Int)

    fun onChatClicked(itemModel: InfoItemModel)

    /** A call, SMS or e-mail button (AppConstants.ContactType). */
    fun onContactClicked(type: String, value: String?)

    fun onInfoLoaded(infoResponseModel: InfoResponseModel)

    fun reloadData()

    fun reloadOnResult()
}
