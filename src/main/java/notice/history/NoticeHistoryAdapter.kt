package notice.history

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.utils.DateUtils2
import databinding.ItemNoticeHistoryBinding
import databinding.ItemNoticeHistoryRejectedBinding
import databinding.ItemNoticeHistorySelectionBinding
import listener.ListItemClickListener

/**
 * The notice history: a date header above each day's notices; a tutor sees the notices waiting
 * for a decision (status 2) with accept and reject, and rejected ones (status 0) marked.
 */
class NoticeHistoryAdapter(
    private val isTutor: Boolean,
    private val listItemClickListener: ListItemClickListener,
    private val acceptRejectListener: AnnouncementAcceptRejectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AnnouncementAcceptRejectListener {
        fun onAcceptReject(accept: Int, position: Int)
    }

    val items = ArrayList<NoticeHistoryItem>()

    fun setItems(list: List<NoticeHistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<NoticeHistoryItem>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item.isHeader -> TYPE_HEADER
            isTutor && item.status == STATUS_PENDING -> TYPE_SELECTION
            isTutor && item.status == STATUS_REJECTED -> TYPE_REJECTED
            else -> TYPE_NOTICE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_date_header, parent, false)) {}
            TYPE_SELECTION -> SelectionNoticeViewHolder(
                ItemNoticeHistorySelectionBinding.inflate(inflater, parent, false), false, listItemClickListener, acceptRejectListener
            )
            TYPE_REJECTED -> RejectedNoticeViewHolder(ItemNoticeHistoryRejectedBinding.inflate(inflater, parent, false))
            else -> NoticeHistoryViewHolder(ItemNoticeHistoryBinding.inflate(inflater, parent, false), false, listItemClickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is NoticeHistoryViewHolder -> holder.bindNotice(item, details(holder.itemView.context, item))
            is SelectionNoticeViewHolder -> {
                holder.itemView.findViewById<TextView>(R.id.tv_notice).text = item.description
                holder.itemView.findViewById<TextView>(R.id.date).text = details(holder.itemView.context, item)
            }
            is RejectedNoticeViewHolder -> holder.itemView.findViewById<TextView>(R.id.tv_notice).text = item.description
            else -> (holder.itemView as TextView).text = DateUtils2.convertDateFormat(item.time, TIME_FORMAT, "dd MMM yyyy")
        }
    }

    private fun details(context: android.content.Context, item: NoticeHistoryItem): String =
        context.getString(R.string.notice_by_person, item.createdByName.orEmpty(), DateUtils2.convertDateFormat(item.time, TIME_FORMAT, "hh:mm a"))

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NOTICE = 1
        const val TYPE_SELECTION = 2
        const val TYPE_REJECTED = 3
        const val STATUS_REJECTED = 0
        const val STATUS_PENDING = 2
        const val TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }
}
