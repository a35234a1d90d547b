/*
 * Routes a live-session choice made in a confirmation dialog to the fragment's view model, through
 * a nested listener that holds the fragment, the card and the parameters.
 */
package app.batch.ui

import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.common.deeplink.ParamList
import dialogs.ConfirmationDialog

class BatchDetailsFragment {
    private lateinit var viewModel: BatchDetailsViewModel

    class LiveSessionListener(
        private val fragment: BatchDetailsFragment,
        private val paramListModel: ParamList,
        private val liveCard: BatchList.LiveCard
    ) : ConfirmationDialog.Listener {
        override fun onSelectionChanged(position: Int) {

        }

        override fun onLiveSessionSelected(position: Int) {
            // Position is ignored. Only a newLiveServiceEnabled value of exactly 1 opens the
            // session through the parameter list; any other value joins by the card's session id
            // and isAgora flag.
            if (fragment.viewModel.getBatchDetails().newLiveServiceEnabled == 1) {
                fragment.viewModel.openLiveSession(paramListModel)
            } else {
                fragment.viewModel.joinLiveSession(liveCard.liveSessionId, liveCard.isAgora)
            }
        }
    }
}
