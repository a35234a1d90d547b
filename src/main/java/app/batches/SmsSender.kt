package app.batches

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.batchtab.BatchTabFragment
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.Assignment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.utils.AppConstants
import com.google.gson.Gson

/**
 * A profile's list tab (Batches, Courses or Assignments, by the tab's name): it asks the
 * StudentTabPresenter (its batchFilterView) for the tab's data and lists it, or says it is empty.
 */
class SmsSender : BatchTabFragment(), BatchListView {

    @JvmField
    var batchFilterView: BatchFilterView? = null

    private lateinit var list: RecyclerView
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activityInjector()?.inject(this)
        val view = inflater.inflate(R.layout.fragment_student_tab, container, false)
        list = view.findViewById(R.id.studentTabList)
        emptyView = view.findViewById(R.id.studentTabEmpty)
        list.layoutManager = LinearLayoutManager(requireContext())
        return view
    }

    override fun initViews(view: View) {
        if (isDataPending && !hasLoadedData()) reloadData()
    }

    override fun reloadData() {
        val userId = meta()?.userId
        val category = tab?.tabCategory
        when (tab?.tabName) {
            AppConstants.TabType.BATCHES.value -> batchFilterView?.showBatchCount(userId, category)
            AppConstants.TabType.COURSES.value -> batchFilterView?.showBatchSelection(userId, category)
            else -> batchFilterView?.showBatchRange(userId, category)
        }
        updateRefreshState(true)
    }

    override fun showEmptyBatches() {
        emptyView.visibility = View.VISIBLE
        list.adapter = null
    }

    /** The assignments of the Assignments tab. */
    override fun showActiveBatches(batches: ArrayList<*>) = showAssignments(batches)

    /** The courses of the Courses tab. */
    override fun showArchivedBatches(batches: ArrayList<*>) =
        showRows(batches.map { (it as CourseModel).name.orEmpty() })

    /** The batches of the Batches tab. */
    override fun showBatchDetails(details: ArrayList<*>) =
        showRows(details.map { (it as BatchProgressModel).let { batch -> "${batch.name.orEmpty()} · ${batch.progress}%" } })

    /** Assignments chosen by the filters. */
    override fun showBatchStudents(students: ArrayList<*>) = showAssignments(students)

    private fun showAssignments(items: List<*>) {
        emptyView.visibility = View.GONE
        val assignments = items.map { it as Assignment.AssignmentModel }
        list.adapter = object : RecyclerView.Adapter<AssignmentViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AssignmentViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_profile_assignment, parent, false)
            )
            override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) = holder.bindAssignment(assignments[position])
            override fun getItemCount() = assignments.size
        }
    }

    private fun showRows(rows: List<String>) {
        emptyView.visibility = View.GONE
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24); textSize = 16f }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = rows[position]
            }
            override fun getItemCount() = rows.size
        }
    }

    companion object {
        fun newInstance(metaData: MetaData?, tab: Tab): SmsSender = SmsSender().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_META_DATA_KEY, metaData)
                putString(EXTRA_TAB_KEY, Gson().toJson(tab, Tab::class.java))
            }
        }
    }
}
