/*
 * Shows a batch's homework list, in pages, for tutors and students, with search, two sort orders,
 * an add-assignment action and help-video links. Arguments from newInstance are copied into
 * BatchHomeworkViewModel in onViewCreated. Each fetch result comes back through the view model's
 * LiveData and is merged into HomeworkAdapter by showHomeworkList, which passes it through
 * groupByDate to insert section headers. reloadAll clears the adapter and resets pagination before
 * fetching, so the next result is grouped from scratch. Paging, search, sorting, the refresh
 * gesture, bus events and results from launched screens all end in a fetch.
 */
package batch.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.homework.HomeworkDateItem
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.create.AddHomeworkActivity
import co.valmera.app.ui.tutor.batchdetails.homework.detail.HomeworkDetailActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import databinding.FragmentBatchAssignmentsBinding
import dialogs.ConfirmationDialog
import events.BatchCodeEvent
import events.HomeworkRefreshEvent
import extensions.toVisibility
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

class BatchAssignmentsFragment : BaseFragment(), HomeworkAdapter.Listener {

    companion object {
        private const val PARAM_BATCH_ID = "PARAM_BATCH_ID"
        private const val PARAM_BATCH_CODE = "PARAM_BATCH_CODE"
        private const val PARAM_BATCH_NAME = "PARAM_BATCH_NAME"
        private const val PARAM_BATCH_OWNER_ID = "PARAM_BATCH_OWNER_ID"
        private const val PARAM_COOWNER_SETTINGS = "param_coowner_settings"

        /**
         * Batch id and owner id are stored as plain ints; onViewCreated reads both back with -1 as
         * the default, and an owner id of -1 makes hasHomeworkPermission return true.
         */
        fun newInstance(
            batchCode: String?,
            batchName: String?,
            batchId: Int,
            batchOwnerId: Int,
            settings: BatchCoownerSettings?
        ): BatchAssignmentsFragment {
            val args = Bundle()
            args.putString(PARAM_BATCH_CODE, batchCode)
            args.putString(PARAM_BATCH_NAME, batchName)
            args.putInt(PARAM_BATCH_OWNER_ID, batchOwnerId)
            args.putInt(PARAM_BATCH_ID, batchId)
            args.putParcelable(PARAM_COOWNER_SETTINGS, settings)
            val frag = BatchAssignmentsFragment()
            frag.arguments = args
            return frag
        }
    }

    /**
     * Must be implemented by the hosting activity, since onAttach throws otherwise; the fragment
     * asks it whether the homework screen is visible and tells it when the add-assignment row
     * scrolls on or off screen.
     */
    interface Listener {
        fun isHomeworkScreenVisible(): Boolean
        fun isAdded(): Boolean
        fun onAddStudentsRequested()
        fun onBottomVisibilityChanged(show: Boolean)
    }

    private lateinit var binding: FragmentBatchAssignmentsBinding

    private var adapter: HomeworkAdapter? = null
    private var listener: Listener? = null
    private var searchSubject: PublishSubject<String>? = null

    /**
     * Starts true, so before the first result arrives the add action takes the add-homework path
     * rather than the no-students path; showHomeworkList sets it from each result's student count.
     */
    private var hasStudents: Boolean = true
    /**
     * Taken from the latest result and passed to AddHomeworkActivity as PARAM_TOTAL_STU.
     */
    private var totalStudents: Int = 0
    private var assignmentHelpVideo: HelpVideoData? = null

    private val disposables = CompositeDisposable()

    private var assignmentSortMenu: PopupMenu? = null

    private var batchOwnerId: Int = 0
    private var batchName: String? = null
    private lateinit var viewModel: BatchHomeworkViewModel

    /**
     * Registered as a property initializer because the activity-result API must be set up before
     * the fragment is started; every screen launched from here refreshes the list only when it
     * returns RESULT_OK.
     */
    private val homeworkLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                refreshList()
            }
        }

    /**
     * True when there is no owner id in the arguments, when no co-owner settings are set, when the
     * current user owns the batch, or when the settings grant homework management.
     */
    private fun hasHomeworkPermission(): Boolean {
        return batchOwnerId == -1 || viewModel.getCoownerSettings() == null || viewModel.isBatchOwner(batchOwnerId) || viewModel.getCoownerSettings()?.homeworkManagementPermission == AppConstants.YesNoFlag.YES.value
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBatchAssignmentsBinding.inflate(inflater, container, false)
        val view = binding.root
        // Runs injection first, so vmFactory is ready before the ViewModelProvider call below.
        setupBinding(view)
        val factory = vmFactory
        viewModel = ViewModelProvider(
            this,
            factory
        )[BatchHomeworkViewModel::class.java]
        viewModel.base = requireActivity() as BaseActivity
        return view
    }

    override fun onViewCreated(view: View) {
        // Restored here because onDestroyView clears the listener, while onAttach does not run
        // again when only the view is recreated.
        listener = context as? Listener
        setupSearch()
        // Arguments go into the view model before the adapter, scroll listener and LiveData
        // observer are set up, so the first fetch has the batch code, id and settings.
        viewModel.setBatchCode(arguments?.getString(PARAM_BATCH_CODE))
        viewModel.setCoownerSettings(arguments?.getParcelable<BatchCoownerSettings>(PARAM_COOWNER_SETTINGS))
        viewModel.setBatchId(arguments?.getInt(PARAM_BATCH_ID, -1) ?: -1)
        batchOwnerId = arguments?.getInt(PARAM_BATCH_OWNER_ID, -1) ?: -1
        batchName = arguments?.getString(PARAM_BATCH_NAME)
        binding.llAddAssignment.visibility = toVisibility(viewModel.isCurrentUserTutor())
        val isTutor = viewModel.isCurrentUserTutor()
        val itemsList: ArrayList<HomeworkDateItem> = ArrayList()
        adapter = HomeworkAdapter(
            this,
            isTutor,
            itemsList
        )
        binding.rvHomework.setHasFixedSize(true)
        binding.rvHomework.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHomework.adapter = adapter
        ViewCompat.setNestedScrollingEnabled(binding.rvHomework, false)
        // Submission date is the default sort, which makes groupByDate group by category until the
        // user picks the created-date option.
        viewModel.setSortBy(AppConstants.SortBy.SUBMISSION_DATE.value)

        binding.nestedScrollView.viewTreeObserver
            .addOnScrollChangedListener {
                if (listener?.isHomeworkScreenVisible() == true) {
                    // Load the next page once the list has been scrolled to its bottom
                    val diff = binding.nestedScrollView.findViewById<View>(R.id.rv_homework)
                        .run { bottom - (binding.nestedScrollView.height + binding.nestedScrollView.scrollY) }
                    // The gap is zero only when the list's bottom edge meets the bottom of the
                    // visible area; for example a list bottom of 2400 px, a scroll view height of
                    // 1800 and scrollY of 600 gives 0 and loads the next page.
                    if (diff == 0) {
                        if (!viewModel.isLoading()) {
                            if (viewModel.hasMoreItems()) {
                                // Marking loading before the fetch stops later scroll callbacks at
                                // the same position from starting a second request for the same
                                // page.
                                viewModel.setLoading(true)
                                viewModel.fetchHomework()
                            }
                        }
                    }
                    val scrollBounds = Rect()
                    binding.nestedScrollView.getHitRect(scrollBounds)
                    // The host is told false while the inline add-assignment row is on screen and
                    // true once it has scrolled out of view.
                    if (binding.llAddAssignment.getLocalVisibleRect(scrollBounds)) {
                        listener?.onBottomVisibilityChanged(false)
                    } else {
                        listener?.onBottomVisibilityChanged(true)
                    }
                }
            }

        binding.swipeRefreshLayout.setOnRefreshListener {
            // hasContent is the inverse of the refresh indicator, so the list reloads only while
            // the layout reports it is refreshing.
            if (!hasContent()) {
                refreshList()
            }
        }
        showHelpVideo()
        subscribeToEvents()
        observeHomeworkData()
        setupSortMenu()

        binding.layoutSearch.ivSearch.setOnClickListener { if (binding.layoutSearch.searchView.isIconified) {
            binding.layoutSearch.tvSearchTitle.visibility = View.GONE
            binding.layoutSearch.searchView.isIconified = false
        } }
        binding.tvAddAssignment.setOnClickListener { showAddAssignmentOption() }
        binding.btnAddAssignmentEmpty.setOnClickListener { showAddAssignmentOption() }
        binding.layoutSearch.ivSort.setOnClickListener { assignmentSortMenu?.show() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is Listener) {
            context
        } else {
            // The host must implement Listener; attaching to any other context fails at once.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroyView() {
        // Cleared so scroll and click callbacks that fire after the view is gone cannot reach the
        // host.
        listener = null
        // clear(), not dispose(): the view's subscriptions end, and setupViews can add new ones
        // when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * Tutors open the tutor detail screen only with homework permission; students get a message
     * for items in the upcoming category (matched without regard to case) and the student detail
     * screen for every other item.
     */
    override fun onItemClick(homeworkDate: HomeworkDateItem?) {
        if (listener?.isAdded() == true) {
            if (viewModel.isCurrentUserTutor()) {
                if (hasHomeworkPermission()) {
                    val intent = Intent(activity, HomeworkDetailActivity::class.java).apply {
                        putExtra(PARAM_BATCH_CODE, viewModel.getBatchCode())
                        putExtra("PARAM_HOMEWORK_ID", homeworkDate?.id)
                        putExtra(PARAM_BATCH_ID, viewModel.getBatchId())
                    }
                    homeworkLauncher.launch(intent)
                } else {
                    showToast(R.string.faculty_access_error)
                }
            } else {
                if (homeworkDate?.category.equals("upcoming", true)) {
                    showMessage(getString(R.string.Assignment_not_started))
                } else {
                    val intent = Intent(activity, StudentHomeworkDetailActivity::class.java).apply {
                        putExtra(PARAM_BATCH_ID, viewModel.getBatchId())
                        putExtra("PARAM_HOMEWORK_ID", homeworkDate?.id)
                    }
                    homeworkLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Public, so callers can tell whether a refresh is in progress; false while the indicator is
     * showing.
     */
    fun hasContent() = !binding.swipeRefreshLayout.isRefreshing

    override fun showLoading() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Does nothing when called before the view model and adapter exist; otherwise reloads from the
     * first page and marks the data as loaded.
     */
    override fun loadData() {
        if (this::viewModel.isInitialized && adapter != null) {
            reloadAll()
            setDataLoaded(true)
        }
    }

    /**
     * Lets the host replace co-owner settings after creation, which changes later permission
     * checks; the view model is lateinit, so this must be called only after onCreateView.
     */
    fun setCoownerSettings(it: BatchCoownerSettings?) {
        viewModel.setCoownerSettings(it)
    }

    private fun observeHomeworkData() {
        // Bound to the view lifecycle, so the observer is removed with the view and re-added when
        // onViewCreated runs again.
        viewModel.getHomeworkLiveData().observe(viewLifecycleOwner) { it ->
            when (it.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> {
                    hideLoading()
                    // Only this exception message shows an error text; any other error just hides
                    // the refresh indicator.
                    if (it.exception?.message == "HOMEWORK_DATA_ERROR") {
                        showMessage(getString(R.string.error_occurred))
                    }
                }
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    it.data?.let { result ->
                        showHomeworkList(result.homework, result.totalStudentsInBatch)
                    }
                }
                else -> {}
            }
        }
    }

    private fun subscribeToEvents() {
        // Added to disposables, so the bus subscription ends in onDestroyView and is made again on
        // the next onViewCreated.
        disposables.add(
            requireActivity().applicationContext
                .let { it as ValmeraApplication }
                .getRxBus()
                .toObservable()
                .subscribe { event ->
                    if (event is HomeworkRefreshEvent) {
                        // The loaded flag is reset before reloading so the base class sees the
                        // data as stale while the new fetch is running.
                        setDataLoaded(false)
                        reloadAll()
                    }
                    if (event is BatchCodeEvent) {
                        viewModel.setBatchCode(event.batchCode)
                    }
                }
        )
    }

    private fun setupBinding(rootView: View) {
        getFragmentComponent().inject(this)
        setRootView(rootView as ViewGroup)
    }

    private fun showHelpVideo() {
        // Picks the first non-null help video of the add-assignment type; when the view model
        // returns no list, the help-video row keeps the visibility set in its layout.
        val helpVideos = viewModel.getHelpVideo()
        if (helpVideos != null) {
            for (helpVideo in helpVideos) {
                if (helpVideo != null && helpVideo.type == AppConstants.HelpVideoType.ADD_ASSIGNMENT.value) {
                    this.assignmentHelpVideo = helpVideo
                    break
                }
            }
            if (assignmentHelpVideo != null && viewModel.isCurrentUserTutor()) {
                binding.layoutHelpVideo.tvHelpVideoText.text = assignmentHelpVideo?.buttonText
            }
            binding.layoutHelpVideo.llHelpVideo.visibility =
                toVisibility(assignmentHelpVideo != null && viewModel.isCurrentUserTutor())
            binding.layoutHelpVideo.llHelpVideo.setOnClickListener {
                assignmentHelpVideo?.let { it1 -> DeeplinkNavigator.openHelpVideo(requireContext(), it1) }
            }
        }
    }

    private fun setupSearch() {
        (binding.layoutSearch.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate))
            .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        // The debounce emits a query only after 750 ms without typing, so typing "abc" quickly
        // triggers a single search for "abc" instead of three.
        searchSubject = PublishSubject.create()
        searchSubject?.debounce(
            750,
            TimeUnit.MILLISECONDS
        )?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.let {
                disposables.add(
                    it.subscribe(
                        {
                            // Trimming drops every character up to the space character at both
                            // ends, so a query of only spaces clears the search text and the full
                            // list is reloaded.
                            val keyword: String? = it?.trim { c -> c <= ' ' }
                            if (!TextUtils.isEmpty(keyword)) {
                                viewModel.setSearchText(keyword)
                                refreshList()
                            } else {
                                viewModel.setSearchText(null)
                                refreshList()
                            }
                        },
                        Throwable::printStackTrace
                    )
                )
            }
        // Returning false lets SearchView carry out its own close handling after the title is
        // shown again.
        binding.layoutSearch.searchView.setOnCloseListener {
            binding.layoutSearch.tvSearchTitle.visibility = View.VISIBLE
            false
        }
        binding.layoutSearch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            // Every text change, including clearing, goes through the debounced subject rather
            // than reloading directly.
            override fun onQueryTextChange(query: String): Boolean {
                searchSubject?.onNext(query)
                return true
            }
        })
        binding.layoutSearch.searchView.setOnSearchClickListener {
            binding.layoutSearch.tvSearchTitle.visibility = View.GONE
        }
        binding.layoutSearch.searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                if (binding.layoutSearch.searchView.query.toString().isEmpty()) {
                    binding.layoutSearch.searchView.onActionViewCollapsed()
                    binding.layoutSearch.tvSearchTitle.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupSortMenu() {
        assignmentSortMenu = PopupMenu(
            activity,
            binding.layoutSearch.ivSort
        )
        assignmentSortMenu?.menuInflater?.inflate(
            R.menu.menu_batches_sort_assignments,
            assignmentSortMenu?.menu
        )
        // Each option stores the new sort and reloads from the first page, since headers built
        // under the old sort would not match; unknown items return false so they are not treated
        // as handled.
        assignmentSortMenu?.setOnMenuItemClickListener { item ->
            var result = true
            when (item.itemId) {
                R.id.sort_option_date_created -> {
                    viewModel.setSortBy(AppConstants.SortBy.CREATED_AT.value)
                    reloadAll()
                }
                R.id.sort_option_submission_date -> {
                    viewModel.setSortBy(AppConstants.SortBy.SUBMISSION_DATE.value)
                    reloadAll()
                }
                else -> result = false
            }
            result
        }
    }

    // Inserts a header item wherever the month (or category) changes between consecutive items
    private fun groupByDate(
        lastItem: HomeworkDateItem?,
        itemsList: ArrayList<HomeworkDateItem>?
    ): ArrayList<HomeworkDateItem> {
        // With created-date sort, headers are month labels from formatDate; otherwise they are the
        // category text. Categories A, A, B on a first page give header A, item, item, header B,
        // item.
        val items = ArrayList<HomeworkDateItem>()
        val isSortCreatedBy = viewModel.getSortBy()
            .run { equals(AppConstants.SortBy.CREATED_AT.value, true) }
        println("isSortCreatedBy: $isSortCreatedBy")
        itemsList?.forEachIndexed { index, homeworkDate ->
            val prevItem: HomeworkDateItem?
            if (lastItem == null && index == 0) {
                val date = if (isSortCreatedBy) {
                    formatDate(itemsList[index].createdAt)
                } else {
                    itemsList[index].category
                }
                items.add(HomeworkDateItem(true, date))
                items.add(itemsList[index])
            } else {
                // On later pages the adapter's last item is compared with the first new item, so
                // when both share a month or category no header is repeated and the group
                // continues across the page boundary.
                prevItem = if (index == 0) {
                    lastItem
                } else {
                    itemsList[index.minus(1)]
                }
                if (isSortCreatedBy) {
                    if (prevItem != null && formatDate(homeworkDate.createdAt) != formatDate(
                            prevItem.createdAt
                        )
                    ) {
                        items.add(HomeworkDateItem(true, formatDate(homeworkDate.createdAt)))
                    }
                } else {
                    if (prevItem != null && homeworkDate.category != prevItem.category) {
                        items.add(HomeworkDateItem(true, homeworkDate.category))
                    }
                }
                items.add(homeworkDate)
            }
        }
        return items
    }

    private fun showAddAssignmentOption() {
        // Nothing in the app adds students to a batch, so the dialog only tells there are none.
        val alertDialog = ConfirmationDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.no_student_in_batch_to_allot_assignment),
            getString(R.string.ok), object : ConfirmationDialog.ButtonListener {
                override fun onNegativeClick(dialogType: Int) {}
                override fun onPositiveClick(dialogType: Int) {}
            },
            true,
            getString(R.string.cancel_caps),
            false
        )
        if ((listener?.isAdded() == true)) {
            // When the batch has students, an analytics event with batch id, tutor id and, when
            // known, batch name is sent before the permission check, so it is recorded even when
            // access is then refused.
            if (hasStudents) {
                val eventParams: HashMap<String, Any> = HashMap()
                eventParams["batch_id"] = viewModel.getBatchId()
                batchName?.let { eventParams["batch_name"] = it }
                eventParams["tutor_id"] = viewModel.getCurrentUser().tutorId
                WebEngageCentrailzedEvents.triggerWebEngageEvent(
                    "batch_assignment_add_click",
                    eventParams, requireContext()
                )

                if (hasHomeworkPermission()) {
                    val intent = Intent(activity, AddHomeworkActivity::class.java).apply {
                        putExtra(PARAM_BATCH_ID, viewModel.getBatchId())
                        putExtra(PARAM_BATCH_CODE, viewModel.getBatchCode())
                        putExtra(PARAM_BATCH_NAME, batchName)
                        putExtra("PARAM_TOTAL_STU", totalStudents)
                    }
                    homeworkLauncher.launch(intent)
                } else {
                    showToast(R.string.faculty_access_error)
                }
            } else {
                // With no students, only the owner or a co-owner with student management
                // permission sees the dialog; everyone else gets the access error.
                if (!viewModel.isBatchOwner(batchOwnerId) && viewModel.getCoownerSettings()?.studentManagementPermission != AppConstants.YesNoFlag.YES.value) {
                    showError(R.string.faculty_access_error)
                } else {
                    if (!alertDialog.isShowing) {
                        alertDialog.show()
                    }
                }
            }
        }
    }

    private fun showHomeworkList(items: ArrayList<HomeworkDateItem>?, totalStudentsCount: Int) {
        // The sort type is set before items are added, so new rows are shown under the current
        // sort.
        adapter?.setSortType(viewModel.getSortBy())
        // An empty adapter means this is the first page after a reload, so grouping starts with no
        // previous item and the first item gets a header.
        if (adapter?.itemCount == 0) {
            adapter?.addItems(groupByDate(null, items))
        } else {
            adapter?.addItems(groupByDate(adapter?.getLastItem(), items))
        }
        totalStudents = totalStudentsCount

        // Counted after adding, so the empty state appears only when the list is still empty after
        // this result.
        if (adapter?.let { it.itemCount } == 0) {
            binding.llNoAssignment.visibility = View.VISIBLE
            // Search and add controls are hidden only when no search text is set, so a search that
            // finds nothing still leaves the search box available to change it.
            if (TextUtils.isEmpty(viewModel.getSearchText())) {
                binding.layoutSearch.ivSearch.visibility = View.GONE
                binding.llAddAssignment.visibility = View.GONE
            }
            binding.tvNoAssignment.setText(if (binding.layoutSearch.searchView.query.isNotEmpty()) R.string.no_assignment_found else R.string.no_assignment)
            binding.tvEmptyHint.visibility =
                toVisibility(viewModel.isCurrentUserTutor() && binding.layoutSearch.searchView.query.isEmpty())
            binding.btnAddAssignmentEmpty.visibility =
                toVisibility(viewModel.isCurrentUserTutor() && binding.layoutSearch.searchView.query.isEmpty())
        } else {
            binding.llNoAssignment.visibility = View.GONE
            binding.layoutSearch.ivSearch.visibility = View.VISIBLE
            binding.llAddAssignment.visibility = toVisibility(viewModel.isCurrentUserTutor())
        }
        // Updated after the list, and read by showAddAssignmentOption to choose between adding
        // homework and the no-students path.
        hasStudents = totalStudentsCount > 0
    }

    private fun refreshList() {
        reloadAll()
    }

    /**
     * Order matters: the adapter is cleared and pagination reset before the fetch, so the result
     * is treated as a first page and grouped from scratch.
     */
    private fun reloadAll() {
        adapter?.clearItems()
        viewModel.resetPagination()
        viewModel.fetchHomework()
    }

    private fun formatDate(date: String?): String? {
        // Turns an ISO UTC timestamp into a month-and-year label in lower case with the root
        // locale; headers compare these strings, so two items from the same month always share one
        // header.
        return DateUtils2.convertDateFormat(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM yyyy")
            ?.lowercase(Locale.ROOT)
    }
}
