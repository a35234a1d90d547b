package app.profile.performance

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.utils.DateFormatter
import listeners.ItemClickListener

/**
 * A row of the Performance list: the header (the test count, the filter button, told whether
 * filters are applied, and the dot that marks them) or a test with the student's marks, which opens through the listener.
 */
class PerformanceItemViewHolder(
    itemView: View,
    private val viewItemType: Int,
    private val testsAllowed: Boolean,
    private val listener: PerformanceAdapter.OnTestClickListener?
) : RecyclerView.ViewHolder(itemView) {

    fun bindHeader(text: String, clickListener: ItemClickListener, headerVisible: Boolean) {
        itemView.findViewById<TextView>(R.id.tvTestsCount).text = text
        itemView.findViewById<ImageView>(R.id.ivFilterDot).visibility = if (headerVisible) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.llPerformanceFilter).setOnClickListener { clickListener(headerVisible) }
    }

    fun bindTest(test: StudentBatchTest, context: Context?) {
        itemView.findViewById<TextView>(R.id.tvTestName).text = test.testName
        itemView.findViewById<TextView>(R.id.tvTestMarks).text = if (test.scoredMarks == null) {
            context?.getString(R.string.profile_not_attempted)
        } else {
            context?.getString(R.string.profile_marks, test.scoredMarks, test.maxMarks ?: 0)
        }
        itemView.findViewById<TextView>(R.id.tvTestDate).text = DateFormatter.formatDate(test.startTime)
        itemView.setOnClickListener { listener?.onTestClick(test) }
    }
}
