/*
 * Shows a student's tests for one batch, both as a chart and as a list, and switches between
 * offline and online tests. The flow is onFragmentVisible → loadTests → presenter.fetchDashboard →
 * showDashboard → updateBatchHeader → presenter.fetchBatchTests → onTestsLoaded. onTestsLoaded
 * splits the tests into offlineTests and onlineTests. The text of tvSortOption is the shared
 * state: updateChart and applySortFilter both compare it with the sort strings to pick a list. The
 * presenter is injected and attached in onCreateView, and detached in onDestroyView.
 */
package app.student.tests

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.student.dashboard.StudentDashboard
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.NumberUtils2
import app.ui.binding.FragmentStudentTestsBinding
import viewtree.ViewUtils
import chart.ChartRenderer
import javax.inject.Inject

class StudentTestsFragment : BaseFragment(), StudentTestsView {

    companion object {

        /**
         * The arguments Bundle is empty, so "TO_PERFORM_API_WORK" is missing and performApiWork is
         * read as false in both onAttach and onViewCreated.
         */
        fun newInstance(): StudentTestsFragment {
            val args = Bundle()
            val fragment = StudentTestsFragment()
            fragment.arguments = args
            return fragment
        }
    }


    @Inject
    lateinit var presenter: BatchTestPresenter<StudentTestsView>

    private lateinit var binding: FragmentStudentTestsBinding

    /**
     * Filled from the latest dashboard and sent to the batch selector; showDashboard clears it and
     * refills it.
     */
    private var batchList: ArrayList<BatchBaseModel> = ArrayList()
    /**
     * Once set, the selection survives dashboard reloads; updateBatchHeader falls back to the
     * first batch only while this is null.
     */
    private var selectedBatch: BatchBaseModel? = null

    private var sortPopupMenu: PopupMenu? = null

    /**
     * Both lists stay null until setupSortMenu creates them, and the safe calls elsewhere do
     * nothing while they are null.
     */
    private var onlineTests: ArrayList<StudentBatchTest>? = null
    private var offlineTests: ArrayList<StudentBatchTest>? = null
    private var adapter: BatchTestAdapter? = null
    /**
     * Created on the first updateChart call, then reused.
     */
    private var chartHelper: ChartRenderer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStudentTestsBinding.inflate(inflater, container, false)
        // Runs before the view is returned, so the presenter is injected and attached before any
        // callback can use it.
        initView(binding.root)
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        if (null != args) {
            performApiWork = args.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    override fun onFragmentVisible() {
        loadTests()
        setIsFragmentVisible(true)
    }

    override fun onViewCreated(view: View) {
        ViewUtils.setNestedScrollingEnabled(binding.rvTests, false)
        ViewUtils.setNestedScrollingEnabled(binding.tvPerformanceTitle, false)
        ViewUtils.setNestedScrollingEnabled(binding.tvBatchTitle, false)
        ViewUtils.setNestedScrollingEnabled(binding.cardBatch, false)
        ViewUtils.setNestedScrollingEnabled(binding.lcPerformance, false)

        adapter = BatchTestAdapter(ArrayList(), activity, presenter)
        binding.rvTests.layoutManager = LinearLayoutManager(activity)
        binding.rvTests.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener {
            // By the time this runs, the swipe gesture has already set isRefreshing, so canRefresh
            // is false and loadTests runs.
            if (!canRefresh()) loadTests()
        }
        setupSortMenu()
        setupClickListeners()
        val args = arguments
        if (null != args) {
            performApiWork = args.getBoolean("TO_PERFORM_API_WORK", false)
        }
    }

    private fun initView(view: View) {
        activityComponent.inject(this)
        presenter.onAttach(this)
        setRootView(view as ViewGroup)
    }

    private fun setupSortMenu() {
        // Existing lists are kept; only missing ones are created, so the tests can be split into
        // them later.
        if (offlineTests == null) offlineTests = ArrayList()
        if (onlineTests == null) onlineTests = ArrayList()

        // Offline is the default. Later code compares against this exact text, so it must match
        // the string resources.
        binding.tvSortOption.setText(R.string.sort_by_offline)

        sortPopupMenu = PopupMenu(activity, binding.ivSort)
        sortPopupMenu?.menuInflater?.inflate(R.menu.menu_test_sort, sortPopupMenu?.menu)
        sortPopupMenu?.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sort_option_online -> {
                    // Picking the option that is already shown does nothing; otherwise the chart
                    // is redrawn before the adapter gets its list.
                    if (binding.tvSortOption.text != (getString(R.string.sort_by_online))) {
                        binding.tvSortOption.setText(R.string.sort_by_online)
                        updateChart()
                        applySortFilter()
                    }
                    // Both options return true, which marks the click as handled; unknown ids
                    // return false.
                    true
                }

                R.id.sort_option_offline -> {
                    if (binding.tvSortOption.text != getString(R.string.sort_by_offline)) {
                        binding.tvSortOption.setText(R.string.sort_by_offline)
                        updateChart()
                        applySortFilter()
                    }
                    true
                }

                else -> false
            }
        }
    }

    private fun setupClickListeners() {
        binding.ivSort.setOnClickListener {
            showSortMenu()
        }

        binding.cardBatch.setOnClickListener {
            openBatchSelector()
        }
    }

    /**
     * True only while the swipe layout is not refreshing.
     */
    override fun canRefresh(): Boolean = binding.swipeRefresh?.let { !it.isRefreshing } ?: false

    /**
     * A parent with no linked student gets no request, and only the refresh spinner stops; every
     * other user fetches the dashboard.
     */
    fun loadTests() {
        presenter.let {
            if (it.isCurrentUserParent()) {
                if (it.isAnyParentStudentLinked()) {
                    presenter.fetchDashboard()
                } else {
                    binding.swipeRefresh.isRefreshing = false
                }
            } else {
                presenter.fetchDashboard()
            }
        }
    }

    override fun showDashboard(dashboard: StudentDashboard?) {
        // The total test count is formatted for display; a null dashboard sets null text and still
        // leaves batchList cleared.
        binding.tvBatchesCount.text = dashboard?.let { NumberUtils2.formatNumber(dashboard.totalTests) }
        batchList.clear()
        dashboard?.batchList?.let {
            batchList.addAll(it)
        }
        // This call starts the batch-tests request for the current or default batch.
        updateBatchHeader()
    }

    override fun onTestsLoaded(list: ArrayList<StudentBatchTest>?) {
        // Both lists are cleared first so a reload does not add the same tests twice. A null or
        // empty result clears the chart and empties the adapter.
        offlineTests?.clear()
        onlineTests?.clear()
        if (list != null && list.size > 0) {
            distributeTests(list)
            updateChart()
            applySortFilter()
        } else {
            binding.lcPerformance.clear()
            adapter?.setTests(ArrayList())
        }
    }

    private fun distributeTests(list: ArrayList<StudentBatchTest>) {
        for (test in list) {
            // Any type other than the Offline value, including unknown ones, goes to the online
            // list.
            if (test.testType == AppConstants.TestType.Offline.value) {
                offlineTests?.add(test)
            } else {
                onlineTests?.add(test)
            }
        }
    }

    private fun updateChart() {
        if (null == chartHelper) {
            chartHelper = ChartRenderer(requireContext(), binding.lcPerformance)
        }
        // If the label matches neither sort string, the chart is left as it is.
        if (binding.tvSortOption.text == getString(R.string.sort_by_online)) {
            if (onlineTests != null && onlineTests?.size!! > 0) {
                onlineTests?.let { chartHelper?.plotTests(it) }
            } else {
                chartHelper?.clearChart()
            }
        } else if (binding.tvSortOption.text == getString(R.string.sort_by_offline)) {
            offlineTests?.let {
                if ((offlineTests?.size ?: 0) > 0)
                    chartHelper?.plotTests(it)
                else chartHelper?.clearChart()
            }
        }
    }

    fun updateBatchHeader() {
        // For example, batches [A, B] with no selection picks A. An empty list with no selection
        // returns without a fetch, so the tests already shown stay.
        if (selectedBatch == null) {
            if (batchList.size > 0) {
                selectedBatch = batchList[0]
            } else return
        }

        binding.tvBatchName.text = selectedBatch?.name
        presenter.fetchBatchTests(selectedBatch?.batchCode)
    }

    private fun showSortMenu() {
        sortPopupMenu?.show()
    }

    private fun openBatchSelector() {
        // With no batches the selector is not opened.
        if (batchList.size <= 0) return
        val intent = Intent(activity, SelectSingleItemActivity::class.java)
        intent.putParcelableArrayListExtra("param_selectable_list", batchList)
        selectedBatch?.let { intent.putExtra("param_selected_item", it) }
        // Request code 123 is matched in onActivityResult.
        startActivityForResult(intent, 123)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // If the result has no item, selectedBatch becomes null and the fetch is sent with a
            // null batch code.
            selectedBatch = data?.getParcelableExtra("param_selected_item")
            binding.tvBatchName.text = selectedBatch?.name
            presenter.fetchBatchTests(selectedBatch?.batchCode)
        }
    }

    fun applySortFilter() {
        // The adapter gets the list that matches the current label; any other label leaves the
        // adapter unchanged.
        if (binding.tvSortOption.text == getString(R.string.sort_by_online))
            adapter?.setTests(onlineTests)
        else if (binding.tvSortOption.text == getString(R.string.sort_by_offline))
            adapter?.setTests(offlineTests)
    }

    override fun showLoading() {
        showProgress()
        // The spinner state also drives canRefresh and the swipe listener.
        binding.swipeRefresh?.isRefreshing = true
    }

    override fun hideLoading() {
        hideProgress()
        binding.swipeRefresh?.isRefreshing = false
    }

    override fun onDestroyView() {
        // Detaching first makes isViewAttached false, so late responses are dropped instead of
        // touching this view.
        presenter.onDetach()
        super.onDestroyView()
    }
}
