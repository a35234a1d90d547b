/*
 * Binds a list of StudentBatchTest items into item_batch_test rows for a RecyclerView, showing the
 * test name, tutor, marks and a time line. onCreateViewHolder inflates a row, and the view holder
 * finds its views once and fixes the parts that never change. onBindViewHolder then fills in each
 * test's text, using the presenter's formatDate for every timestamp. setTests replaces the whole
 * backing list in place and asks for a full rebind.
 */
package app.student.tests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.AppConstants
import java.util.Locale

class BatchTestAdapter(
    private val testsList: ArrayList<StudentBatchTest>,
    context: Context?,
    private val presenter: BatchTestPresenter<*>
) : RecyclerView.Adapter<BatchTestAdapter.BatchTestViewHolder>() {

    /**
     * Built once from the constructor context and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: BatchTestViewHolder, position: Int) {
        val test = testsList[position]

        holder.testNameView.text = test.testName
        holder.assigneeView.text = holder.itemView.context.getString(R.string.by_person, test.tutorName)
        // A null scoredMarks shows the test as absent, and the total is blanked so a recycled row
        // cannot keep an old "/max"; for example, scoredMarks 18 and maxMarks 25 show "18" and
        // "/25".
        if (test.scoredMarks == null) {
            holder.marksObtainedView.setText(R.string.absent)
            holder.totalMarksView.text = ""
        } else {
            holder.marksObtainedView.text = test.scoredMarks.toString()
            holder.totalMarksView.text = String.format("/%s", test.maxMarks.toString())
        }
        // The date view is hidden on every bind, so only the time line carries dates.
        holder.dateView.visibility = View.GONE
        // Any testType other than Online, including values with no branch of their own, falls to
        // the "starts at" wording below.
        if (test.testType == AppConstants.TestType.Online.value) {
            // CMS tests show their full start - end range
            if (test.onlineTestType == AppConstants.OnlineTestType.CLP_CMS.value || test.onlineTestType == AppConstants.OnlineTestType.TB_CMS.value) {
                holder.timeView.text = String.format(
                    Locale.getDefault(), "%s - %s",
                    presenter.formatDate(test.startTime), presenter.formatDate(test.endTime)
                )
            } else {
                // Other online tests show only their end time, formatted by the presenter.
                holder.timeView.text = holder.itemView.context.getString(
                    R.string.label_ends_at_xs,
                    presenter.formatDate(test.endTime)
                )
            }
            // Both label layouts are set on each bind so that a recycled row keeps no label state
            // from an earlier test.
            holder.onlineLabelLayout.visibility = View.VISIBLE
            holder.offlineLabelLayout.visibility = View.GONE
        } else {
            holder.timeView.text = holder.itemView.context.getString(
                R.string.label_starts_at_xs,
                presenter.formatDate(test.startTime)
            )
            holder.offlineLabelLayout.visibility = View.VISIBLE
            holder.onlineLabelLayout.visibility = View.GONE
        }
    }

    /**
     * The second parameter is the view type that RecyclerView passes in; it is unused because
     * every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): BatchTestViewHolder {
        val view = inflater.inflate(R.layout.item_batch_test, parent, false)
        return BatchTestViewHolder(view)
    }

    /**
     * Clears and refills testsList, which is the list given to the constructor, so the caller's
     * list changes too; a null argument leaves it empty.
     */
    fun setTests(list: ArrayList<StudentBatchTest>?) {
        testsList.clear()
        if (list != null) {
            testsList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return testsList.size
    }

    inner class BatchTestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val testNameView: TextView = itemView.findViewById(R.id.tv_test_name)
        val assigneeView: TextView = itemView.findViewById(R.id.tv_assignee_name)
        val timeView: TextView = itemView.findViewById(R.id.tv_test_time)
        val dateView: TextView = itemView.findViewById(R.id.tv_test_date)
        val marksObtainedView: TextView = itemView.findViewById(R.id.tv_marks_obtained)
        val totalMarksView: TextView = itemView.findViewById(R.id.tv_total_marks)
        val marksLayout: LinearLayout = itemView.findViewById(R.id.ll_marks)
        val onlineLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_online_label)
        val offlineLabelLayout: LinearLayout = itemView.findViewById(R.id.ll_offline_label)
        val footerLayout: View = itemView.findViewById(R.id.common_layout_footer)

        /**
         * Fixed setup done once per holder: marks are always visible, the footer is hidden, and
         * clock and calendar icons sit at the start of the time and date views.
         */
        init {
            marksLayout.visibility = View.VISIBLE
            footerLayout.visibility = View.GONE
            timeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_time_colorsecondarytext, 0, 0, 0)
            dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_date_range_colorsecondarytext, 0, 0, 0)
        }
    }
}
