/*
 * Holds one notice row in the history list. The click handler is set once in init and reports the
 * row's list index to the listener, subtracting one when a slot row sits at the top. bindNotice
 * runs for each item bound into the row and fills the description, the date text and the
 * attachment icon.
 */
package notice.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import databinding.ItemNoticeHistoryBinding
import listener.ListItemClickListener

internal class NoticeHistoryViewHolder(
    val binding: ItemNoticeHistoryBinding,
    isSlotShow: Boolean,
    listItemClickListener: ListItemClickListener,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.apply {
            setOnClickListener {
                // Clicks that arrive while the holder has no adapter position are dropped.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    // Shift the position by one when the slot row is shown
                    if (isSlotShow){
                        // With the slot row shown, a bindingAdapterPosition of 3 reports index 2.
                        listItemClickListener.onItemClick(bindingAdapterPosition-1)
                    }else {
                        listItemClickListener.onItemClick(bindingAdapterPosition)
                    }
                }
            }
        }
    }

    fun bindNotice(
        notice: NoticeHistoryItem,
        noticeDetailsString: String
    ) {
        with(this.binding) {
            val noticeTextView = tvNotice
            // The description is capped at two lines each time a notice is bound.
            noticeTextView.maxLines = 2
            noticeTextView.text = notice.description

            date.text = noticeDetailsString
            // The attachment icon shows only for a non-empty attachment list, and GONE frees its
            // space otherwise.
            if (notice.attachments.size > 0) {
                noticeHasAttachmentImageView.visibility = View.VISIBLE
            } else {
                noticeHasAttachmentImageView.visibility = View.GONE
            }
        }
    }
}
