/*
 * Presenter behind a paged attendance screen. updateDay fetches attendance timings for a batch and
 * the selected day through the DataManager on the io scheduler, then on the ui scheduler stores
 * the returned timings and dates and updates the view. The selected day, paging offset, in-flight
 * flag and more-pages flag are shared state that the getters read back to the view. A failed fetch
 * goes to handleError with its arguments in a Bundle, and onAuthTokenRefresh replays it from
 * offset 0.
 */
package attendance

import android.os.Bundle
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class AttendancePresenter @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<CalendarDayView>(dataManager, schedulerProvider, compositeDisposable), CalendarView {

    private var selectedDay: VerticalDayModelSelected? = null
    /**
     * Number of rows already consumed. It is sent as the fetch offset and advanced by pageSize
     * only after a full page arrives.
     */
    private var offset = 0
    /**
     * True while a fetch is in flight. It is set through setEditable and read back by
     * isMultiSelect.
     */
    private var loading = false
    private var timings = ArrayList<Timing>()
    /**
     * Dates reported by the server, either replaced or appended depending on resetDates in
     * updateDay.
     */
    private var selectedDates = ArrayList<String>()
    /**
     * Sent with every fetch alongside the Int batch id argument. It starts as "0" and is
     * overwritten by showMessage.
     */
    private var batchId = "0"
    private val pageSize = 50
    /**
     * Stays true until a fetch returns fewer than pageSize timings, and is read back by
     * isEditable.
     */
    private var hasMorePages: Boolean = true

    override fun getSelectedDays(): ArrayList<Timing> = timings


    override fun showMessage(id: String) {
        batchId = id
    }

    /**
     * If parsing throws, including for a null selectedDate, the exception is printed and the
     * returned calendar keeps the current time.
     */
    override fun parseDate(selectedDate: String?, format: String): Calendar {
        val calendar = Calendar.getInstance()

        var simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
        try {
            calendar.time = SimpleDateFormat(format, Locale.getDefault()).parse(selectedDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return calendar
    }

    override fun onDaySelected(instance: VerticalDayModelSelected) {
        this.selectedDay = instance
    }

    fun setHasMorePages(hasMorePages: Boolean) {
        this.hasMorePages = hasMorePages
    }

    override fun getDays(): ArrayList<String> {
        return selectedDates
    }

    override fun isEditable(): Boolean {
        return hasMorePages
    }

    override fun isMultiSelect(): Boolean {
        return loading
    }

    override fun setEditable(editable: Boolean) {
        this.loading = editable
    }

    fun resetPaging() {
        offset = 0
        setHasMorePages(true)
    }

    /**
     * True only for the id equal to the DataManager tutorId.
     */
    override fun isDaySelected(id: Int): Boolean {
        return id == dataManager.tutorId
    }

    /**
     * Returns the index of the last day whose date equals the selected day's date, or 0 when none
     * match. For dates [a, b, b] with b selected, it returns 2.
     */
    override fun countSelected(days: ArrayList<VerticalDayModelSelected>): Int {
        var selectedIdx = 0

        for ((i, x) in days.withIndex()) {
            if (x.date == getSelectedDay()?.date) {
                selectedIdx = i
            }
        }

        return selectedIdx
    }

    /**
     * Parses a yyyy-MM-dd string and re-formats it with a pattern built by filling the
     * comma_separated_full_day_full_date resource with "EEEE" and DateUtils2.DEFAULT_FORMAT.
     */
    override fun formatLabel(date: String): String {
        return DateUtils2.format(
            date,
            "yyyy-MM-dd",
            String.format(Locale.getDefault(), ValmeraApplication.context.getString(R.string.comma_separated_full_day_full_date), "EEEE", DateUtils2.DEFAULT_FORMAT)
        )
    }

    override fun updateDay(batchId: Int, resetDates: Boolean, reset: Boolean, search: String?) {

        mvpView?.showLoading()

        // The in-flight flag is set before the request and cleared first in both callbacks, even
        // when the view has since detached.
        setEditable(true)

        // Resetting here, before the request is built, makes the fetch read offset 0.
        if (reset) {
            resetPaging()
        }

        compositeDisposable.add(
            dataManager.fetchAttendanceTiming(dataManager.accessToken, batchId, selectedDay?.date, this.batchId, pageSize, offset, search)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ timings ->
                    setEditable(false)

                    if (!isViewAttached) {
                        return@subscribe
                    }

                    mvpView?.hideLoading()

                    // A reset replaces the date list, and a null list becomes empty. Otherwise the
                    // new dates are appended, with duplicates kept.
                    if (resetDates) {
                        selectedDates = timings.data?.selectedDates ?: ArrayList()
                    } else {
                        selectedDates.addAll(timings.data?.selectedDates ?: ArrayList())
                        // The merged dates end up in a new list instance.
                        selectedDates = ArrayList(selectedDates.toList())
                    }

                    // With no data or no timings, the stored timings and paging state are left as
                    // they were, and the view only gets the counts, with -1 where missing.
                    if (timings.data == null || timings.data?.timings == null) {
                        mvpView?.showDayState(timings.data?.totalStudentCount ?: -1,
                            timings.data?.totalStudentInBatch ?: -1, false)
                        return@subscribe
                    }

                    this.timings = timings.data?.timings ?: ArrayList()

                    // A page of 50 moves the offset from 0 to 50 and keeps hasMorePages true. A
                    // page of 12 leaves the offset alone and sets hasMorePages false.
                    if ((timings.data?.timings?.size
                            ?: Integer.MAX_VALUE) >= pageSize
                    )
                        offset += pageSize

                    if ((timings.data?.timings?.size ?: Integer.MAX_VALUE) < pageSize) {
                        setHasMorePages(false)
                    } else {
                        setHasMorePages(true)
                    }

                  (mvpView as? CalendarDayView)?.showSelection(reset, timings.data?.totalStudentCount
                      ?: -1, timings.data?.totalStudentInBatch ?: -1)
                }, { error ->
                    setEditable(false)

                    if (!isViewAttached) {
                        return@subscribe
                    }

                    // On failure, the view is told -1 for both counts with the error flag set
                    // before handleError runs.
                    mvpView?.showDayState(-1, -1, true)

                    // Keeps the request arguments so the call can be repeated after a token refresh
                    val bundle = Bundle()
                    bundle.putInt("PARAM_BATCH_ID", batchId)
                    bundle.putBoolean("PARAM_RESET_DATES", resetDates)
                    bundle.putString("PARAM_SEARCH", search)
                    handleError(error as? RetrofitException, bundle, "FETCH_CLASS_EVENTS")

                    mvpView?.hideLoading()
                })

        )

    }

    /**
     * Replays the failed fetch with reset true, so it restarts at offset 0. The -1 and true
     * fallbacks apply only when the bundle itself is null.
     */
    override fun onAuthTokenRefresh(bundle: Bundle?, apiCall: String?) {
        if ("FETCH_CLASS_EVENTS" == apiCall) {
            val batchId = bundle?.getInt("PARAM_BATCH_ID") ?: -1
            val resetDates = bundle?.getBoolean("PARAM_RESET_DATES") ?: true
            val search = bundle?.getString("PARAM_SEARCH")
            // The replay uses the current selectedDay and the string batchId, since neither is
            // stored in the bundle.
            updateDay(batchId, resetDates, true, search)
        }
    }

    override fun getSelectedDay(): VerticalDayModelSelected? {
        return selectedDay
    }


    /**
     * Passes the selected day's calendar (or now, if parsing fails), the count 7, the stored dates
     * and the batch start date to AppUtils.getAttendanceDaysList.
     */
    override fun getDaysFor(batchStartDate: Date): ArrayList<String> {
        return AppUtils.getAttendanceDaysList(
            parseDate(
                selectedDay?.date,
                "yyyy-MM-dd"
            ), 7, selectedDates, batchStartDate
        )
    }
}
