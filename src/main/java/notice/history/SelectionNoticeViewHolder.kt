/*
 * Holds a notice row that offers accept and reject actions beside the notice itself. Three click
 * handlers are set once in init. Each skips clicks while there is no adapter position and turns
 * the adapter position into a list index by subtracting one when a slot row sits at the top. The
 * container reports a plain item click, while reject and accept report that same index to the
 * accept/reject listener with the NO or YES flag value.
 */
package notice.history

import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.utils.AppConstants
import databinding.ItemNoticeHistorySelectionBinding
import listener.ListItemClickListener

internal class SelectionNoticeViewHolder(
    itemNoticeHistorySelectionBinding: ItemNoticeHistorySelectionBinding,
    isSlotShow: Boolean,
    listItemClickListener: ListItemClickListener,
    onAnnouncementAcceptRejectListener: NoticeHistoryAdapter.AnnouncementAcceptRejectListener,
) :
    RecyclerView.ViewHolder(itemNoticeHistorySelectionBinding.root) {
    init {
        itemNoticeHistorySelectionBinding.noticeContainer.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                if (isSlotShow){
                    listItemClickListener.onItemClick(bindingAdapterPosition-1)
                }else {
                    listItemClickListener.onItemClick(bindingAdapterPosition)
                }
            }
        }

        itemNoticeHistorySelectionBinding.rejectView.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                if (isSlotShow){
                    // With the slot row shown, a bindingAdapterPosition of 3 reports index 2, matching the container
                    // click.
                    onAnnouncementAcceptRejectListener.onAcceptReject(AppConstants.YesNoFlag.NO.value, bindingAdapterPosition-1)
                }else {
                    onAnnouncementAcceptRejectListener.onAcceptReject(AppConstants.YesNoFlag.NO.value, bindingAdapterPosition)
                }
            }
        }

        // Mirrors the reject handler and differs only in sending the YES flag value.
        itemNoticeHistorySelectionBinding.acceptView.setOnClickListener {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                if (isSlotShow){
                    onAnnouncementAcceptRejectListener.onAcceptReject(AppConstants.YesNoFlag.YES.value, bindingAdapterPosition-1)
                }else {
                    onAnnouncementAcceptRejectListener.onAcceptReject(AppConstants.YesNoFlag.YES.value, bindingAdapterPosition)
                }
            }
        }
    }
}
