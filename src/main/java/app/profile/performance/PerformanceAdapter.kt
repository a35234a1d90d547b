/*
 * Feeds a RecyclerView whose first row is a header with the test count, whose second row is a
 * chart, and whose remaining rows hold one test each. getItemViewType returns the position, so
 * onCreateViewHolder and onBindViewHolder both choose the row kind by position. Test rows are
 * offset by two. The tests list is the caller's own ArrayList, so clearTests empties it for the
 * caller too.
 */
package app.profile.performance

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import listeners.ItemClickListener

class PerformanceAdapter(
    private val context: Context?,
    private val tests: ArrayList<StudentBatchTest>,
    private val testsAllowed: Boolean,
    private val clickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface AdapterListener

    private var listener: AdapterListener? = null
    private var testClickListener: OnTestClickListener? = null
    private var headerVisible: Boolean = false

    companion object {}

    /**
     * Giving each position its own view type is how onCreateViewHolder knows to build the header
     * at 0 and the chart at 1.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                if (holder is PerformanceItemViewHolder) {
                    // When context is null the header is left unbound.
                    context?.getString(R.string.tests_size, tests.size)?.let {
                        holder.bindHeader(it, clickListener, headerVisible)
                    }
                }
            }
            1 -> {
                if (holder is PerformanceGraphViewHolder) {
                    if (tests.size > 0) {
                        holder.bindData(tests)
                    }
                }
            }
            else -> {
                if (holder is PerformanceItemViewHolder) {
                    if (tests.size > 0) {
                        // Test rows sit two places after their index. With three tests, positions
                        // 2, 3 and 4 show tests[0], tests[1] and tests[2].
                        holder.bindTest(tests[position - 2], this.context)
                        trackEvent(holder.itemView.context, "ProfilePerformanceItemClicked")
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_header_perfomance_profile, parent, false)
                PerformanceItemViewHolder(view, viewItemType = viewType, testsAllowed, null)
            }
            1 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_graph_layout, parent, false)
                PerformanceGraphViewHolder(view)
            }
            else -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_profile_perfomance, parent, false)
                // testClickListener is read when the row is created, so setOnTestClickListener has
                // to be called before test rows exist. The header row gets null.
                PerformanceItemViewHolder(view, viewItemType = viewType, testsAllowed, testClickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        // With no tests only the header row exists. Otherwise the chart row is added too, so 3
        // tests give 5 rows.
        if (tests.size == 0) {
            return tests.size + 1
        } else {
            return tests.size + 2
        }
    }

    fun clearTests() {
        tests.clear()
        notifyDataSetChanged()
    }

    fun setListener(listener: AdapterListener?) {
        this.listener = listener
    }

    fun setOnTestClickListener(listener: OnTestClickListener) {
        this.testClickListener = listener
    }

    interface OnTestClickListener {
        fun onTestClick(test: StudentBatchTest?)
    }

    fun setHeaderVisible(required: Boolean) {
        headerVisible = required
        // Only the header row is rebound to pick up the new flag.
        notifyItemChanged(0)
    }

    private fun trackEvent(context: Context, event: String?) {
    }
}
