package batch.homework

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.homework.HomeworkDateItem
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import java.util.Locale

/**
 * A batch's assignments under their month or category headers. Tutors see how many students
 * submitted; a tap on an assignment goes to the listener.
 */
class HomeworkAdapter(
    private val listener: Listener,
    private val isTutor: Boolean,
    private val items: ArrayList<HomeworkDateItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClick(homeworkDate: HomeworkDateItem?)
    }

    private var sortType: String = AppConstants.SortBy.SUBMISSION_DATE.value

    fun setSortType(sortType: String) {
        this.sortType = sortType
    }

    fun addItems(newItems: List<HomeworkDateItem>) {
        items.addAll(newItems)
        // The list has a fixed size inside a scroll view: only a full change lays it out again.
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getLastItem(): HomeworkDateItem? = items.lastOrNull()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (items[position].isHeader) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.item_homework_header, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.item_homework, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.title.text = item.date?.replaceFirstChar { it.titlecase(Locale.ROOT) }
            is ItemHolder -> {
                holder.topic.text = item.topic
                val deadline = DateUtils2.convertDateFormat(item.deadline, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")
                holder.info.text = if (isTutor) {
                    holder.itemView.context.getString(R.string.homework_row_tutor, deadline.orEmpty(), item.submittedCount, item.totalStudents)
                } else {
                    holder.itemView.context.getString(R.string.homework_row_student, deadline.orEmpty())
                }
                holder.itemView.setOnClickListener { listener.onItemClick(item) }
            }
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_header)
    }

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topic: TextView = view.findViewById(R.id.tv_topic)
        val info: TextView = view.findViewById(R.id.tv_info)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
