package calendar

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The strip of days ("yyyy-MM-dd") an attendance calendar picks from: each with its short day name
 * and day of month; the picked one in bold, days with marked attendance (setDays) dotted.
 */
class DayStripAdapter(context: Context?, days: ArrayList<String>) : RecyclerView.Adapter<DayStripAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dayNameFormat = SimpleDateFormat("EEE", Locale.getDefault())
    val items: ArrayList<VerticalDayModelSelected> = ArrayList(days.mapNotNull { day ->
        val date = try { dayFormat.parse(day) } catch (e: Exception) { null } ?: return@mapNotNull null
        val calendar = java.util.Calendar.getInstance().apply { time = date }
        VerticalDayModelSelected(dayNameFormat.format(date), calendar.get(java.util.Calendar.DAY_OF_MONTH), day, false)
    })
    private var selectedIndex = -1
    private var listener: ((Int) -> Unit)? = null

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /** Marks the days that have attendance. */
    fun setDays(markedDays: ArrayList<String>) {
        items.forEach { it.isSelected = it.date in markedDays }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_day_strip, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day = items[position]
        holder.name.text = day.dayName
        holder.number.text = day.dayOfMonth.toString()
        holder.number.setTypeface(null, if (position == selectedIndex) Typeface.BOLD else Typeface.NORMAL)
        holder.marked.visibility = if (day.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedIndex(index)
            listener?.invoke(index)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_day_name)
        val number: TextView = view.findViewById(R.id.tv_day_number)
        val marked: View = view.findViewById(R.id.view_day_marked)
    }
}
