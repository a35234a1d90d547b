package co.valmera.app.ui.tutor.attendance

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.attendance.viewmark.AttendanceViewMarkFragment
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * The attendance of one class on one day: the students as AttendanceViewMarkFragment lists them,
 * marked or corrected and saved. Opened from the attendance calendar (a Timing in PARAM_EVENT,
 * the day in PARAM_DATE, the batch in param_batch_details) or by the deeplink ATTENDANCE with the
 * batch id, class id and day ("yyyy-MM-dd") as its parameters.
 */
class AttendanceActivity : BaseActivity(), AttendanceViewMarkFragment.OnAttendanceUpdatedListener {

    private val disposables = CompositeDisposable()
    private lateinit var fragment: AttendanceViewMarkFragment
    private var batchId = -1
    private var classId = -1
    private var date: String? = null
    private var isMarked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        val timing = intent.getParcelableExtra<Timing>("PARAM_EVENT")
        batchId = (intent.getSerializableExtra("param_batch_details") as? BatchList)?.batchId
            ?: deeplink?.paramOne?.toIntOrNull() ?: -1
        classId = timing?.id ?: deeplink?.paramTwo?.toIntOrNull() ?: -1
        date = intent.getStringExtra("PARAM_DATE") ?: deeplink?.paramThree
        val canEdit = intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", isCurrentUserTutor())
        findViewById<TextView>(R.id.tv_class).text = listOfNotNull(timing?.subjectName, date).joinToString(" · ")
        findViewById<TextView>(R.id.btn_save).apply {
            visibility = if (canEdit) android.view.View.VISIBLE else android.view.View.GONE
            setOnClickListener { save() }
        }
        fragment = AttendanceViewMarkFragment.newInstance(canEdit, batchId, classId)
        supportFragmentManager.beginTransaction().replace(R.id.attendance_container, fragment).commitNow()
        load()
    }

    private fun load() {
        disposables.add(
            dataManager.getClassAttendance(dataManager.accessToken, batchId, classId, date)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    isMarked = response.data?.isMarked == 1
                    // Before the first marking every row takes the organisation's default.
                    fragment.showItems(response.data?.students ?: ArrayList(), !isMarked)
                }, { handleError(it as? RetrofitException, null, API_ATTENDANCE) })
        )
    }

    private fun save() {
        if (!fragment.hasItems()) return
        val body = if (isMarked) fragment.buildUpdatePayload() else fragment.buildMarkPayload()
        disposables.add(
            dataManager.markAttendance(dataManager.accessToken, batchId, classId, date, body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(this, R.string.attendance_saved, Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                }, { handleError(it as? RetrofitException, null, API_MARK) })
        )
    }

    override fun onAttendanceUpdated() {
        load()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        const val SCREEN = "ATTENDANCE"
        private const val API_ATTENDANCE = "API_CLASS_ATTENDANCE"
        private const val API_MARK = "API_MARK_ATTENDANCE"
    }
}
