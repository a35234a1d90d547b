/*
 * Binds a horizontal row of course cards, each with a cover image, a title and an optional colored
 * corner label. Each card's label state is reset on every bind, so a recycled holder never keeps
 * the colors from an earlier course. A tap on a card is passed to the CourseClickListener with the
 * course at that position.
 */
package app.course.overview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.ViewUtils

class CourseListAdapter(
    var context: Context,
    private var courses: ArrayList<CourseBaseModel>,
    private var listener: CourseClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class CourseViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val thumbnail = view.findViewById<ImageView>(R.id.iv_course_cover)
        val labelText = view.findViewById<TextView>(R.id.tv_left_label)
        /**
         * The label's starting text colors and background state are read once, when the holder is
         * created, so later binds can restore them after a course has recolored the label.
         */
        val defaultLabelTextColors = labelText.textColors
        val defaultLabelBackground = labelText.background?.constantState
        val labelTriangle = view.findViewById<ImageView>(R.id.iv_left_label_triangle)
        val labelLayout = view.findViewById<LinearLayout>(R.id.ll_left_label)
        val titleText = view.findViewById<TextView>(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CourseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_store_course_footer, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        holder as CourseViewHolder

        val data = courses[position]

        ViewUtils.loadImageWithPlaceholderRes(holder.thumbnail, data.thumbnail, R.drawable.course_placeholder)

        holder.titleText.text = data.name

        // The label is hidden when the tag is null or its text is empty. Otherwise the text and
        // background colors come from the tag, or fall back to the saved defaults.
        if(data.tag != null) {
            if(!TextUtils.isEmpty(data.tag?.text)) {
                holder.labelLayout.visibility = View.VISIBLE
                holder.labelText.text = data.tag?.text
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a color name it does not know.
                if(!TextUtils.isEmpty(data.tag?.color)) holder.labelText.setTextColor(Color.parseColor(data.tag?.color))
                else holder.labelText.setTextColor(holder.defaultLabelTextColors)
                if(!TextUtils.isEmpty(data.tag?.bgColor)) {
                    holder.labelText.setBackgroundColor(Color.parseColor(data.tag?.bgColor))
                    holder.labelTriangle.setColorFilter(Color.parseColor(data.tag?.bgColor))
                } else {
                    // newDrawable gives this label its own drawable, built from the saved
                    // background state.
                    holder.labelText.background = holder.defaultLabelBackground?.newDrawable()
                    holder.labelTriangle.clearColorFilter()
                }
            } else holder.labelLayout.visibility = View.GONE
        } else holder.labelLayout.visibility = View.GONE

        // The position is captured when the card is bound, and onItemClick looks the course up by
        // that index.
        holder.itemView.setOnClickListener {onItemClick(position, it)}

    }

    override fun getItemCount(): Int {
        return courses.size
    }

    private fun onItemClick(position: Int, view: View) {
        listener.onCourseClick(courses[position])
    }

    interface CourseClickListener {
        fun onCourseClick(course: CourseBaseModel)
    }

}
