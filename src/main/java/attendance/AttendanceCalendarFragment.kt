/*
 * Shows a horizontal strip of days for a batch and, for the chosen day, a list of class timings
 * from which attendance is marked. The fragment is the view for AttendancePresenter: every user
 * action (day strip tap, date picker, filter sheet, debounced search, pull-to-refresh, scrolling
 * to the end) ends in presenter.updateDay with the batch id and the current search text, and the
 * presenter answers through showSelection or showDayState. The parent context must implement
 * BatchListener, which supplies the batch, its active state and the add-students action.
 * Dependencies are injected in onCreateView, so the presenter is ready before onViewCreated
 * selects today and builds the adapters. Bus events only set flags, which onResume later turns
 * into a reload or a rebuild of the date strip.
 */
package attendance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import calendar.DayStripAdapter
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.videostore.editCourse.FilterOptionsAdapter
import co.valmera.app.ui.custom.ScrollCenterLayoutManager
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.ViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.FragmentAttendanceCalendarBinding
import decoration.SpacingDecoration
import dialogs.ConfirmationDialog
import app.picker.CouponDiscountModel
import events.RefreshEvent
import events.StatsRefreshEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AttendanceCalendarFragment : BaseFragment(), CalendarDayView {

    companion object {
        /**
         * Request code used by both attendance launches; onActivityResult reloads the day only
         * when this code comes back with RESULT_OK.
         */
        private const val REQUEST_UPDATE_ATTENDANCE = 66

        // Creates a new instance of the fragment with bundled arguments
        fun newInstance(coownerSettings: BatchCoownerSettings): AttendanceCalendarFragment {
            val fragment = AttendanceCalendarFragment()
            fragment.arguments = Bundle().apply {
                // The key matches the one onAttach reads back, so settings passed here are
                // restored whenever the fragment attaches.
                putParcelable("param_coowner_settings", coownerSettings)
            }
            return fragment
        }
    }

    @Inject
    lateinit var presenter: AttendancePresenter

    lateinit var binding: FragmentAttendanceCalendarBinding
    private var timingAdapter: TimingAdapter? = null
    private var dateAdapter: DayStripAdapter? = null
    private lateinit var filterBottomSheetDialog: BottomSheetDialog
    private var coownerSettings: BatchCoownerSettings? = null

    /**
     * Both formats use the default locale; dayNameFormat gives the short day name for the strip
     * model and dateFormat gives the yyyy-MM-dd string that the presenter and AttendanceActivity
     * receive.
     */
    private val dayNameFormat = SimpleDateFormat("EEE", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Set by bus events and consumed in onResume, so several events received while the fragment is
     * in the background collapse into a single reload.
     */
    private var needsRefresh: Boolean = false
    private var busSubscription: Disposable? = null
    /**
     * hasTimings and hasStudentsAddedLater come from the counts in showSelection; until the first
     * result arrives, hasTimings is false and hasStudentsAddedLater is true, so a mark-attendance
     * tap shows the students-added-later message.
     */
    private var hasTimings: Boolean = false
    private var hasStudentsAddedLater: Boolean = true

    // For search functionality
    private var searchText: String? = ""
    /**
     * Receives every query change; setupSearch debounces it before any reload is triggered.
     */
    private var searchSubject: io.reactivex.subjects.PublishSubject<String>? = null
    private var searchDisposables: CompositeDisposable? = null
    private var needsStatsRefresh: Boolean = false
    /**
     * Off by default; onError forwards errors to the base class only after setErrorsEnabled(true).
     */
    private var showErrors: Boolean = false

    // Listener interface to communicate with the parent activity/fragment
    interface BatchListener {
        fun getBatch(): BatchList?
        fun onAddStudentsRequested()
        fun isBatchActive(): Boolean
    }

    private var listener: BatchListener? = null

    // Checks if the user can take attendance
    private fun canTakeAttendance(): Boolean {
        // Evaluated fresh on every call: true when presenter.isDaySelected returns true for the
        // batch owner id (-1 when there is no batch), or when the co-owner settings carry the YES
        // flag value for attendance permission. Null settings make the second part false.
        val isDayInactive = presenter.isDaySelected(listener?.getBatch()?.ownerId ?: -1)
        return isDayInactive || coownerSettings?.attendancePermission == AppConstants.YesNoFlag.YES.value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAttendanceCalendarBinding.inflate(inflater, container, false)

        // Injection happens here rather than in onViewCreated, so the presenter is attached before
        // any view setup or refreshData call reaches it.
        injectDependencies()
        return binding.root
    }

    fun setErrorsEnabled(enabled: Boolean) {
        showErrors = enabled
    }

    fun injectDependencies() {
        getFragmentComponent().inject(this)
        presenter.attachView(this)
    }

    /**
     * Only replaces the stored settings; later permission checks read the new value, but the flag
     * TimingAdapter received at construction is not recomputed.
     */
    fun updateCoownerSettings(coownerSettings: BatchCoownerSettings) {
        this.coownerSettings = coownerSettings
    }

    // Initializes the date picker and handles date selection
    private fun openDatePicker() {
        val datePicker = CouponDiscountModel()

        val selectedDay = presenter.getSelectedDay()

        // Pre-selects the currently selected day in the picker; when that day is null or does not
        // parse, setDate is skipped. Calendar.MONTH is zero-based, and onDateSelected receives the
        // same convention back.
        presenter.parseDate(
            selectedDay?.date,
            "yyyy-MM-dd"
        )?.let {
            datePicker.setDate(
                it.get(Calendar.YEAR),
                it.get(Calendar.MONTH),
                it.get(Calendar.DAY_OF_MONTH)
            )
        }
        // The upper bound is now plus 1000 ms, which keeps today inside the allowed range.
        datePicker.setMaxDate(Calendar.getInstance().timeInMillis + 1000)
        val parseDate = presenter.parseDate(
            listener?.getBatch()?.createdDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        )
        // The lower bound is the batch creation time when it lies in the past, else now; a batch
        // created last month allows any day since then, while a future creation time makes the
        // range start now. If the creation date is missing or fails to parse, no minimum is set.
        parseDate?.let {
            if (it.timeInMillis < Calendar.getInstance().timeInMillis) {
                datePicker.setMinDate(it.timeInMillis)
            } else {
                datePicker.setMinDate(Calendar.getInstance().timeInMillis)
            }
        }

        datePicker.setOnDateSetListener { year, month, day ->
            onDateSelected(year, month, day)
        }
        datePicker.show(childFragmentManager, CouponDiscountModel.TAG)
    }

    // Handles selection of a new date from the date picker
    private fun onDateSelected(year: Int, month: Int, day: Int) {
        // Starts from the current instant and overwrites only year, month and day, so the time of
        // day stays as now; the formatted strings below depend only on the date.
        val newDate = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, day)
        }

        // Built the same way as today's model in onViewCreated.
        val selectedModel = VerticalDayModelSelected(
            dayNameFormat.format(newDate.time),
            newDate.get(Calendar.DAY_OF_MONTH),
            dateFormat.format(newDate.time),
            false
        )
        presenter.onDaySelected(selectedModel)
        // The strip is rebuilt so its selected index is recomputed from the presenter's new day;
        // the returned index drives the smooth scroll.
        val index = refreshDateStrip()
        index?.let {
            binding.rvDates.smoothScrollToPosition(it)
        }

        val batchId = listener?.getBatch()?.let {
            it.batchId
        } ?: -1

        // Passes true as the second argument, as refreshData does; the other user-driven reloads
        // pass false.
        presenter.updateDay(batchId, true, true, searchText)
    }

    // Subscribes to the event bus to listen for data refresh requests
    private fun subscribeToEvents() {
        busSubscription = CompositeDisposable()

        // Holds a single subscription to the application's Rx bus for the view's lifetime;
        // onDestroyView disposes it. Each event goes to onBusEvent, which only sets flags.
        busSubscription = (requireActivity().applicationContext as ValmeraApplication)
            .getRxBus()
            .toObservable()
            .subscribe {
                onBusEvent(it)
            }
    }

    private fun onBusEvent(event: Any) {
        // Any other event type is ignored; the flags set here are acted on in onResume.
        if (event is RefreshEvent) {
            needsRefresh = true
        }
        if (event is StatsRefreshEvent) {
            needsStatsRefresh = true
        }
    }

    // Handles filter selection
    private fun onFilterSelected(list: ArrayList<NameId>, categoryId: String?) {
        // categoryId must be non-null because of the !! below. The label lookup compares the
        // option id as text, so "1" picks the my-classes label and "0" the all-classes one; an
        // unknown id clears the label.
        filterBottomSheetDialog.dismiss()
        presenter.showMessage(categoryId!!)
        binding.tvFilter.text = list.find { it.id.toString() == categoryId }?.name ?: ""

        val batchId = listener?.getBatch()?.let {
            it.batchId
        } ?: -1

        // Reloads the current day with the current search text once the filter choice has been
        // handed to the presenter.
        presenter.updateDay(batchId, false, true, searchText)
    }

    private fun onFilterCloseClicked(it: View?) {
        filterBottomSheetDialog.dismiss()
    }

    // Sets up the search functionality
    private fun setupSearch() {
        // The support SearchView's inner plate is recolored white; the cast throws if the layout
        // lacks that id.
        val plate = binding.searchView.findViewById(androidx.appcompat.R.id.search_plate) as View
        plate.setBackgroundColor(
            resources.getColor(R.color.white)
        )

        // This listener is replaced later in onViewCreated by onSearchBarClicked, which does the
        // same thing.
        binding.ivSearch.setOnClickListener(this::onSearchIconClicked)
        searchSubject = io.reactivex.subjects.PublishSubject.create()
        val disposables = CompositeDisposable()
        searchDisposables = disposables

        // debounce waits for 750 ms without new text, so typing "math" quickly emits one query
        // instead of four; results move to the main thread before touching views and the
        // presenter. Errors are only printed, and an error ends this subscription.
        val observable = searchSubject!!
            .debounce(750, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        disposables.add(
            observable.subscribe({
                // The trimmed text is stored so every later reload (date change, filter, refresh,
                // paging) reuses the same query.
                searchText = it?.trim()
                val batchId = listener?.getBatch()?.let {
                    it.batchId
                } ?: -1
                presenter.updateDay(batchId, false, true, searchText)
            }, Throwable::printStackTrace)
        )

        binding.searchView.setOnCloseListener(this::onSearchClosed)

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves submit handling to SearchView; the text has already
                // flowed through onQueryTextChange.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every change is pushed, including clearing the field, so an emptied query leads
                // to a reload with empty search text.
                searchSubject?.onNext(newText)
                return true
            }
        })
    }

    private fun onSearchIconClicked(it: View?) {
        // Expands the search view only when it is collapsed, hiding the header so the search field
        // takes its place.
        if (binding.searchView.isIconified) {
            binding.layoutHeader.visibility = View.GONE
            binding.searchView.isIconified = false
        }
    }

    private fun onSearchClosed(): Boolean {
        // Returning false lets SearchView still perform its default close handling.
        binding.layoutHeader.visibility = View.VISIBLE
        return false
    }

    // Refreshes the date strip with the current dates
    private fun refreshDateStrip(): Int? {
        // The selected-day label is set first; an empty string is formatted when no day is
        // selected.
        binding.tvSelectedDate.text = presenter.formatLabel(presenter.getSelectedDay()?.date ?: "")

        // A new adapter is created on each call from the batch creation date, with days supplied
        // by presenter.getDaysFor; without a batch or creation date dateAdapter becomes null and
        // the strip is emptied.
        dateAdapter = listener?.getBatch()?.createdDate?.let {
            DayStripAdapter(
                activity,
                presenter.getDaysFor(
                    DateUtils.stringToDate(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                )
            )
        }

        // The index from presenter.countSelected becomes the adapter's selected position and is
        // returned so callers can scroll to it; it is null when there is no adapter.
        val index = dateAdapter?.items?.let { presenter.countSelected(it) }
        index?.let { dateAdapter?.setSelectedIndex(it) }
        dateAdapter?.setOnItemClickListener(this::onDateItemClicked)
        binding.rvDates.adapter = dateAdapter
        return index
    }

    // Handles clicks on a date item in the date strip
    private fun onDateItemClicked(index: Int) {
        // The clicked item is cast to VerticalDayModelSelected; a null item skips the presenter
        // update and clears the date label, but the scroll and reload still run.
        val item = dateAdapter?.items?.get(index) as VerticalDayModelSelected?
        item?.let {
            presenter.onDaySelected(it)
        }

        binding.rvDates.smoothScrollToPosition(index)
        binding.tvSelectedDate.text = item?.date?.let { presenter.formatLabel(it) }
        val batchId = listener?.getBatch()?.let {
            it.batchId
        } ?: -1

        presenter.updateDay(batchId, false, true, searchText)
    }

    // Handles focus changes for the search view
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        // Collapses the search view on focus loss only when the query is empty, so a typed query
        // stays visible.
        if (!hasFocus) {
            if (binding.searchView.getQuery().toString().length == 0) {
                binding.searchView.onActionViewCollapsed()
                binding.layoutHeader.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the filter sheet once per view; onFilterButtonClicked only shows it and onDestroyView
     * dismisses it.
     */
    fun setupFilterBottomSheet() {
        filterBottomSheetDialog = BottomSheetDialog(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.layout_attendance_filter_bottom_sheet, null)
        val rvCategories = dialogView.findViewById<RecyclerView>(R.id.rv_categories)
        val ivClose = dialogView.findViewById<ImageView>(R.id.close)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)

        tvTitle.text = getString(R.string.filter)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Option ids are 1 for my classes and 0 for all classes; onFilterSelected maps the chosen
        // id back to its label.
        val list = arrayListOf<NameId>().apply {
            add(NameId(getString(R.string.my_classes_caps), 1))
            add(NameId(getString(R.string.all_classes_caps), 0))
        }

        val myClassesAdapter =
            FilterOptionsAdapter(context, list, false) { categoryId ->
                onFilterSelected(list, categoryId)
            }
        rvCategories.layoutManager = layoutManager
        rvCategories.adapter = myClassesAdapter

        ivClose.setOnClickListener(this::onFilterCloseClicked)
        filterBottomSheetDialog.setContentView(dialogView)
    }

    override fun onViewCreated(view: View) {
        // onAttach already sets the listener, but onDestroyView clears it, so it is read again
        // here when the view is recreated.
        listener = context as? BatchListener
        setupFilterBottomSheet()

        val todayCalendar = Calendar.getInstance()
        val dayName = dayNameFormat.format(todayCalendar.time)
        val dayNumber = todayCalendar.get(Calendar.DAY_OF_MONTH)
        val fullDate = dateFormat.format(todayCalendar.time)
        val todayModel = VerticalDayModelSelected(dayName, dayNumber, fullDate, false)

        // Today is selected before the timing adapter and the date strip are built, since both
        // read the presenter's selected state.
        presenter.onDaySelected(todayModel)

        binding.rvTimings.layoutManager = LinearLayoutManager(context)

        // canTakeAttendance is evaluated once here for the adapter; click handlers evaluate it
        // again each time.
        timingAdapter = TimingAdapter(
            requireContext(),
            presenter.getSelectedDays(),
            canTakeAttendance()
        ).apply {
            setListener(this@AttendanceCalendarFragment)
        }

        binding.apply {
            rvTimings.adapter = timingAdapter
            rvTimings.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The position after the last visible one is compared with the item count:
                    // with 10 items and index 9 as last visible, 9 + 1 equals 10 and the next
                    // request is made. Paging is skipped in multi-select mode and when the
                    // presenter is not editable; showSelection clears that editable flag.
                    var pastVisibleItem: Int =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val adapter = binding.rvTimings.adapter
                    if (adapter != null) {
                        pastVisibleItem++
                        // Loads the next page once the last item is reached
                        if (pastVisibleItem == adapter.itemCount && !presenter.isMultiSelect() && presenter.isEditable()) {
                            val batchId = listener?.getBatch()?.let {
                                it.batchId
                            } ?: -1

                            // Only this call passes false as the last argument; every other reload
                            // passes true.
                            presenter.updateDay(batchId, false, false, searchText)
                        }
                    }
                }
            })
        }

        binding.apply {
            rvDates.setHasFixedSize(true)
            rvDates.layoutManager = ScrollCenterLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false
            )

            rvDates.addItemDecoration(
                SpacingDecoration(
                    ViewUtils.dpToPx(16f),
                    0
                )
            )
        }

        // The first scroll to the selected day is instant, while later date changes use smooth
        // scrolling.
        val index = refreshDateStrip()
        index?.let {
            binding.rvDates.scrollToPosition(it)
        }

        binding.layoutDatePicker.setOnClickListener(this::onDatePickerClicked)
        binding.layoutFilter.setOnClickListener(this::onFilterButtonClicked)
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested)

        // Search is wired after the date strip; the click listeners set at the end of this method
        // replace the icon listener set inside setupSearch.
        setupSearch()

        binding.apply {
            // The empty layout is prepared once here; showSelection and showDayState later switch
            // its title and action visibility depending on the search text.
            layoutEmpty.ivEmpty.setImageResource(R.drawable.ic_attendance)
            layoutEmpty.tvEmptyTitle.text = getString(R.string.all_empty_here)
            layoutEmpty.tvEmptySubtitle.text = getString(R.string.looks_like_you_dont_have_classes)
            layoutEmpty.tvEmptyAction.text = getString(R.string.mark_attendance)
            layoutEmpty.tvEmptyAction.visibility = View.VISIBLE
            layoutEmpty.tvEmptyAction.setOnClickListener(this@AttendanceCalendarFragment::onMarkAttendanceClicked)
        }

        // The bus subscription starts here and ends in onDestroyView, matching the view's
        // lifetime.
        subscribeToEvents()
        binding.layoutSearch.setOnClickListener(this::onSearchViewClicked)
        binding.ivSearch.setOnClickListener(this::onSearchBarClicked)
        binding.searchView.setOnSearchClickListener(this::onSearchOpenClicked)
        binding.searchView.setOnQueryTextFocusChangeListener(this::onSearchFocusChanged)
    }

    private fun onDatePickerClicked(view: View?) {
        openDatePicker()
    }

    private fun onFilterButtonClicked(view: View?) {
        filterBottomSheetDialog.show()
    }

    // Reloads the classes when the user pulls to refresh
    private fun onRefreshRequested() {
        val batchId = listener?.getBatch()?.let {
            it.batchId
        } ?: -1

        // Reloads with the current search text; hideLoading is what clears the refresh spinner.
        presenter.updateDay(batchId, false, true, searchText)
    }

    // Handles the click to mark attendance without a specific class
    private fun onMarkAttendanceClicked(it: View?) {
        // Nothing happens while the batch is inactive or no listener is attached. Otherwise,
        // missing permission shows a toast; with schedules the attendance screen opens for the
        // selected date with no event; with none it shows the students-added-later message when
        // the batch count was positive, else the add-students dialog.
        if (listener?.isBatchActive() == true) {
            if (canTakeAttendance()) {
                if (hasTimings) {
                    val intent = Intent(context, AttendanceActivity::class.java)
                    intent.putExtra("PARAM_NO_EVENT_ATTENDANCE", true)
                    intent.putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                    intent.putExtra("param_batch_details", listener?.getBatch())
                    intent.putExtra("param_coowner_settings", coownerSettings)
                    // canTakeAttendance has already returned true in this branch.
                    intent.putExtra("PARAM_CAN_TAKE_ATTENDANCE", canTakeAttendance())
                    startActivityForResult(intent, REQUEST_UPDATE_ATTENDANCE)
                } else {
                    if (hasStudentsAddedLater) {
                        showMessage(getString(R.string.you_added_students_after_this_class))
                    } else {
                        showAddStudentsDialog()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.you_dont_have_attendance_permission),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun onSearchViewClicked(view: View?) {
        // Same behaviour as onSearchIconClicked; the search layout and the icon both open the
        // search view.
        if (binding.searchView.isIconified) {
            binding.layoutHeader.visibility = View.GONE
            binding.searchView.isIconified = false
        }
    }

    private fun onSearchBarClicked(view: View?) {
        if (binding.searchView.isIconified) {
            binding.layoutHeader.visibility = View.GONE
            binding.searchView.isIconified = false
        }
    }

    private fun onSearchOpenClicked(view: View?) {
        // Called when SearchView expands itself, hiding the header.
        binding.layoutHeader.visibility = View.GONE
    }

    override fun showDayRange(selectedIndex: Int, isOneTimeClass: Int) {
        // Same activity, permission and count checks as onMarkAttendanceClicked, but the timing at
        // selectedIndex is sent as the event; the cast requires that entry of
        // presenter.getSelectedDays() to be a Timing. isOneTimeClass is passed through unchanged.
        if (listener?.isBatchActive() == true) {
            if (canTakeAttendance()) {
                if (hasTimings) {
                    val intent = Intent(context, AttendanceActivity::class.java).apply {
                        putExtra("PARAM_EVENT", presenter.getSelectedDays()[selectedIndex] as Timing)
                        putExtra("PARAM_DATE", presenter.getSelectedDay()?.date)
                        putExtra("param_batch_details", listener?.getBatch())
                        putExtra("param_coowner_settings", coownerSettings)
                        // Always true here, since this branch runs only after canTakeAttendance
                        // returned true.
                        putExtra("PARAM_CAN_TAKE_ATTENDANCE", true)
                        putExtra("PARAM_IS_ONE_TIME_CLASS", isOneTimeClass)
                    }
                    startActivityForResult(intent, REQUEST_UPDATE_ATTENDANCE)
                } else {
                    if (hasStudentsAddedLater) {
                        showMessage(getString(R.string.you_added_students_after_this_class))
                    } else {
                        showAddStudentsDialog()
                    }
                }
            } else {
                Toast.makeText(
                    context,
                    R.string.you_dont_have_attendance_permission,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun showSelection(
        isOneTimeClass: Boolean,
        scheduleCount: Int?,
        batchCount: Int?
    ) {
        // Clears the presenter's editable flag, which the scroll listener requires before paging.
        presenter.setEditable(false)
        binding.layoutEmpty.root.visibility = View.GONE
        binding.rvTimings.visibility = View.VISIBLE
        timingAdapter?.setTimings(presenter.getSelectedDays(), isOneTimeClass)
        // A null count becomes -1, so null and 0 both give false; scheduleCount 0 with batchCount
        // null sets both flags false, and a later mark-attendance tap then opens the add-students
        // dialog.
        hasTimings = (scheduleCount ?: -1) > 0
        hasStudentsAddedLater = (batchCount ?: -1) > 0
        // Visibility is decided again from the adapter's item count after setTimings, overriding
        // the two assignments above: the empty layout when there are no items, the list otherwise.
        binding.layoutEmpty.root
            .setVisibility(
                if ((timingAdapter?.itemCount ?: 0) <= 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )

        binding.rvTimings.visibility = if ((timingAdapter?.itemCount ?: 0) <= 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The strip is redrawn and handed the presenter's current days.
        dateAdapter?.notifyDataSetChanged()
        dateAdapter?.setDays(presenter.days)

        // A non-empty search hides the action and shows the no-class-found title; without a search
        // the default title and the action return.
        if (!TextUtils.isEmpty(searchText)) {
            binding.layoutEmpty.tvEmptyAction.visibility = View.GONE
            binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.no_class_found)
        } else {
            binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.all_empty_here)
            binding.layoutEmpty.tvEmptyAction.visibility = View.VISIBLE
        }
    }

    override fun showDayState(
        total: Int?,
        completed: Int?,
        hasNonDeleted: Boolean?
    ) {
        // Always shows the empty layout. The mark-attendance action appears only when
        // hasNonDeleted is exactly false and no search text is set; true or null hide it and use
        // the default title.
        binding.layoutEmpty.root.visibility = View.VISIBLE
        binding.rvTimings.visibility = View.GONE
        if (hasNonDeleted == false) {
            if (!TextUtils.isEmpty(searchText)) {
                binding.layoutEmpty.tvEmptyAction.visibility = View.GONE
                binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.no_class_found)
            } else {
                binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.all_empty_here)
                binding.layoutEmpty.tvEmptyAction.visibility = View.VISIBLE
            }
        } else {
            binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.all_empty_here)
            binding.layoutEmpty.tvEmptyAction.visibility = View.GONE
        }
        dateAdapter?.notifyDataSetChanged()
    }

    fun showAddStudentsDialog() {
        var canManage = false
        // Follows the same pattern as canTakeAttendance, but checks the co-owner's
        // student-management flag instead of attendance permission.
        if (presenter.isDaySelected(listener?.getBatch()?.ownerId ?: -1) || coownerSettings?.studentManagementPermission == AppConstants.YesNoFlag.YES.value) {
            canManage = true
        }

        if (!canManage) {
            showMessage(getString(R.string.you_dont_have_permission_to_add_students_ask_owner))
            return
        }

        // A positive click asks the listener to start adding students; a negative click does
        // nothing.
        val alertHelper = ConfirmationDialog(
            requireContext(),
            4,
            R.drawable.ic_delete_dialog,
            getString(R.string.no_students_added),
            getString(R.string.there_are_no_students_in_batch_please_add),
            getString(R.string.add_students),
            object : ConfirmationDialog.ButtonListener {
                override fun onNegativeClick(dialogType: Int) {}
                override fun onPositiveClick(dialogType: Int) {
                    listener?.onAddStudentsRequested()
                }
            },
            true,
            getString(R.string.cancel_caps),
            true
        )
        alertHelper.show()
    }

    override fun refreshData() {
        // refreshData can run before onCreateView injects the presenter; the isInitialized check
        // skips the reload then.
        if (::presenter.isInitialized) {
            val batchId = listener?.getBatch()?.let {
                it.batchId
            } ?: -1

            presenter.updateDay(batchId, true, true, searchText)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown mirrors setup: the presenter is released, the listener cleared (onViewCreated
        // restores it), bus and search subscriptions disposed, and the sheet dismissed only if
        // onViewCreated had built it.
        presenter?.release()
        listener = null
        busSubscription?.takeIf { !it.isDisposed }?.dispose()
        searchDisposables?.dispose()
        if (::filterBottomSheetDialog.isInitialized) filterBottomSheetDialog.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BatchListener) {
            listener = context
            arguments?.let {
                // Reads the settings stored by newInstance; updateCoownerSettings can replace them
                // later.
                coownerSettings = it.getParcelable("param_coowner_settings")
            }
        } else {
            // Attaching to a context that does not implement BatchListener throws immediately.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the current day only when AttendanceActivity returns RESULT_OK for this request;
        // other results leave the list as it is.
        if (requestCode == REQUEST_UPDATE_ATTENDANCE) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.updateDay(
                    listener?.getBatch()?.batchId ?: -1,
                    false,
                    true,
                    searchText
                )
            }
        }
    }

    override fun onError(message: String?) {
        if (showErrors) {
            super.onError(message)
        }
    }

    override fun hideLoading() {
        // The pull-to-refresh spinner serves as the loading indicator for every presenter request.
        if (binding.swipeRefreshLayout != null) {
            binding.swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun showLoading() {
        if (binding.swipeRefreshLayout != null) {
            binding.swipeRefreshLayout.isRefreshing = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Each flag is cleared before acting, so one resume handles it once; a RefreshEvent
        // reloads the day and a StatsRefreshEvent rebuilds the date strip without scrolling to it.
        if (needsRefresh) {
            needsRefresh = false
            val batchId = listener?.getBatch()?.let {
                it.batchId
            } ?: -1
            presenter.updateDay(batchId, false, true, searchText)
        }
        if (needsStatsRefresh) {
            needsStatsRefresh = false
            refreshDateStrip()
        }
    }

}
