/*
 * Binds one list row for a student's assignments, either as an assignment entry or as the header
 * that shows the assignment count and opens the filter. The caller picks which bind method to use,
 * and that method must match the layout the row was inflated from, because each method looks up
 * view IDs that only that layout is expected to contain. Views are found again on every bind
 * rather than cached in fields.
 */
package app.batches

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.utils.DateFormatter
import co.valmera.app.utils.ViewUtils

class AssignmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Fills the topic, the creator line, the formatted submission date and the status label. The
     * status label's background drawable is then tinted with the color from the model.
     */
    fun bindAssignment(assignment: AssignmentModel) {
        val tvAssignmentName: TextView = itemView.findViewById(R.id.tvAssignmentName)
        val tvCreatorName: TextView = itemView.findViewById(R.id.tvCreatorName)
        val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        val tv_hw_status: TextView = itemView.findViewById(R.id.tv_hw_status)

        tvAssignmentName.text = assignment.topic
        // The resource string and the tutor name are joined with no separator, so any space
        // between them has to come from the string resource itself.
        tvCreatorName.text = ValmeraApplication.context.getString(R.string.created_by)+assignment.tutorName
        tvDate.text = DateFormatter.formatDate(assignment.submissionDate)
        tv_hw_status.text = assignment.statusToShow
        // Color.parseColor throws IllegalArgumentException when statusColor is not a color string
        // that Android recognizes, such as "#RRGGBB".
        ViewUtils.tintDrawable(tv_hw_status.background, Color.parseColor(assignment.statusColor))
    }

    /**
     * When show is true the dot indicator appears; when it is false the dot is GONE and takes no
     * layout space. The click listener receives Unit because the caller needs no data from the
     * row.
     */
    fun bindFilterCount(clickListener: (unit: Unit) -> Unit, count: Int, show: Boolean) {
        val tvAssignmentText: TextView = itemView.findViewById(R.id.tvAssignmentText)
        val ll_filter: RelativeLayout = itemView.findViewById(R.id.ll_filter)
        var iv_dot: ImageView = itemView.findViewById(R.id.iv_dot)

        if (show) {
            iv_dot.visibility = View.VISIBLE
        } else {
            iv_dot.visibility = View.GONE
        }
        // The count fills the format argument of the assignment_count string, for example "%d
        // Assignments" with a count of 3.
        tvAssignmentText.text = itemView.context.getString(R.string.assignment_count, count)
        ll_filter.setOnClickListener { clickListener.invoke(Unit) }

    }

}
