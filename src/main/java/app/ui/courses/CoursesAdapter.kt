package app.ui.courses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.course.CourseModel

/** The purchased courses: each row's name opens the course, its receipt link the receipt sheet. */
class CoursesAdapter(
    private val context: Context,
    private val courses: ArrayList<CourseModel>,
    private val listener: CourseClickListener
) : RecyclerView.Adapter<CoursesAdapter.CourseViewHolder>() {

    interface CourseClickListener {
        fun onReceiptClick(courseBaseModel: CourseModel)

        fun onCourseClick(courseBaseModel: CourseModel)
    }

    fun updateCourses(list: List<CourseModel>?) {
        courses.clear()
        list?.let { courses.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = courses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder =
        CourseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_course, parent, false))

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = courses[position]
        holder.name.text = course.name
        holder.itemView.setOnClickListener { listener.onCourseClick(course) }
        holder.receipt.setOnClickListener { listener.onReceiptClick(course) }
    }

    class CourseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_course_name)
        val receipt: TextView = view.findViewById(R.id.tv_course_receipt)
    }
}
