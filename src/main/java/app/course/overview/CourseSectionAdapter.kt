/*
 * Shows a vertical list of course sections, each with a header, an optional view-all link and a
 * horizontal row of courses drawn by a nested CourseListAdapter. When a section is bound and its
 * list is not loaded yet, it asks the listener to load it with onLoadCourses(position, url).
 * onCourseListLoaded then fills that section's list, marks it loaded and redraws. Course taps from
 * the inner rows come back through this adapter and go on to the same listener. All inner rows
 * share one recycled view pool.
 */
package app.course.overview

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CourseFooterBinding
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.utils.DeeplinkNavigator

class CourseSectionAdapter(
    private var items: ArrayList<CourseFooterModel>,
    private var listener: CourseSectionListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), CourseListAdapter.CourseClickListener {

    /**
     * One pool for all the horizontal lists, so course item views can be reused across sections.
     */
    private val sharedPool = RecyclerView.RecycledViewPool()

    inner class SectionViewHolder(val binding: CourseFooterBinding): RecyclerView.ViewHolder(binding.root) {
        val headerText = binding.tvHeader
        val viewAllText = binding.tvViewAll
        val courseRecycler = binding.rvCourse
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionViewHolder(CourseFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as SectionViewHolder

        println(items[position].title)

        // A new layout manager and a new inner adapter are created on every bind, around the
        // section's own list.
        holder.courseRecycler.layoutManager = LinearLayoutManager(
            holder.courseRecycler.context,
            LinearLayoutManager.HORIZONTAL,
            false
        ).apply {
            initialPrefetchItemCount = 4
        }

        holder.courseRecycler.adapter = CourseListAdapter(
            holder.itemView.context,
            items[position].list,
            this@CourseSectionAdapter
        )

        holder.courseRecycler.setRecycledViewPool(sharedPool)

        // The view-all link shows only for a loaded section that has a deeplink and more courses
        // than limitingFactor. For example, with a limit of 4, five courses show the link and four
        // hide it.
        if(items[position].viewAll != null && items[position].isListLoaded && items[position].viewAll?.deeplink != null && items[position].list.size > items[position].limitingFactor) {
            holder.viewAllText.visibility = View.VISIBLE
            // When the view-all text is empty, the app's view_all string is used instead.
            holder.viewAllText.text = if(!TextUtils.isEmpty(items[position].viewAll?.text)) items[position].viewAll?.text else ValmeraApplication.appContext.getString(R.string.view_all)
        } else {
            holder.viewAllText.visibility = View.GONE
        }

        holder.viewAllText.setOnClickListener { onViewAllClick(position, holder, it) }

        // This request is sent again on every bind until the section is marked loaded. That
        // includes a result with null courses, which leaves the section unloaded.
        if(!items[position].isListLoaded) {
            listener.onLoadCourses(position, items[position].url)
        }

        holder.headerText.apply {
            text = items[position].title
            visibility = View.VISIBLE
        }

        // A section with no courses is hidden but still takes its slot in the adapter.
        holder.itemView.visibility = if(items[position].list.isEmpty()) View.GONE else View.VISIBLE

    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Refills the list passed to the constructor in place rather than replacing the reference.
     */
    fun replaceItems(cardData: ArrayList<CourseFooterModel>) {
        items.clear()
        items.addAll(cardData)
        notifyDataSetChanged()
    }

    /**
     * The position is the section index used in the matching onLoadCourses call. A null courses
     * list is ignored.
     */
    fun onCourseListLoaded(position: Int, courseList: CourseListModel.CourseList) {
        if(courseList.courses != null) {
            items[position].isListLoaded = true
            items[position].list?.clear()
            items[position].list?.addAll(courseList.courses!!)
            // Every section is rebound, so each one gets a new inner adapter.
            notifyDataSetChanged()
        }
    }

    private fun onViewAllClick(position: Int, holder: RecyclerView.ViewHolder, view: View) {
        if(items[position].viewAll?.deeplink != null) {
            items[position].viewAll?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(holder.itemView.context, it)
            }
        }
    }

    override fun onCourseClick(course: CourseBaseModel) {
        listener.onCourseClick(course)
    }

    interface CourseSectionListener {
        fun onCourseClick(course: CourseBaseModel)
        fun onLoadCourses(position: Int, url: String?)
    }

}
