package app.folders

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.zoom.ZoomViewModel
import app.zoom.ZoomViewModelFactory
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.antmedia.CreateSessionErrorResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.common.deeplink.ParamList
import co.valmera.app.data.model.liveClasses.AssigneeData
import co.valmera.app.data.model.liveClasses.CreateSessionResponse
import co.valmera.app.data.model.liveClasses.LiveDataResponseModel
import co.valmera.app.data.model.liveClasses.LiveSession
import co.valmera.app.data.model.liveClasses.LiveSlot
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.disposables.CompositeDisposable

/**
 * A batch's live sessions (EXTRA_BATCH_ID, or the deeplink's paramOne) on one stack (EXTRA_STACK or
 * paramTwo: "agora" or "openvidu" through
 * the v1 calls, anything else through the v3 service): the sessions not ended, a new one started
 * now or edited (tap a session), deleted, the class going on now ended, tomorrow's free slots and
 * the scheduled sessions; the tutor's Zoom meeting link saved as their Zoom profile.
 */
class LiveClassesActivity : BaseActivity(), LiveClassView {

    private lateinit var presenter: LiveClassPresenter
    private var batchId = -1
    private var stack = "agora"
    private var editingSession: LiveSession? = null

    private val isV3: Boolean get() = stack != "agora" && stack != "openvidu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_classes)
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        batchId = intent.getIntExtra(EXTRA_BATCH_ID, deeplink?.paramOne?.toIntOrNull() ?: -1)
        stack = intent.getStringExtra(EXTRA_STACK) ?: deeplink?.paramTwo ?: "agora"
        val app = ValmeraApplication.instance
        presenter = LiveClassPresenter(app.dataManager, app.schedulerProvider, CompositeDisposable())
        presenter.onAttach(this)
        presenter.setLiveClassTypeFromStack(stack)
        findViewById<Button>(R.id.btn_save_session).setOnClickListener { saveSession() }
        findViewById<Button>(R.id.btn_end_class).setOnClickListener { presenter.endOngoingClass() }
        findViewById<Button>(R.id.btn_free_slots).setOnClickListener {
            presenter.fetchAvailableSlots(batchId.toLong(), listOf(batchId), false)
        }
        findViewById<Button>(R.id.btn_scheduled).setOnClickListener {
            presenter.fetchScheduledSessions(batchId.toLong(), listOf(batchId), System.currentTimeMillis(), null, 0)
        }
        val zoom = ViewModelProvider(this, ZoomViewModelFactory(app.dataManager, CompositeDisposable(), app.schedulerProvider))[ZoomViewModel::class.java]
        zoom.getZoomProfile().observe(this) { findViewById<TextView>(R.id.tv_live_extra).text = it.message }
        zoom.getErrorMessage().observe(this) { showError(it) }
        findViewById<Button>(R.id.btn_link_zoom).setOnClickListener {
            zoom.createZoomProfile(findViewById<EditText>(R.id.et_zoom_url).text.toString().trim())
        }
        loadSessions()
    }

    private fun loadSessions() {
        if (isV3) presenter.fetchLiveDataV3(ENTITY_BATCH, batchId, batchId)
        else presenter.fetchLiveData2(batchId, AppConstants.CourseSourceType.COURSE.value)
    }

    private fun paramList(session: LiveSession?) = ParamList(
        entityName = session?.entityName ?: ENTITY_BATCH, batchCode = batchId.toString(), entityType = ENTITY_BATCH,
        sessionId = session?.liveSessionId, stackType = stack
    )

    /** Starts a session now, or saves the title of the one being edited. */
    private fun saveSession() {
        val title = findViewById<EditText>(R.id.et_session_title).text.toString().trim()
        if (title.isEmpty()) {
            showError(getString(R.string.live_title_required))
            return
        }
        val editing = editingSession
        val sessionId = editing?.liveSessionId ?: -1
        if (isV3) {
            presenter.createNewSession(batchId, AppConstants.CourseSourceType.COURSE.value, title, editing?.scheduleTime,
                editing?.isSchedule ?: 0, 0, editing != null, sessionId, false, false, paramList(editing), null, -1, -1, -1L, null)
        } else {
            presenter.createOrEditSession(null, batchId, AppConstants.CourseSourceType.COURSE.value, title, editing?.scheduleTime,
                editing?.isSchedule ?: 0, 0, editing != null, sessionId, false, false, null, -1, -1, -1L, stack)
        }
    }

    private fun startEditing(session: LiveSession) {
        if (isV3) presenter.getExistingSession(ENTITY_BATCH, session.liveSessionId, batchId)
        else presenter.fetchSessionDetails(session.liveSessionId)
    }

    private fun edit(session: LiveSession?) {
        editingSession = session ?: return
        findViewById<EditText>(R.id.et_session_title).setText(session.title)
        findViewById<Button>(R.id.btn_save_session).setText(R.string.save_changes)
    }

    private fun showSessions(sessions: List<LiveSession>) {
        val list = findViewById<LinearLayout>(R.id.ll_live_sessions)
        list.removeAllViews()
        for (session in sessions) {
            val row = layoutInflater.inflate(R.layout.item_live_session, list, false)
            row.findViewById<TextView>(R.id.tv_live_title).text = session.title
            row.findViewById<TextView>(R.id.tv_live_status).text = describe(session)
            row.setOnClickListener { startEditing(session) }
            row.findViewById<View>(R.id.btn_delete_session).setOnClickListener {
                if (isV3) presenter.deleteNewSession(paramList(session)) else presenter.deleteSession(session.liveSessionId)
            }
            list.addView(row)
        }
        findViewById<View>(R.id.tv_no_live_sessions).visibility = if (sessions.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun describe(session: LiveSession): String =
        if (session.status == "scheduled" && session.scheduleTime != null)
            getString(R.string.live_scheduled_at, DateUtils2.DateFormatter.formatDateTime(session.scheduleTime))
        else session.status.orEmpty()

    override fun showToast(message: String?) = showError(message)

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onAssigneesFetched(assignees: ArrayList<AssigneeData>?) {}

    override fun onLiveSessionFetched(session: LiveSession) = edit(session)

    override fun onExistingSessionFetched(session: LiveSession?) = edit(session)

    override fun onLiveSessionV3Fetched(session: LiveSession) = edit(session)

    override fun onLiveDataFetched(liveData: LiveDataResponseModel) {
        showSessions(liveData.data?.liveSessions.orEmpty())
        findViewById<View>(R.id.btn_end_class).visibility = if (liveData.data?.ongoing != null) View.VISIBLE else View.GONE
    }

    override fun onSlotsFetched(slots: ArrayList<LiveSlot>) {
        findViewById<TextView>(R.id.tv_live_extra).text = if (slots.isEmpty()) getString(R.string.live_no_slots)
        else slots.joinToString("\n") { DateUtils2.DateFormatter.formatDateTime(it.startTime) }
    }

    override fun onScheduledSessionsFetched(sessions: ArrayList<LiveSession>) {
        findViewById<TextView>(R.id.tv_live_extra).text = if (sessions.isEmpty()) getString(R.string.live_none_scheduled)
        else sessions.joinToString("\n") { it.title + " · " + describe(it) }
    }

    override fun onSessionCreated(response: CreateSessionResponse) = onSaved()

    override fun onOpenViduSessionCreated(session: LiveSession?) = onSaved()

    private fun onSaved() {
        editingSession = null
        findViewById<EditText>(R.id.et_session_title).setText("")
        findViewById<Button>(R.id.btn_save_session).setText(R.string.live_start_session)
        loadSessions()
    }

    override fun showCreateSessionErrorPopup(error: CreateSessionErrorResponseModel.CreateSessionError) {
        AlertDialog.Builder(this).setTitle(error.title).setMessage(error.message)
            .setPositiveButton(R.string.ok, null).show()
    }

    override fun onSessionDeleted() = loadSessions()

    override fun onOngoingClassEnded() {
        showError(getString(R.string.live_class_ended))
        loadSessions()
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_BATCH_ID = "EXTRA_BATCH_ID"
        const val EXTRA_STACK = "EXTRA_STACK"
        private const val ENTITY_BATCH = "batch"
    }
}
