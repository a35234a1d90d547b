/*
 * Shows a student's test results in a list and lets the viewer narrow them with a bottom-sheet
 * filter over batches, courses, a date range and test types. setUp reads the sub-tab's filter keys
 * into activeFilters, builds the sheet and asks the injected presenter for options. Results arrive
 * through the PerformanceView callbacks, which fill the selection adapters, wire the sheet
 * sections and build the list. Filter state has two layers: what the sheet views and
 * pendingTestTypes show, and the applied sets, selectedTimeRange and date strings that
 * fetchPerformance sends. Apply copies the first layer into the second and fetches, while each
 * show and dismiss of the sheet resets the views from the applied layer. buildFilterSheet has to
 * run before any section setup and before openFilterSheet.
 */
package app.profile.performance

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.onlinepay.ViewUtils
import app.ui.batchtab.BatchTabFragment
import app.ui.binding.FragmentPerformanceBinding
import app.picker.CouponDiscountModel
import co.valmera.app.R
import co.valmera.app.data.model.student.dashboard.StudentBatchTest
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.SubTabFilter
import co.valmera.app.data.model.studentprofile.SubTabs
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.performance.PerformanceResponseModel
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.NumberUtils2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Implements PerformanceView and registers itself with the presenter, so presenter results come
 * back through the overridden show and hide methods.
 */
class PerformanceFragment : BatchTabFragment(), PerformanceView {

    /**
     * Set by injectDependencies during onCreateView. Being lateinit, it throws if used before
     * that.
     */
    @Inject
    lateinit var presenter: ChapterCountView

    private var batchCountView: TextView? = null
    private var courseCountView: TextView? = null

    private var applyButton: Button? = null
    private var clearButton: Button? = null

    private var batchRecycler: RecyclerView? = null
    private var courseRecycler: RecyclerView? = null

    private var batchViewMore: TextView? = null
    private var courseViewMore: TextView? = null

    private var headingView: TextView? = null
    private var closeView: ImageView? = null

    private val tempBatchIds = HashSet<Int>()
    private val selectedBatchIdsCache = HashSet<Int>()

    /**
     * Applied batch and course ids that fetchPerformance sends. They are refilled from the
     * selection adapters only on Apply, and the show listeners use them to restore the adapters.
     */
    private var selectedBatches: HashSet<Int?> = HashSet()
    private var selectedCourses: HashSet<Int?> = HashSet()
    /**
     * Applied test types, copied from pendingTestTypes on Apply. syncTestTypeChecks sets the
     * checkboxes back from this set when the sheet closes.
     */
    private val selectedTestTypes: HashSet<Int> = HashSet()

    /**
     * These hold the Select all / Unselect all label state for the batch and course sections. The
     * adapters' onAllSelectedChanged callbacks keep each in step with the real selection.
     */
    private var allSelected = false
    private var allCoursesSelected = false
    private var firstLoad = true

    /**
     * Built in buildFilterSheet. openFilterSheet and the close, apply and custom-date handlers
     * need it built first.
     */
    private lateinit var filterBottomSheet: BottomSheetDialog
    /**
     * Set by setupBatchFilter and setupCourseFilter. Each stays null when its section is not
     * enabled, and the combined show listener then skips it.
     */
    private var batchShowListener: DialogInterface.OnShowListener? = null
    private var courseShowListener: DialogInterface.OnShowListener? = null
    private var bottomSheetView: View? = null

    private var dateLayout: LinearLayout? = null
    private var testTypeHolder: LinearLayout? = null

    /**
     * BATCH_TYPE goes to presenter.showCounts in fetchCourses, and COURSE_TYPE goes to
     * presenter.showTotals in fetchBatches.
     */
    private val BATCH_TYPE = 2
    private val COURSE_TYPE = 3

    private var performanceAdapter: PerformanceAdapter? = null

    /**
     * Preset ranges move startCalendar back from now, and the custom pickers set both calendars.
     * startDate and endDate hold them formatted with DateUtils2.DATE_FORMAT, where null means no
     * bound on that side.
     */
    private var startCalendar: Calendar? = null
    private var endCalendar: Calendar? = null
    private var startDate: String? = null
    private var endDate: String? = null
    private var dateFormat: SimpleDateFormat? = null
    private var timeGroup: RadioGroup? = null

    private var offlineTestBox: CheckBox? = null
    private var onlineTestBox: CheckBox? = null
    private var practiceTestBox: CheckBox? = null
    private var subjectiveTestBox: CheckBox? = null


    private var batchAdapter: SelectionAdapter? = null
    private var courseAdapter: SelectionAdapter? = null
    /**
     * Presence markers written by parseFilterKeys under the keys "Date", "Test", "Batches" and
     * "Course". Only the keys are read, and each value is 1.
     */
    private var activeFilters: HashMap<String, Int>? = null
    /**
     * True from fetchFilterOptions or pull-to-refresh until fetchPerformance runs. While it is
     * true, showPerformance leaves the header alone and the show listeners clear the sheet views.
     */
    private var reloadPending = false
    /**
     * Clear all sets this and showing the sheet clears it. If it is still set at Apply,
     * clearFilterSelections wipes the applied state before the new values are copied in.
     */
    private var filtersReset = false


    /**
     * Test types ticked in the sheet but not yet applied. The checkbox listeners edit it,
     * collectTestTypes rebuilds it from the boxes at Apply, and dismissing the sheet clears it.
     */
    private var pendingTestTypes = HashSet<Int>()
    private lateinit var binding: FragmentPerformanceBinding

    /**
     * Each PerformanceFragment keeps its own. It holds a RadioGroup child id: 0 before any
     * choice, -1 after Apply with nothing checked.
     */
    private var selectedTimeRange: Int = 0

    companion object Factory {

        /**
         * Packs metaData and subTabs as parcelables and tab as Gson JSON, under the keys
         * BatchTabFragment provides. metaData may be null.
         */
        fun newInstance(metaData: MetaData?, tab: Tab, subTabs: SubTabs): PerformanceFragment {
            val bundle = Bundle()
            bundle.putParcelable(BatchTabFragment.getMetaDataKey(), metaData)
            bundle.putString(BatchTabFragment.getTabKey(), Gson().toJson(tab, Tab::class.java))
            bundle.putParcelable(BatchTabFragment.getSubTabKey(), subTabs)
            val performanceFragment = PerformanceFragment()
            performanceFragment.arguments = bundle
            return performanceFragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before setUp and any presenter callback touch it. Injection
        // follows, so presenter is set before those run.
        binding = FragmentPerformanceBinding.inflate(inflater, container, false)
        injectDependencies()
        return binding.root
    }

    override fun showList(itemlist: List<*>) {
        // The safe cast checks only that itemlist is a List, because element types are not checked
        // at runtime. activeFilters must already exist from setUp or the !! throws. The batch
        // section is wired only when the sub-tab enables it.
        batchAdapter?.setItems(itemlist as? List<MyBottomSheetDTO>)
        if (activeFilters!!.containsKey("Batches")) {
            setupBatchFilter()
        }
    }

    override fun showSubjects(coursesData: ArrayList<CourseModel>) {
        // Each course becomes a MyBottomSheetDTO of its name and id. A null name throws at the !!.
        val myBottomSheetDTOList: MutableList<MyBottomSheetDTO> = ArrayList(coursesData.size)
        for (courseBaseModel in coursesData) {
            myBottomSheetDTOList.add(MyBottomSheetDTO(courseBaseModel.name!!, null, courseBaseModel.id))
        }

        courseAdapter?.setItems(myBottomSheetDTOList)
        setupCourseFilter()
        // View more appears only past five items: six courses show it, five hide it. The label
        // resets so it matches a collapsed list.
        courseViewMore?.setVisibility(if (coursesData.size > 5) View.VISIBLE else View.GONE)
        courseViewMore?.setText(getString(R.string.view_more))
    }

    override fun showRefreshing() {
        if (!binding.swipeRefreshLayout.isRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(true)
        }
    }

    /**
     * A new PerformanceAdapter is built for every result, so header visibility set earlier is lost
     * until hasActiveFilters runs below. The third argument is true only for sub-tab id 2.
     */
    override fun showPerformance(performanceResponseModel: PerformanceResponseModel) {
        showPerformanceList()

        performanceAdapter = PerformanceAdapter(
            requireActivity(),
            performanceResponseModel.data.performanceData,
            subTab?.id == 2,
            {
                // The header (position 0) opens the filter sheet.
                openFilterSheet(0)

            }
        ).also {
            it.setListener(
                object : PerformanceAdapter.AdapterListener {})
        }
        performanceAdapter?.setOnTestClickListener(
            object : PerformanceAdapter.OnTestClickListener {

                // Null and offline tests are ignored. Online, subjective and practice tests open
                // their solutionUrl in CMSWebviewActivity only when ViewUtils.isValid accepts it,
                // and any other type does nothing.
                override fun onTestClick(test: StudentBatchTest?) {
                    if (test == null || test.testType == AppConstants.TestType.Offline.value) {
                        // Do nothing for Offline tests
                        return
                    }

                    if ((test.testType == AppConstants.TestType.Online.value || test.testType == AppConstants.TestType.Subjective.value || test.testType == AppConstants.TestType.Practice.value) && ViewUtils.isValid(test.solutionUrl)) {
                        startActivity(Intent(requireContext(), CMSWebviewActivity::class.java).apply {
                            putExtra("PARAM_CMS_URL", test.solutionUrl)
                        })
                    }
                }
            }
        )

        binding.recyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.recyclerView.setAdapter(performanceAdapter)

        // Called for its side effect, which sets the header on the new adapter. It is skipped
        // while reloadPending is set.
        if (!reloadPending) {
            hasActiveFilters()
        }
        // An empty result clears the adapter's tests and shows the empty state through
        // hideLoading.
        if (performanceResponseModel.data.performanceData.size <= 0) {
            performanceAdapter?.clearTests()
            hideLoading()
        }
    }

    /**
     * View more shows only for more than five batches. The list itself is handed back to
     * presenter.showItems.
     */
    override fun showChapters(batches: ArrayList<*>) {
        batchViewMore?.setVisibility(if (batches.size > 5) View.VISIBLE else View.GONE)
        batchViewMore?.setText(getString(R.string.view_more))
        presenter.showItems(batches)
    }

    override fun setUp(view: View) {
        // Refresh clears the sheet views and the header and reloads filter options. The applied
        // sets, time range and dates are kept, so a later fetchPerformance still sends them.
        binding.swipeRefreshLayout.setOnRefreshListener {
            reloadPending = true
            resetFilterViews()
            setFilterActive(false)
            fetchFilterOptions()
        }

        // The map, adapters and calendars must exist before fetchFilterOptions and setupFilters,
        // because presenter callbacks and the date handlers read them.
        activeFilters = HashMap<String, Int>()
        courseAdapter = SelectionAdapter()
        batchAdapter = SelectionAdapter()

        startCalendar = Calendar.getInstance()
        endCalendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(DateUtils2.DATE_FORMAT, Locale.getDefault())

        fetchFilterOptions()

        // The sub-tab's filter keys decide which sheet sections setupFilters enables. With no
        // filter list, no section is enabled and the header is hidden.
        subTab?.filters?.let {
            parseFilterKeys(it)
        }


        if (subTab?.filters == null) {
            setFilterActive(false)
        }

        setupFilters()
    }

    override fun hideLoading() {
        // Shows the empty state over the list. Without active filters the title depends on the
        // viewer: tutors see the student's name before the text, parents see the ward text, and
        // anyone else sees the student text. With filters active, it asks the viewer to pull down
        // to refresh.
        binding.layoutEmptyState.root.setVisibility(View.VISIBLE)
        binding.recyclerView.visibility = View.VISIBLE
        if (!hasActiveFilters()) {
            binding.layoutEmptyState.ivEmpty.setImageDrawable(
                AppUtils.getDrawable(R.drawable.empty_performance_tab, requireActivity())
            )

            if (presenter.isCurrentUserTutor()) {
                val studentName = metaData?.name
                binding.layoutEmptyState.tvTitle.setText(
                    studentName + getString(R.string.has_not_attempted_any_test_yet)
                )
            } else if (presenter.isCurrentUserParent()) {
                binding.layoutEmptyState.tvTitle.setText(getString(R.string.your_ward_hasnt_attempted_any_test))
            } else {
                binding.layoutEmptyState.tvTitle.setText(R.string.student_title_performance_empty_state)
            }

            binding.layoutEmptyState.tvSubtitle.setText(R.string.student_subtitle_performance_empty_state)
        } else {
            binding.layoutEmptyState.tvTitle.setText(getString(R.string.your_filters_returned_no_results_pull_down_refresh))
            binding.layoutEmptyState.tvSubtitle.text = ""
            binding.layoutEmptyState.ivEmpty.setImageDrawable(
                AppUtils.getDrawable(co.valmera.app.R.drawable.filtered_empty_state, requireActivity())
            )
        }
    }


    override fun hideRefreshing() {
        if (binding.swipeRefreshLayout != null && binding.swipeRefreshLayout.isRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(false)
        }
    }

    /**
     * Both are null until buildFilterSheet runs, and they are replaced each time it runs again.
     */
    fun getBatchCountView(): TextView? = batchCountView

    fun getCourseCountView(): TextView? = courseCountView


    /**
     * A filter counts as active when any applied set is non-empty or a positive radio id is
     * stored. Resource view ids are positive, so 0 (no choice yet) and -1 (Apply with nothing
     * checked) do not count. It also shows or hides the list header through setFilterActive, and
     * callers rely on that side effect.
     */
    private fun hasActiveFilters(): Boolean {
        val active =
            selectedBatches.size > 0 ||
                    selectedCourses.size > 0 ||
                    selectedTimeRange > 0 ||
                    selectedTestTypes.size > 0
        setFilterActive(active)
        return active
    }

    /**
     * Uses the same codes as the listeners: online 1, offline 2, practice 3, and subjective the
     * AppConstants value.
     */
    private fun syncTestTypeChecks() {
        onlineTestBox?.isChecked = selectedTestTypes.contains(1)
        offlineTestBox?.isChecked = selectedTestTypes.contains(2)
        practiceTestBox?.isChecked = selectedTestTypes.contains(3)
        subjectiveTestBox?.isChecked = selectedTestTypes.contains(AppConstants.TestType.Subjective.value)
    }

    /**
     * buildFilterSheet must run first, because the section setups look up views in
     * bottomSheetView. "Course" starts fetchBatches and "Batches" starts fetchCourses. The batch
     * section is wired later in showList and the course section in showSubjects.
     */
    private fun setupFilters() {
        buildFilterSheet()

        if (activeFilters!!.containsKey("Course"))
            fetchBatches()

        if (activeFilters!!.containsKey("Date"))
            setupDateFilter()

        if (activeFilters!!.containsKey("Batches"))
            fetchCourses()

        if (activeFilters!!.containsKey("Test"))
            setupTestTypeFilter()
    }

    private fun injectDependencies() {
        // Injection must come before attachView, since presenter is lateinit.
        getComponent().inject(this)
        presenter.attachView(this)
    }

    private fun showPerformanceList() {
        binding.layoutEmptyState.root.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * Opens on the chosen start date and allows picks only from that date to now. For example, a
     * start on the 10th allows the 10th through today. Needs startCalendar from setUp.
     */
    private fun showEndDatePicker(targetButtonId: Int) {
        CouponDiscountModel().apply {
            setTitle(this@PerformanceFragment.getString(R.string.end_date))
            setDate(
                startCalendar!!.get(Calendar.YEAR),
                startCalendar!!.get(Calendar.MONTH),
                startCalendar!!.get(Calendar.DAY_OF_MONTH)
            )
            setMinDate(startCalendar!!.timeInMillis)
            setMaxDate(System.currentTimeMillis())
            setOnDateSetListener { y, m, d ->
                onEndDateSet(targetButtonId, y, m, d)
            }
            show(this@PerformanceFragment.childFragmentManager, CouponDiscountModel.TAG)
        }
    }

    /**
     * Stores the end date, formats both bounds, records the custom radio id as the applied time
     * range and fetches at once. Other unapplied sheet edits are not copied here.
     */
    private fun onEndDateSet(checkId: Int, y: Int, m: Int, d: Int) {
        endCalendar?.set(Calendar.YEAR, y)
        endCalendar?.set(Calendar.MONTH, m)
        endCalendar?.set(Calendar.DAY_OF_MONTH, d)

        startDate = dateFormat?.format(startCalendar?.time)
        endDate = dateFormat?.format(endCalendar?.time)
        selectedTimeRange = checkId

        applyFilters()
    }

    /**
     * Opens on today, allows any day from the epoch to now, and chains into the end picker with
     * the same radio id.
     */
    private fun showStartDatePicker(targetButtonId: Int) {
        CouponDiscountModel().apply {
            setTitle(this@PerformanceFragment.getString(R.string.start_date))
            val cal = Calendar.getInstance()
            setDate(
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            setMinDate(0L)
            setMaxDate(System.currentTimeMillis())
            setOnDateSetListener { y, m, d ->
                onStartDateSet(targetButtonId, y, m, d)
            }
            show(this@PerformanceFragment.childFragmentManager, CouponDiscountModel.TAG)
        }
    }

    /**
     * Only the date fields change, so the time of day already in startCalendar is kept.
     */
    private fun onStartDateSet(checkId: Int, y: Int, m: Int, d: Int) {
        startCalendar?.set(Calendar.YEAR, y)
        startCalendar?.set(Calendar.MONTH, m)
        startCalendar?.set(Calendar.DAY_OF_MONTH, d)
        showEndDatePicker(checkId)
    }

    /**
     * These change listeners keep pendingTestTypes in step with each checked-state change,
     * including changes made in code by resetFilterViews and syncTestTypeChecks.
     */
    private fun bindTestTypeListeners() {
        onlineTestBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(1) else pendingTestTypes.remove(1)
        }
        offlineTestBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(2) else pendingTestTypes.remove(2)
        }
        practiceTestBox?.setOnCheckedChangeListener { _, checked ->
            if (checked) pendingTestTypes.add(3) else pendingTestTypes.remove(3)
        }
        subjectiveTestBox?.setOnCheckedChangeListener { _, checked ->
            val type = AppConstants.TestType.Subjective.value
            if (checked) pendingTestTypes.add(type) else pendingTestTypes.remove(type)
        }
    }

    /**
     * Runs when batch options arrive. batches_layout must exist in the sheet or the !! throws. A
     * later showList runs it again and replaces the listeners.
     */
    private fun setupBatchFilter() {
        val batchesLayout: LinearLayout
        batchesLayout = bottomSheetView?.findViewById<LinearLayout>(R.id.batches_layout)!!
        batchesLayout.visibility = View.VISIBLE
        val toggleView: TextView? = bottomSheetView?.findViewById(R.id.tv_select_all)
        val batchesContainer: LinearLayout? = bottomSheetView?.findViewById(R.id.ll_batches_filter)

        toggleView?.setOnClickListener {
            // allSelected tracks the batch section only. The course section keeps its own flag.
            if (allSelected) {
                // The adapter change is posted to the main looper, so it runs after this click
                // returns, while the label and flag change at once.
                Handler().post {
                    batchAdapter?.unselectAll()
                }
                toggleView.text = getString(R.string.select_all)
                allSelected = false
            } else {
                Handler().post {
                    batchAdapter?.selectAll()
                }
                toggleView.text = getString(R.string.unselect_all)
                allSelected = true
            }
        }


        // The listener set in batchShowListener replaces this one each time the sheet opens. Both
        // update the label and the count text.
        batchAdapter?.setSelectionListener(object : SelectionAdapter.SelectionListener {
            override fun onAllSelectedChanged(selected: Boolean) {
                setAllSelected(selected)
                if (selected) {
                    toggleView?.text = getString(R.string.unselect_all)
                } else {
                    toggleView?.text = getString(R.string.select_all)
                }
            }

            override fun onCountChanged(count: Int) {
                batchCountView?.text = NumberUtils2.getBatchCountText(requireContext(), count)
            }})


        batchRecycler = bottomSheetView?.findViewById(R.id.rv_Batches)
        batchRecycler?.isNestedScrollingEnabled = false
        batchRecycler?.adapter = batchAdapter

        batchViewMore = bottomSheetView?.findViewById(R.id.tv_view_more_less)
        // Flips the label by comparing its current text, then toggles the adapter, so the label
        // and the expansion stay paired.
        batchViewMore!!.setOnClickListener{
            v->
            if (batchViewMore!!.text.toString() == (getString(R.string.view_more))) {
                batchViewMore?.text = getString(R.string.view_less)
            } else {
                batchViewMore?.text = getString(R.string.view_more)
            }

            batchAdapter?.toggleExpanded()
        }

        // The dialog's single show listener, set in buildFilterSheet, runs this batch step and the
        // course step.
        batchShowListener = DialogInterface.OnShowListener { dialog ->


            filtersReset = false

            // Drops unapplied ticks and restores the applied batch ids, so anything picked but not
            // applied is gone when the sheet reopens.
            batchAdapter?.clearSelection()
            batchAdapter?.setSelectedIds(selectedBatches)

            batchAdapter?.setSelectionListener(object : SelectionAdapter.SelectionListener {
                override fun onAllSelectedChanged(selected: Boolean) {
                    setAllSelected(selected)
                    if (selected) {
                        toggleView?.text = getString(R.string.unselect_all)
                    } else {
                        toggleView?.text = getString(R.string.select_all)
                    }
                }

                override fun onCountChanged(count: Int) {
                    batchCountView?.text = NumberUtils2.getBatchCountText(requireContext(), count)
                }
            })


            // The label follows allSelected as set by the last callback or toggle, not a fresh
            // check of the adapter.
            if (allSelected) {
                toggleView?.text = getString(R.string.unselect_all)
            } else
                toggleView?.text = getString(R.string.select_all)

            // Each opening starts with the list collapsed, matching the View more label set below.
            if (batchAdapter!!.isExpanded()) {
                batchAdapter?.toggleExpanded()
            }

            // Restores the radio to the applied time range. Any exception is logged, not thrown.
            try {
                timeGroup?.check(selectedTimeRange)
            } catch (e: Exception) {
                AppUtils.logException(e)
            }

            batchViewMore?.text = getString(R.string.view_more)

            // The count shows the size of the applied selection, not the adapter's current one.
            batchCountView?.text =
                NumberUtils2.getBatchCountText(this@PerformanceFragment.requireContext(), selectedBatches.size)

            // During a reload, the views are cleared after being restored, so the sheet opens
            // empty.
            if (reloadPending) {
                resetFilterViews()
            }
        }

        closeView?.setOnClickListener {
            filterBottomSheet.dismiss()
        }
    }

    /**
     * Has no effect until showPerformance has built an adapter.
     */
    private fun setFilterActive(active: Boolean) {
        performanceAdapter?.setHeaderVisible(active)
    }

    private fun setupTestTypeFilter() {
        // Shows the test-type section and adds click listeners next to the change listeners from
        // bindTestTypeListeners.
        testTypeHolder?.visibility = View.VISIBLE
        bindTestTypeChecks()
    }

    private fun bindTestTypeChecks() {
        offlineTestBox?.setOnClickListener {
            // This runs after the box has toggled, so isChecked is the new state. It edits the
            // pending set, which Apply copies into the applied one.
            if (offlineTestBox!!.isChecked) pendingTestTypes.add(2) else pendingTestTypes.remove(2)
        }
        onlineTestBox?.setOnClickListener {
            if (onlineTestBox!!.isChecked) pendingTestTypes.add(1) else pendingTestTypes.remove(1)
        }
        practiceTestBox?.setOnClickListener {
            if (practiceTestBox!!.isChecked) pendingTestTypes.add(3) else pendingTestTypes.remove(3)
        }
        subjectiveTestBox?.setOnClickListener {
            if (subjectiveTestBox!!.isChecked)
                pendingTestTypes.add(AppConstants.TestType.Subjective.value)
            else
                pendingTestTypes.remove(AppConstants.TestType.Subjective.value)
        }
    }

    private fun setAllSelected(selected: Boolean) {
        allSelected = selected
    }

    private fun buildFilterSheet() {
        // Builds a new dialog and view on each call, so fields found earlier are replaced. Views
        // missing from the layout leave their fields null, and calls on them are skipped.
        filterBottomSheet = BottomSheetDialog(requireContext())
        bottomSheetView = layoutInflater.inflate(R.layout.layout_bottom_sheet_assignment_filters, null)

        dateLayout = bottomSheetView?.findViewById(R.id.ll_date)
        timeGroup = bottomSheetView?.findViewById(R.id.rg_time_group)
        closeView = bottomSheetView?.findViewById(R.id.iv_close)
        batchViewMore = bottomSheetView?.findViewById(R.id.tv_view_more_less)
        headingView = bottomSheetView?.findViewById(R.id.tv_heading)
        batchCountView = bottomSheetView?.findViewById(R.id.tv_batches_count)
        courseCountView = bottomSheetView?.findViewById(R.id.tv_Courses_count)

        applyButton = bottomSheetView?.findViewById(R.id.btn_apply_payment_filter)
        clearButton = bottomSheetView?.findViewById(R.id.tv_clear_all_button)
        testTypeHolder = bottomSheetView?.findViewById(R.id.testTypeHolder)

        offlineTestBox = bottomSheetView?.findViewById(R.id.chk_offlinetest)
        onlineTestBox = bottomSheetView?.findViewById(R.id.chk_onlinetest)
        practiceTestBox = bottomSheetView?.findViewById(R.id.chk_practiceTest)
        subjectiveTestBox = bottomSheetView?.findViewById(R.id.chk_subjectiveTest)

        bindTestTypeListeners()

        clearButton?.setOnClickListener { onClearAllClick(it) }
        closeView?.setOnClickListener { onCloseFilterClick(it) }
        applyButton?.setOnClickListener { onApplyFilter(it) }

        // A dialog holds one show listener, so this one runs both section listeners, batch first.
        filterBottomSheet.setOnShowListener { dialog ->
            batchShowListener?.onShow(dialog)
            courseShowListener?.onShow(dialog)
        }

        // Each dismissal, whether from Apply, close, a custom-date click or back, restores the
        // views to the applied state.
        filterBottomSheet.setOnDismissListener { dialog ->
            onSheetDismissed(dialog)
        }

        filterBottomSheet.setOnCancelListener { dialog ->
        }
        filterBottomSheet.setContentView(bottomSheetView!!)
    }

    /**
     * Clears the sheet views now, but clears the applied state only at Apply, through
     * filtersReset. Closing instead leaves the applied filters as they were, since the next show
     * clears filtersReset.
     */
    private fun onClearAllClick(view: View?) {
        if (subTab?.name.equals("Batch test")) {
            trackEvent("ProfilePerformanceBatchFilterClear")
        }
        else {
            trackEvent("ProfilePerformanceCourseFilterClear")
        }
        filtersReset = true
        resetFilterViews()
    }

    private fun onCloseFilterClick(view: View?) {
        filterBottomSheet.dismiss()
    }

    /**
     * Order matters here. A pending Clear all first wipes the applied state, then each applied
     * value is copied from the sheet. For example, after Clear all and then Apply, the adapters
     * and boxes are empty and nothing is checked. Every set ends up empty, selectedTimeRange
     * becomes -1 and applyFilters nulls the dates.
     */
    private fun onApplyFilter(view: View?) {
        if (subTab?.name.equals("Batch test")) {
            trackEvent("ProfilePerformanceBatchFilterApply")
        }
        else {
            trackEvent("ProfilePerformanceCourseFilterApply")
        }
        if (filtersReset) {
            clearFilterSelections()
        }

        collectTestTypes()
        selectedTestTypes.clear()
        selectedTestTypes.addAll(pendingTestTypes)
        // timeGroup must exist here or the !! throws. With no radio checked the value is -1, which
        // hasActiveFilters treats as no date filter.
        selectedTimeRange = timeGroup?.getCheckedRadioButtonId()!!
        selectedBatches.clear()
        batchAdapter?.getSelectedIds()?.let {
            selectedBatches.addAll(
                it
            )
        }
        selectedCourses.clear()
        courseAdapter?.getSelectedIds()?.let {
            selectedCourses.addAll(
                it
            )
        }

        // Updates the header before fetching.
        hasActiveFilters()
        applyFilters()
        filterBottomSheet.dismiss()
    }

    /**
     * Puts the radio back to the applied range and sets the boxes from selectedTestTypes, which
     * drops unapplied ticks. pendingTestTypes is cleared first, and the change listeners re-add
     * only boxes whose state actually changes. collectTestTypes rebuilds the set in full at Apply.
     */
    private fun onSheetDismissed(dialog: DialogInterface?) {
        try {
            timeGroup?.check(selectedTimeRange)
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
        pendingTestTypes.clear()
        syncTestTypeChecks()
    }

    /**
     * selectedCourses is left as it is here. onApplyFilter refills it from the course adapter
     * right after.
     */
    private fun clearFilterSelections() {
        selectedBatchIdsCache.clear()
        selectedBatches.clear()
        selectedTestTypes.clear()
        selectedTimeRange = 0
        startDate = null
        endDate = null
    }

    /**
     * Clears only the views and leaves the applied sets alone. setChecked(false) fires the change
     * listeners, which remove the codes from pendingTestTypes. clearCheck reports -1 to
     * onTimeRangeChanged, which has no branch for it, so the dates are kept.
     */
    private fun resetFilterViews() {
        batchAdapter?.clearSelection()
        courseAdapter?.clearSelection()
        offlineTestBox?.setChecked(false)
        offlineTestBox?.setSelected(false)
        onlineTestBox?.setChecked(false)
        onlineTestBox?.setSelected(false)
        practiceTestBox?.setChecked(false)
        practiceTestBox?.setSelected(false)
        subjectiveTestBox?.setChecked(false)
        subjectiveTestBox?.setSelected(false)
        try {
            timeGroup?.clearCheck()
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    /**
     * Works like the batch section, but its selection listener is set only here, and
     * allCoursesSelected is tracked apart from allSelected. courses_layout must exist or the !!
     * throws.
     */
    private fun setupCourseFilter() {
        val layoutCourses: LinearLayout =
            bottomSheetView?.findViewById<LinearLayout>(R.id.courses_layout)!!
        layoutCourses.visibility = View.VISIBLE
        val tvCoursesSelectAll: TextView? = bottomSheetView?.findViewById(R.id.tv_courses_select_all)

        tvCoursesSelectAll?.setOnClickListener{
            if (allCoursesSelected) {
                Handler().post {
                    courseAdapter?.unselectAll()
                }
                tvCoursesSelectAll.text = getString(R.string.select_all)
                allCoursesSelected = false
            } else {
                Handler().post {
                    courseAdapter?.selectAll()
                }
                tvCoursesSelectAll.text = getString(R.string.unselect_all)
                allCoursesSelected = true
            }
        }

        courseAdapter?.setSelectionListener(object : SelectionAdapter.SelectionListener {
            override fun onAllSelectedChanged(selected: Boolean) {
                allCoursesSelected = selected
                if (selected) {
                    tvCoursesSelectAll?.text = getString(R.string.unselect_all)
                } else {
                    tvCoursesSelectAll?.text = getString(R.string.select_all)
                }
            }

            override fun onCountChanged(count: Int) {
                courseCountView?.text = NumberUtils2.getCourseCountText(requireContext(), count)


            }
        })

        courseRecycler = bottomSheetView?.findViewById(R.id.rv_courses)
        courseRecycler?.isNestedScrollingEnabled = false
        courseRecycler?.adapter = courseAdapter
        courseViewMore = bottomSheetView?.findViewById(R.id.tv_courses_view_more_less)
        courseViewMore!!.setOnClickListener{
            if (courseViewMore?.text.toString() == (getString(R.string.view_more))) {
                courseViewMore?.text = getString(R.string.view_less)
            } else {
                courseViewMore?.text = getString(R.string.view_more)
            }

            courseAdapter?.toggleExpanded()
        }

        // The dialog's single show listener runs this course step after the batch step.
        courseShowListener = DialogInterface.OnShowListener { dialog->
            filtersReset = false

            // Restores the applied course ids and drops unapplied ticks.
            courseAdapter?.clearSelection()
            courseAdapter?.setSelectedIds(selectedCourses)

            if (allCoursesSelected) {
                tvCoursesSelectAll?.text = getString(R.string.unselect_all)
            } else
                tvCoursesSelectAll?.text = getString(R.string.select_all)

            if (courseAdapter!!.isExpanded()) {
                courseAdapter?.toggleExpanded()
            }

            courseViewMore?.text = getString(R.string.view_more)

            // The count shows the size of the applied course selection.
            courseCountView?.text =
                NumberUtils2.getCourseCountText(this@PerformanceFragment.requireContext(), selectedCourses.size)

            if (reloadPending) {
                resetFilterViews()
            }
        }
    }

    private fun setupDateFilter()   {
        // Routes radio changes to onTimeRangeChanged and sets the preset labels from string
        // resources. The custom button opens the pickers through its click listener instead.
        dateLayout?.visibility = View.VISIBLE
        timeGroup?.setOnCheckedChangeListener { group, checkedId ->
            onTimeRangeChanged(group, checkedId)
        }

        val radioToday: RadioButton? =
            bottomSheetView?.findViewById(R.id.radio_btn_one)
        val radioYesterday: RadioButton? =
            bottomSheetView?.findViewById(R.id.radio_btn_two)
        val radioCustomDate: RadioButton? =
            bottomSheetView?.findViewById(R.id.radio_btn_three)
        val radio1Month: RadioButton? =
            bottomSheetView?.findViewById(R.id.radio_btn_1_month)
        val radio3Months: RadioButton? =
            bottomSheetView?.findViewById(R.id.radio_btn_3_months)

        headingView?.text = getString(R.string.filter)
        radioToday?.text = getString(R.string.last_7_days)
        radioYesterday?.text = getString(R.string.last_14_days)
        radio1Month?.text = getString(R.string.last_1_month)
        radio3Months?.text = getString(R.string.last_3_months)
        radioCustomDate?.text = getString(R.string.custom_date)
        radioCustomDate?.setOnClickListener { onCustomDateClick(it) }

        try {
            // Restores an applied range when the sheet is rebuilt. Any exception is logged, not
            // thrown.
            timeGroup?.check(selectedTimeRange)
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    private fun onTimeRangeChanged(group: RadioGroup?, checkedId: Int) {
        // Each preset moves startDate back from now and leaves endDate null, while radio_btn_zero
        // removes both bounds. The custom id and -1 have no branch, so the dates stay as they
        // were.
        when (checkedId) {
            R.id.radio_btn_zero -> {
                startDate = null; endDate = null
            }
            R.id.radio_btn_one -> applyRange(-7)
            R.id.radio_btn_two -> applyRange(-14)
            R.id.radio_btn_1_month -> applyRange(-30)
            R.id.radio_btn_3_months -> applyRange(-90)
        }
    }

    private fun applyRange(days: Int) {
        // For example, days = -7 sets startCalendar to seven days before now and formats it as
        // startDate. endDate is null, so only a lower bound is sent. A month counts as 30 days and
        // three months as 90.
        startCalendar?.setTimeInMillis(System.currentTimeMillis())
        startCalendar?.add(Calendar.DAY_OF_YEAR, days)
        endCalendar?.setTimeInMillis(System.currentTimeMillis())
        startDate = dateFormat?.format(startCalendar?.time)
        endDate = null
    }

    private fun onCustomDateClick(view: View) {
        batchAdapter?.getSelectedIds()?.let {
            tempBatchIds.addAll(
                it
            )
        }
        // Dismissing the sheet runs onSheetDismissed, which restores the applied views. Afterwards
        // only the date chosen in the pickers gets applied.
        showStartDatePicker(view.id)
        filterBottomSheet.dismiss()
    }

    private fun fetchBatches() {
        // metaData.userId must be set or the !! throws.
        presenter.showTotals(metaData?.userId!!, COURSE_TYPE)
    }

    private fun applyFilters() {
        // The dates are nulled only when nothing is active, so a stored time range keeps them.
        if (!hasActiveFilters()) {
            endDate = null
            startDate = null
        }
        fetchPerformance()
    }

    fun fetchPerformance() {
        // Sends only the applied state. metaData.userId, tab.tabCategory and subTab.id must be
        // non-null or the !! throws.
        reloadPending = false
        presenter.showDetails(
            metaData?.userId!!,
            tab?.tabCategory!!,
            subTab?.id!!,
            selectedBatches,
            selectedCourses,
            startDate,
            endDate,
            selectedTestTypes
        )
    }

    private fun trackEvent(eventName: String) {
        metaData?.userId
    }

    fun fetchFilterOptions() {
        // Marks a reload as pending until the next fetchPerformance. The ids passed may be null.
        reloadPending = true
        presenter.showStats(metaData?.userId, tab?.tabCategory, subTab?.id)
    }

    fun fetchCourses() {
        presenter.showCounts(metaData?.userId!!, BATCH_TYPE)
    }

    fun collectTestTypes() {
        // Rebuilds the pending set from the boxes as shown, so Apply uses what is visible whatever
        // the listeners recorded.
        pendingTestTypes.clear()
        if (onlineTestBox?.isChecked == true) pendingTestTypes.add(1)
        if (offlineTestBox?.isChecked == true) pendingTestTypes.add(2)
        if (practiceTestBox?.isChecked == true) pendingTestTypes.add(3)
        if (subjectiveTestBox?.isChecked == true) pendingTestTypes.add(AppConstants.TestType.Subjective.value)
    }

    fun openFilterSheet(position:Int) {
        // position is not used. The sheet must already be built by setupFilters, and showing it
        // runs the section show listeners.
        trackEvent("ProfilePerformanceCourseFilterClick")
        filterBottomSheet.show()
    }

    private fun parseFilterKeys(filterList: ArrayList<SubTabFilter>) {
        // Keys match by substring, so one key can enable several sections. For example, a key
        // containing both testType and dateRange sets "Test" and "Date". Null keys are skipped,
        // and an empty list only hides the header.
        if (filterList.isEmpty()) {
            setFilterActive(false)
        }
        for (subTabFilter in filterList) {
            val key = subTabFilter.key
            if (key != null) {
                if (key.contains("dateRange")) {
                    activeFilters?.put("Date", 1)
                }
                if (key.contains("testType")) {
                    activeFilters?.put("Test", 1)
                }
            }
            if (key != null) {
                if (key.contains("batchIdColl")) {
                    activeFilters?.put("Batches", 1)
                }
            }
            if (key != null) {
                if (key.contains("courses")) {
                    activeFilters?.put("Course", 1)
                }
            }
        }
    }
}
