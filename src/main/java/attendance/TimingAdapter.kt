package attendance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.batch.overview.Timing

/**
 * The classes of the chosen day: subject, time and faculty. Tapping one, when attendance may be
 * taken, asks the listener to open that class's attendance (showDayRange with its position and
 * whether it is a one-time class).
 */
class TimingAdapter(
    private val context: Context,
    private var timings: ArrayList<Timing>,
    private val canTakeAttendance: Boolean
) : RecyclerView.Adapter<TimingAdapter.ViewHolder>() {

    private var listener: CalendarDayView? = null
    private var isOneTimeClass = false

    fun setListener(listener: CalendarDayView) {
        this.listener = listener
    }

    fun setTimings(timings: ArrayList<Timing>, isOneTimeClass: Boolean) {
        this.timings = timings
        this.isOneTimeClass = isOneTimeClass
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = timings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attendance_timing, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timing = timings[position]
        holder.subject.text = timing.subjectName ?: timing.batchName
        holder.time.text = listOfNotNull(timing.start, timing.end).joinToString(" - ")
        holder.faculty.text = timing.facultyName
        holder.faculty.visibility = if (timing.facultyName.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.isEnabled = canTakeAttendance
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) listener?.showDayRange(index, timings[index].isOneTimeClass)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subject: TextView = view.findViewById(R.id.tv_timing_subject)
        val time: TextView = view.findViewById(R.id.tv_timing_time)
        val faculty: TextView = view.findViewById(R.id.tv_timing_faculty)
    }
}
