package app.live

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.ui.PlayerView
import app.livechat.LiveSessionChatManager
import app.rtc.LiveClassMeeting
import app.rtc.RTCManagerModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toRtcStackInfo
import io.reactivex.schedulers.Schedulers
import app.liveclass.viewmodel.LiveClassSurveyViewModel
import co.valmera.app.data.model.liveClasses.LiveClassSurvey
import app.liveclass.viewmodel.LiveSessionViewModel
import androidx.lifecycle.ViewModel
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.ResourceStatus
import chatevents.ClassEndedEvent
import chatevents.ClassStartedEvent
import chatevents.ConnectedEvent
import chatevents.HandRaiseAcceptedEvent
import chatevents.HandRaiseDeniedEvent
import handraise.HandRaiseState
import chatevents.LiveEndedEvent
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DeeplinkNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import player.FacultyAdapter
import player.LivePlayerManager
import co.valmera.app.data.model.hms.HMSStudentStats
import telberel.StatsForNerdsFragment2
import telberel.StatsForNerdsFragment
import telberel.LivePurchaseDialogFragment
import telberel.LivePurchasePopupFragment
import app.live.chat.LiveCourseFragment
import app.live.chat.LiveSessionFragment2
import app.live.chat.LiveSessionFragment
import app.live.chat.LiveClassChatFragment
import chatevents.PollResultsEvent
import chatevents.PollCreatedEvent
import chatevents.SessionDetailsEvent
import app.live.chat.LivePollFragment
import app.live.chat.PollResultsFragment
import co.valmera.app.data.model.antmedia.LeaderboardData
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.liveclass.viewmodel.SessionPreviewViewModel
import androidx.fragment.app.Fragment
import app.live.chat.ChatFragment
import app.live.chat.LiveSettingsFragment
import h9.LiveChatViewModelEvents
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider
import app.live.chat.RoomFragment
import live.videosdk.rtc.android.VideoView
import live.videosdk.rtc.android.permission.PermissionRequester
import org.webrtc.VideoTrack
import permissions.PermissionHandler
import permissions.PermissionType

/**
 * The live-class screen: joins the session's chat socket (LiveSessionChatManager) for the
 * deeplink's session (paramOne), plays the class's stream (LivePlayerManager) once the tutor
 * starts it, and shows the unread chat count. Joining (SessionPreviewViewModel.joinSession) brings
 * a trial class's course: "Course" opens its card, whose buy button opens the purchase pop-up.
 * The session's RTC stack picks the panels: the 100ms ones for an HMS stack, else the socket ones.
 * "Chat" opens the chat panel (ChatFragment), "Settings" the tutor's settings (LiveSettingsFragment).
 */
class LiveSessionActivity : BaseActivity(), FacultyAdapter {

    @get:JvmName("liveSessionViewModel")
    lateinit var viewModel: LiveSessionViewModel
        private set

    /** The view model under the names the 100ms stack's panels call. */
    fun getViewModel() = viewModel

    fun liveViewModel() = viewModel

    /** The session's RTC stack is 100ms (from the meeting part's stack call). */
    var isHmsStack = false
        private set

    /** Joins the live session on the server: the reply carries a trial class's course. */
    val sessionPreviewViewModel: SessionPreviewViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SessionPreviewViewModel(
                dataManager, compositeDisposable, (application as ValmeraApplication).schedulerProvider, this@LiveSessionActivity
            ) as T
        })[SessionPreviewViewModel::class.java]
    }
    lateinit var playerManager: LivePlayerManager
        private set
    private val chatManager = LiveSessionChatManager.getInstance()

    /** The post-class survey, asked for once the class ends. */
    val surveyViewModel: LiveClassSurveyViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LiveClassSurveyViewModel(
                dataManager, compositeDisposable, (application as ValmeraApplication).schedulerProvider, this@LiveSessionActivity
            ) as T
        })[LiveClassSurveyViewModel::class.java]
    }
    private var classStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_session)
        viewModel = ViewModelProvider(this)[LiveSessionViewModel::class.java]
        val deeplink = intent.getSerializableExtra(DeeplinkNavigator.EXTRA_DEEPLINK) as? DeeplinkModel
        val user = dataManager.currentUser
        val isTutor = user?.type == AppConstants.UserType.TUTOR.value
        viewModel.isTutor = isTutor
        user?.let { viewModel.currentUser = it }
        findViewById<TextView>(R.id.tvPolls).setOnClickListener {
            showPanel(if (isHmsStack) PollResultsFragment.newInstance() else LivePollFragment.newInstance())
        }
        findViewById<TextView>(R.id.tvLeaderboard).setOnClickListener {
            showPanel(if (isHmsStack) LiveClassChatFragment.newInstance() else LiveSessionFragment.newInstance())
        }
        EmojiManager.install(GoogleEmojiProvider())
        viewModel.rtcManager = meeting.rtcManager
        meeting.onTutorVideo = ::showTutorVideo
        LiveChatViewModelEvents.setViewModel(viewModel)
        LiveChatViewModelEvents.setSessionActive(true)
        findViewById<TextView>(R.id.tvLiveSessionChat).setOnClickListener {
            chatManager.resetUnreadCount()
            showPanel(if (isHmsStack) app.live.chat.HMSChatFragment.newInstance() else ChatFragment.newInstance())
        }
        findViewById<TextView>(R.id.tvSettings).apply {
            visibility = if (isTutor) View.VISIBLE else View.GONE
            setOnClickListener {
                showPanel(LiveSettingsFragment.newInstance(!chatManager.chatAllowed.get(), viewModel.isSwitchHandRaiseNotifications(),
                    true, false, isHmsStack, viewModel.metaDataValuesPublic.hr, viewModel.handRaiseCount, false))
            }
        }
        findViewById<TextView>(R.id.tvPeople).apply {
            visibility = if (isTutor) View.VISIBLE else View.GONE
            setOnClickListener { showPanel(if (isHmsStack) app.live.chat.HmsPeopleFragment.newInstance() else RoomFragment.newInstance()) }
        }
        findViewById<View>(R.id.tvStatsForNerds).setOnClickListener {
            postPlaybackStats(playerManager.exoPlayer?.videoSize ?: VideoSize.UNKNOWN)
            if (isHmsStack) {
                StatsForNerdsFragment.newInstance().show(supportFragmentManager, StatsForNerdsFragment::class.java.simpleName)
            } else {
                StatsForNerdsFragment2.newInstance().show(supportFragmentManager, StatsForNerdsFragment2::class.java.simpleName)
            }
        }
        LiveSessionViewModel.feedbackUpdatesCallback = { key, bundle ->
            AppLogger.logError("LiveSessionActivity", "$key: ${bundle.getString("error")}")
        }

        playerManager = LivePlayerManager(this)
        playerManager.initPlayer()
        playerManager.attachLiveListener(this)
        findViewById<PlayerView>(R.id.exo_player_am).player = playerManager.exoPlayer

        compositeDisposable.add(
            chatManager.eventBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onChatEvent(it) }
        )
        chatManager.getUnreadCount().observe(this) { count ->
            findViewById<TextView>(R.id.tvNewMessageCount).apply {
                text = if (count > 99) "99+" else count.toString()
                visibility = if (count > 0) View.VISIBLE else View.GONE
            }
        }
        surveyViewModel.getSurveyListState().observe(this) { state ->
            val survey = state.data?.surveyDataList?.firstOrNull()
            if (state.status == ResourceStatus.SUCCESS && survey != null) {
                surveyViewModel.liveSessionId = survey.liveSessionId ?: -1
                findViewById<TextView>(R.id.tvLiveSessionSurvey).apply {
                    text = survey.title
                    visibility = View.VISIBLE
                }
                showSurvey(survey)
            }
        }
        surveyViewModel.getSubmitState().observe(this) { state ->
            val title = findViewById<TextView>(R.id.tvLiveSessionSurvey)
            when (state.status) {
                ResourceStatus.SUCCESS -> {
                    findViewById<View>(R.id.llLiveSessionSurvey).visibility = View.GONE
                    title.text = state.data?.message
                }
                ResourceStatus.ERROR -> title.text = state.exception?.message
                else -> {}
            }
        }
        chatManager.initSession(
            deeplink?.paramOne ?: "", user?.id ?: -1, CredentialProvider.getOrgId(), isTutor,
            user?.type ?: AppConstants.UserType.STUDENT.value, user?.name ?: "", "",
            dataManager.accessToken, true
        )
        chatManager.initSocketConnection(true, true)
        joinMeeting(deeplink?.paramOne ?: "", isTutor)
        joinSession(deeplink, isTutor)
    }

    private fun joinSession(deeplink: DeeplinkModel?, isTutor: Boolean) {
        viewModel.sessionId = deeplink?.paramOne
        val course = findViewById<TextView>(R.id.tvBuyCourse)
        course.setOnClickListener { showPanel(if (isHmsStack) LiveCourseFragment.newInstance() else LiveSessionFragment2.create()) }
        viewModel.joinResponseLive.observe(this) { response ->
            viewModel.isPurchased = response.data.isPurchased
            // A class that promotes a course takes the students' hand raises (the chat panel's hand button).
            viewModel.isPromotedCourse = response.data.course != null
            viewModel.isHandRaiseActive = viewModel.isPromotedCourse
            viewModel.setPurchasePopup(response.data.purchasePopup)
            course.visibility = if (response.data.course != null && !isTutor) View.VISIBLE else View.GONE
        }
        viewModel.buyClickLive.observe(this) {
            if (isHmsStack) {
                LivePurchaseDialogFragment.newInstance(false).show(supportFragmentManager, LivePurchaseDialogFragment.getTag())
            } else {
                LivePurchasePopupFragment.newInstance(false).show(supportFragmentManager, LivePurchasePopupFragment.TAG)
            }
        }
        viewModel.panelOpenLive.observe(this) { open ->
            if (!open) supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
        }
        sessionPreviewViewModel.apply {
            sessionId = deeplink?.paramOne?.toIntOrNull() ?: -1
            this.isTutor = isTutor
            joinHmsLiveData.observe(this@LiveSessionActivity) { viewModel.joinResponseLive.value = it }
            joinHmsV3LiveData.observe(this@LiveSessionActivity) {
                viewModel.joinResponseLive.value = co.valmera.app.data.model.hms.responseModel.JoinHMSSessionResponseModel(it.data)
            }
            joinSession(null)
        }
    }

    /** The post-class survey: each question with a field for its answer; Submit sends the answers. */
    private fun showSurvey(survey: LiveClassSurvey) {
        val form = findViewById<LinearLayout>(R.id.llLiveSessionSurvey)
        val answers = survey.questions.map { question ->
            form.addView(TextView(this).apply { text = question.question }, form.childCount - 1)
            EditText(this).also { form.addView(it, form.childCount - 1) }
        }
        form.visibility = View.VISIBLE
        findViewById<View>(R.id.btnSubmitSurvey).setOnClickListener {
            survey.questions.forEachIndexed { index, question -> question.answerText = answers[index].text.toString() }
            surveyViewModel.submitSurvey(survey.id, survey.questions)
        }
    }

    /** Shows a side panel (chat, polls, people, settings, course) in the screen's panel area. */
    fun showPanel(panel: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, panel).commit()
    }

    /** The meeting of the session's RTC stack (LiveClassMeeting): who is in it and its chat. */
    val meeting = LiveClassMeeting(
        { people -> findViewById<TextView>(R.id.tvMeetingPeople).text = getString(R.string.meeting_people, people.joinToString(", ")) },
        { line -> findViewById<TextView>(R.id.tvMeetingChat).text = line }
    )

    private fun joinMeeting(sessionId: String, isTutor: Boolean) {
        val user = dataManager.currentUser ?: return
        compositeDisposable.add(
            dataManager.fetchLiveStack(dataManager.accessToken, sessionId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stack ->
                    val info = stack.toRtcStackInfo()
                    isHmsStack = info.stackType == RtcStackType.HMS
                    viewModel.peopleStackType = info.stackType
                    val model = RTCManagerModel(info.stackType, sessionId, isTutor, user.name ?: "", dataManager.accessToken ?: "", info.echoCancellation)
                    val join: () -> Unit = {
                        meeting.join(application, info, model, user.id, user.type)
                        if (isHmsStack) viewModel.startHmsPanels(meeting) else meeting.onSessionMessage = viewModel::onRoomMessage
                    }
                    // A tutor's VideoSDK meeting sends the mic and camera, which the meeting refuses
                    // without these permissions; refused, the tutor joins all the same, without them.
                    if (info.stackType != RtcStackType.VIDEO_SDK || !isTutor) join() else PermissionRequester.request(
                        this, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), null, null,
                        object : PermissionHandler() {
                            override fun onGranted() = join()
                            override fun onDenied(context: Context, deniedPermissions: ArrayList<PermissionType>) = join()
                        })
                }, { AppLogger.logError("LiveSessionActivity", "stack: ${it.message}") })
        )
    }

    /** Shows the tutor's camera from the meeting, or with null stops showing it. */
    private fun showTutorVideo(track: VideoTrack?) {
        val video = findViewById<VideoView>(R.id.vvTutorVideo)
        if (track == null) video.clearVideo() else video.attachTrack(track, null)
        video.visibility = if (track == null) View.GONE else View.VISIBLE
    }

    private fun onChatEvent(event: Any) {
        val messages = findViewById<TextView>(R.id.tvLiveMessages)
        when (event) {
            is ConnectedEvent -> {
                findViewById<View>(R.id.tvConnecting).visibility = View.GONE
                if (!classStarted) messages.setText(R.string.live_class_waiting_for_tutor)
            }
            // The class starts on the tutor's own join: the server sends the others class_started and
            // the tutor the session's details.
            is SessionDetailsEvent -> if (viewModel.isTutor) {
                classStarted = true
                messages.setText(R.string.live_class_started)
            }
            is ClassStartedEvent -> {
                classStarted = true
                messages.setText(R.string.live_class_started)
                event.cdnUrl?.let { playerManager.preparePlayer(it) }
            }
            is PollCreatedEvent -> {
                (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? LivePollFragment)?.setPollEnabled(true)
                event.poll?.let { viewModel.startPoll(it) }
                findViewById<View>(R.id.tvPolls).visibility = View.VISIBLE
            }
            is PollResultsEvent -> {
                viewModel.onPollResults(event.results)
                // A quiz's results carry the session's leaderboard.
                val board = JsonParser.parseString(event.results).asJsonObject.getAsJsonArray("leaderboard") ?: return
                viewModel.participantsLive.value = Gson().fromJson(board, object : TypeToken<ArrayList<LeaderboardData>>() {}.type)
                findViewById<View>(R.id.tvLeaderboard).visibility = View.VISIBLE
            }
            // The tutor's answer to this student's raised hand.
            is HandRaiseAcceptedEvent -> viewModel.handRaiseStatusLive.value = HandRaiseState.HR_ACC
            is HandRaiseDeniedEvent -> viewModel.handRaiseStatusLive.value = HandRaiseState.HR_REQ_REJ
            is LiveEndedEvent, is ClassEndedEvent -> {
                messages.setText(R.string.live_class_ended)
                viewModel.layoutVisibilityLive.value = true
                playerManager.pause()
                surveyViewModel.fetchLiveClassSurveys()
            }
        }
    }

    override fun onDestroy() {
        meeting.leave()
        findViewById<VideoView>(R.id.vvTutorVideo).releaseRenderer()
        if (chatManager.isSocketConnected()) chatManager.sendDisconnectEvent()
        chatManager.registerSocketListeners()
        playerManager.stopLivePlayer(lifecycleScope)
        super.onDestroy()
    }

    override fun onExoPlayerError(error: PlaybackException) {
        if (error is ExoPlaybackException) {
            playerManager.reportPlaybackError(error, true, classStarted, null, null)
        } else {
            playerManager.reportLiveError(error, true, classStarted, null, null)
        }
    }

    override fun onExoPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        AppLogger.logDebug("LiveSessionActivity", "player state $playbackState")
    }

    override fun onExoRenderedFirstFrame() {
        findViewById<View>(R.id.tvConnecting).visibility = View.GONE
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        postPlaybackStats(videoSize)
    }

    /** The stream's size, frame rate, dropped frames and bitrate (kbps) for the stats overlay. */
    private fun postPlaybackStats(videoSize: VideoSize) {
        val player = playerManager.exoPlayer
        val format = player?.videoFormat
        viewModel.studentStatsObservable.value = HMSStudentStats(
            video_width = videoSize.width.takeIf { it > 0 }?.toString(),
            video_height = videoSize.height.takeIf { it > 0 }?.toString(),
            frame_rate = format?.frameRate?.takeIf { it > 0 }?.toInt()?.toString(),
            dropped_frames = player?.videoDecoderCounters?.droppedBufferCount?.toString(),
            bitrate = format?.bitrate?.takeIf { it > 0 }?.let { (it / 1000).toString() }
        )
    }

    override fun onExoAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
        playerManager.reportLiveError(audioCodecError, true, classStarted, null, null)
    }

    override fun onExoAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
        playerManager.reportLiveError(audioSinkError, true, classStarted, null, null)
    }

    companion object {
        const val SCREEN = "LIVE_CLASS"
    }
}
