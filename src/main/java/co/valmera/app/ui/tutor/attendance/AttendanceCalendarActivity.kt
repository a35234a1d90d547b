package co.valmera.app.ui.tutor.attendance

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.batch.ui.BatchTimingAdapter
import attendance.AttendanceCalendarFragment
import batchtiming.BatchTimingView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A batch's attendance calendar (deeplink ATTENDANCE_CALENDAR with the batch id as paramOne): the
 * batch is looked up among the tutor's batches, then AttendanceCalendarFragment shows its days, below
 * the batch's week of classes (BatchTimingAdapter), whose "more" opens a class's attendance on its
 * next day.
 */
class AttendanceCalendarActivity : BaseActivity(), AttendanceCalendarFragment.BatchListener, BatchTimingView {

    private val disposables = CompositeDisposable()
    private var batch: BatchList? = null
    private var timings = ArrayList<Timing>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_calendar)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        val batchId = deeplink?.paramOne?.toIntOrNull() ?: -1
        val app = ValmeraApplication.instance
        val dataManager = app.dataManager
        disposables.add(
            dataManager.getTotalBatchesWithLimitedStudentsCaretaker(dataManager.accessToken, null, null)
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({ response ->
                    batch = response.totalBatches?.batchesList?.firstOrNull { it.batchId == batchId }
                    if (batch == null) {
                        showError(getString(R.string.batch_not_found))
                        return@subscribe
                    }
                    val fragment = AttendanceCalendarFragment.newInstance(BatchCoownerSettings())
                    supportFragmentManager.beginTransaction().replace(R.id.batchwork_container, fragment).commitNow()
                    fragment.refreshData()
                    showTimings(batchId)
                }, { error -> showError(error.message) })
        )
    }

    private fun showTimings(batchId: Int) {
        val app = ValmeraApplication.instance
        disposables.add(
            app.dataManager.fetchBatchTimings(app.dataManager.accessToken, batchId)
                .subscribeOn(app.schedulerProvider.io())
                .observeOn(app.schedulerProvider.ui())
                .subscribe({ response ->
                    timings = response.data?.timings ?: ArrayList()
                    findViewById<RecyclerView>(R.id.rv_batch_timings).apply {
                        layoutManager = LinearLayoutManager(this@AttendanceCalendarActivity)
                        adapter = BatchTimingAdapter(this@AttendanceCalendarActivity, timings, 0, true)
                            .apply { setBatchTimingView(this@AttendanceCalendarActivity) }
                    }
                }, { error -> showError(error.message) })
        )
    }

    /** A class of the week: its attendance (ATTENDANCE) on its next day, today included. */
    override fun onTimingMoreClicked(position: Int) {
        val timing = timings.getOrNull(position) ?: return
        val day = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, ((timing.day ?: return) - get(Calendar.DAY_OF_WEEK) + 7) % 7)
        }
        DeeplinkNavigator.openDeeplink(this, DeeplinkModel().apply {
            screen = "ATTENDANCE"
            paramOne = batch?.batchId.toString()
            paramTwo = timing.id.toString()
            paramThree = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        })
    }

    override fun getBatch(): BatchList? = batch

    override fun onAddStudentsRequested() {
        // Students are added on the batch's own screen, not here.
    }

    override fun isBatchActive(): Boolean = batch?.isActive == 1

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
