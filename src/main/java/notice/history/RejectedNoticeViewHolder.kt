/*
 * Holds a rejected-notice row, wrapping only the layout root with no data binding or clicks.
 */
package notice.history

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemNoticeHistoryRejectedBinding

internal class RejectedNoticeViewHolder(itemNoticeHistoryRejectedBinding: ItemNoticeHistoryRejectedBinding) :
    RecyclerView.ViewHolder(itemNoticeHistoryRejectedBinding.root)
