package co.valmera.app.ui.tutor.attendance

import android.os.Bundle
import attendance.AttendanceCalendarFragment
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * A batch's attendance calendar (deeplink ATTENDANCE_CALENDAR with the batch id as paramOne): the
 * batch is looked up among the tutor's batches, then AttendanceCalendarFragment shows its days.
 */
class AttendanceCalendarActivity : BaseActivity(), AttendanceCalendarFragment.BatchListener {

    private val disposables = CompositeDisposable()
    private var batch: BatchList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batchwork_host)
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
                }, { error -> showError(error.message) })
        )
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
