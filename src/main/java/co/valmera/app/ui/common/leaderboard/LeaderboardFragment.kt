package co.valmera.app.ui.common.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.leaderboard.LeaderboardListView
import app.leaderboard.LeaderboardMembersInjector
import app.leaderboard.LeaderboardPresenter
import app.leaderboard.LeaderboardPresenter_Factory
import app.leaderboard.LeaderboardView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.leaderboard.LeaderboardBatch
import co.valmera.app.data.model.leaderboard.LeaderboardRow
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Provider

/**
 * A test's leaderboard: the ranking of a course's test (or, with an attempt id, a subjective
 * test's positions), one page at a time as the list is scrolled to its end.
 */
class LeaderboardFragment : Fragment(), LeaderboardListView {

    @JvmField
    var presenter: LeaderboardView? = null

    private var courseId = -1
    private var batchTestId = -1
    private var attemptId = -1
    private val rows = ArrayList<LeaderboardRow>()
    private lateinit var root: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_leaderboard, container, false)
        val app = ValmeraApplication.instance
        val leaderboardPresenter = LeaderboardPresenter_Factory.create(
            Provider { app.dataManager }, Provider { app.schedulerProvider }, Provider { CompositeDisposable() }
        ).get()
        LeaderboardMembersInjector.injectPresenter(this, leaderboardPresenter)
        leaderboardPresenter.onAttach(this)
        courseId = requireArguments().getInt(ARG_COURSE_ID, -1)
        batchTestId = requireArguments().getInt(ARG_BATCH_TEST_ID, -1)
        attemptId = requireArguments().getInt(ARG_ATTEMPT_ID, -1)
        val list = root.findViewById<RecyclerView>(R.id.rv_leaderboard)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = RowsAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
        load(true)
        return root
    }

    /** Asks for the next page unless one is loading or the last one has come. */
    fun loadMore() {
        val leaderboard = presenter ?: return
        if (!leaderboard.isLoading && !leaderboard.isLastPage) load(false)
    }

    private fun load(clearPrev: Boolean) {
        if (attemptId != -1) {
            presenter?.showPosition(clearPrev, courseId, attemptId)
        } else {
            presenter?.showRanking(clearPrev, courseId, batchTestId, HashSet(), -1)
        }
    }

    override fun onDestroyView() {
        (presenter as? LeaderboardPresenter)?.onDetach()
        super.onDestroyView()
    }

    override fun showLoading() {
        root.findViewById<ProgressBar>(R.id.pb_leaderboard).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        root.findViewById<ProgressBar>(R.id.pb_leaderboard).visibility = View.GONE
    }

    override fun showLeaders(leadersList: ArrayList<*>) {
        root.findViewById<TextView>(R.id.tv_leaderboard_batches).text =
            leadersList.filterIsInstance<LeaderboardBatch>().joinToString(", ") { it.name.orEmpty() }
    }

    override fun hideList() {
        root.findViewById<View>(R.id.rv_leaderboard).visibility = View.GONE
    }

    override fun showList(isEmpty: Boolean, leadersList: ArrayList<*>) {
        // The presenter passes whether the list starts over.
        if (isEmpty) rows.clear()
        rows.addAll(leadersList.filterIsInstance<LeaderboardRow>())
        root.findViewById<View>(R.id.rv_leaderboard).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.tv_leaderboard_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        root.findViewById<RecyclerView>(R.id.rv_leaderboard).adapter?.notifyDataSetChanged()
    }

    override fun showEmptyState(isTeacher: Boolean) {
        root.findViewById<TextView>(R.id.tv_leaderboard_empty).visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            (holder.itemView as TextView).text =
                getString(R.string.leaderboard_row, row.rank, row.name.orEmpty(), row.score.toString())
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        const val ARG_COURSE_ID = "param_course_id"
        const val ARG_BATCH_TEST_ID = "param_batch_test_id"
        const val ARG_ATTEMPT_ID = "param_attempt_id"

        fun newInstance(courseId: Int, batchTestId: Int, attemptId: Int): LeaderboardFragment =
            LeaderboardFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COURSE_ID, courseId)
                    putInt(ARG_BATCH_TEST_ID, batchTestId)
                    putInt(ARG_ATTEMPT_ID, attemptId)
                }
            }
    }
}
