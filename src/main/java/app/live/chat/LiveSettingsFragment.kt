/*
 * Shows the settings panel for a live session and turns each user toggle into calls on the
 * activity-scoped LiveSessionViewModel, analytics events and chat-manager events. The host builds
 * it with newInstance, and onAttach reads those Bundle flags back. onCreate then fetches the two
 * view models, and onCreateView inflates the binding and runs initViewState,
 * observePrivateChatState, setupDeviceSpinners and initAudioComponents in that order. Taps on four
 * of the switches arrive in onClick, which branches on the view id and, for the chat switch, on
 * the HMS and hybrid flags. An AudioStreamer feeds audio to a ParticipantInfo meter; its level is
 * posted to the main thread and drawn as progress dots, and the streamer is stopped in onStop and
 * released in onDestroy.
 */
package app.live.chat

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.binding.SettingsFragmentBinding
import app.liveclass.viewmodel.LiveSessionViewModel
import app.liveclass.viewmodel.LiveSettingsViewModel
import app.livechat.LiveSessionChatManager
import app.onlinepay.ViewUtils
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.utils.AppLogger
import chatevents.ChatDisabledEvent
import chatevents.ChatEnabledEvent
import h9.LiveChatViewModelEvents
import audiolevel.ParticipantInfo
import audiostream.AudioDataListener
import audiostream.AudioStreamer
import kotlin.math.sqrt

class LiveSettingsFragment : Fragment(), View.OnClickListener {

    companion object{
        /**
         * A single companion value shared by every instance. While it is true, updateProgressDots
         * shows no dot (-1) instead of the measured level.
         */
        var isLiveSettingsShown = true

        /**
         * Packs the options into the arguments Bundle, which the system keeps when it recreates
         * the fragment. onAttach reads them back by the same string keys, so a key spelled
         * differently there would read as false or 0.
         */
        fun newInstance(
            isChatAllowed: Boolean,
            isHandRaisedSoundAllowed: Boolean,
            isRaiseHandRequestAllowed: Boolean,
            isFromAgora: Boolean,
            isHMS: Boolean,
            isHandraiseEnable: Boolean,
            cameraType: Int,
            isHybridMode: Boolean
        ): LiveSettingsFragment {
            val liveSettingsFragment = LiveSettingsFragment()
            val bundle = Bundle()
            bundle.putBoolean("isHandRaisedSoundAllowed", isHandRaisedSoundAllowed)
            bundle.putBoolean("isChatAllowed", isChatAllowed)
            bundle.putBoolean("isRaiseHandRequestAllowed", isRaiseHandRequestAllowed)
            bundle.putBoolean("isFromAgora", isFromAgora)
            bundle.putBoolean("isHMS", isHMS)
            bundle.putBoolean("isHandraiseEnable", isHandraiseEnable)
            bundle.putInt("PARAM_CAMERA_TYPE", cameraType)
            bundle.putBoolean("isHybridMode", isHybridMode)

            liveSettingsFragment.arguments = bundle
            return liveSettingsFragment
        }
    }

    private lateinit var settingsFragmentBinding: SettingsFragmentBinding
    /**
     * Set in onCreate from the activity's ViewModelProvider, so this state is shared with the
     * activity and any other fragment that asks the same provider. Reading these lateinit fields
     * before onCreate throws.
     */
    private lateinit var settingsViewModel: LiveSettingsViewModel
    private lateinit var mLiveSessionViewModel: LiveSessionViewModel
    /**
     * Whether grpVideoAudio is visible; toggleVideoAudioGroup flips it together with the arrow
     * rotation.
     */
    private var isVideoGroupExpanded = true

    /**
     * These defaults hold only until onAttach copies the arguments over them.
     */
    private var isChatAllowed = true
    private var isHandRaisedSoundAllowed = true
    private var isRaiseHandRequestAllowed = true
    private var isFromAgora = false
    private var isHMS = false
    private var isHandraiseEnable = false
    /**
     * Holds -1 until onAttach sets it, or 0 there when there are no arguments. After the user
     * picks a camera it is 1 for the first spinner row and 0 for any other row.
     */
    private var cameraType = -1
    private var isHybridMode = false

    /**
     * Set just before the programmatic setSelection so that the onItemSelected call it causes is
     * skipped once, instead of being logged and reported as a user camera change.
     */
    private var suppressSpinnerEvent = false

    /**
     * These three are created in initAudioComponents. The null checks let the lifecycle callbacks
     * and the listener do nothing before that.
     */
    private var audioStreamer: AudioStreamer? = null
    private var volumeMeter: ParticipantInfo? = null
    private var mainHandler: Handler? = null


    /**
     * Created on first use. The level is read before posting, so each posted update carries the
     * value measured for this chunk. The view is updated through the main-looper handler because
     * views must be changed on the main thread.
     */
    private val audioLevelListener by lazy {
        object : AudioDataListener {
            override fun onAudioData(audio: ByteArray) {
                volumeMeter?.processAudio(audio)
                val level = volumeMeter?.getVolumeLevel()
                mainHandler?.post {
                    updateProgressDots(level)
                }
            }
        }
    }

    /**
     * Runs after onAttach and onCreate, so the flags and both view models are ready when the
     * binding and initViewState read them.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        settingsFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.settings_fragment, container, false)
        settingsFragmentBinding.setViewModel(settingsViewModel)

        // Lets LiveData expressions in the layout follow this fragment's lifecycle.
        settingsFragmentBinding.lifecycleOwner = this

        initViewState()
        observePrivateChatState()
        setupDeviceSpinners()
        initAudioComponents()

        return settingsFragmentBinding.root
    }

    /**
     * Fills each switch and description from the arguments and the session view model, then wires
     * the listeners. The fragment itself is the click listener for four switches, and onClick
     * handles them.
     */
    private fun initViewState() {
        settingsFragmentBinding.switchHandRaiseSound.isChecked = isHandRaisedSoundAllowed

        // The chat description follows the argument flag, while the chat switch itself is set from
        // metadata further down.
        if (isChatAllowed){
            settingsFragmentBinding.tvChatDescription.text = requireContext().resources!!.getString(R.string.turn_off_chat_description)
        }else{
            settingsFragmentBinding.tvChatDescription.text = requireContext().resources!!.getString(R.string.turn_on_chat_description)
        }

        settingsFragmentBinding.switchHandRaiseSound.setOnClickListener(this@LiveSettingsFragment)
        settingsFragmentBinding.switchRepliesChat.setOnClickListener(this@LiveSettingsFragment)
        settingsFragmentBinding.switchHandRaiseRequest.setOnClickListener(this@LiveSettingsFragment)
        settingsFragmentBinding.switchNotificationSound.setOnClickListener(this@LiveSettingsFragment)

        // The raise-hand and chat switches start from the metadata hr and chat values, not from
        // the arguments.
        settingsFragmentBinding.switchHandRaiseRequest.isChecked = mLiveSessionViewModel.getMetaDataValuesPublic().hr
        settingsFragmentBinding.switchRepliesChat.isChecked = mLiveSessionViewModel.getMetaDataValuesPublic().chat

        if (isRaiseHandRequestAllowed) ViewUtils.show(settingsFragmentBinding.groupRaiseHandRequest)
        else ViewUtils.hide(settingsFragmentBinding.groupRaiseHandRequest)

        settingsFragmentBinding.switchNotificationSound.isChecked = mLiveSessionViewModel.isSwitchHandRaiseNotifications()
        if (settingsFragmentBinding.switchNotificationSound.isChecked){
            settingsFragmentBinding.tvHandRaiseNotificationDescription.text = requireContext().resources!!.getString(R.string.toggle_to_turn_off_notification_sound)
        }else{
            settingsFragmentBinding.tvHandRaiseNotificationDescription.text = requireContext().resources!!.getString(R.string.toggle_to_turn_on_notification_sound)
        }

        settingsFragmentBinding.switchPrivateChat.isChecked = mLiveSessionViewModel.isAllowed()
        // This fires on every change, including programmatic isChecked writes from the observer
        // and disablePrivateChatToggle, but it only logs. State changes go through the click
        // listener below, which runs only on user taps.
        settingsFragmentBinding.switchPrivateChat.setOnCheckedChangeListener { buttonView, isChecked ->
            AppLogger.d("SettingsFragment", "switchPrivateChat checked to: $isChecked")
        }

        // When isPrivateChatEnabled is true, the toggle is forced on, shown with warning text and
        // disabled, so the user cannot change it.
        if (mLiveSessionViewModel.isPrivateChatEnabled()) {
            disablePrivateChatToggle()
            settingsFragmentBinding.switchPrivateChat.isEnabled=false
        }else{
            settingsFragmentBinding.switchPrivateChat.isEnabled=true
            // By the time the click arrives, isChecked already holds the new value, so isToggleOn
            // is the state the user just chose. It is stored through setLFlag, reported, and then
            // synced.
            settingsFragmentBinding.switchPrivateChat.setOnClickListener {
                val isToggleOn = settingsFragmentBinding.switchPrivateChat.isChecked
                mLiveSessionViewModel.setLFlag(isToggleOn)

                val properties = HashMap<String, Any>()
                properties["private_chat_status"] = isToggleOn

                WebEngageCentrailzedEvents.triggerWebEngageEvent(
                    "private_chat_click",
                    properties,
                    requireContext()
                )

                mLiveSessionViewModel.setStreamingAudioAndSync(isToggleOn)
            }
        }


        settingsFragmentBinding.switchNotificationSound.isChecked = mLiveSessionViewModel.isSwitchHandRaiseNotifications()

        settingsFragmentBinding.btnUpdateSettings.setOnClickListener {
            mLiveSessionViewModel.setActiveTag("SettingsFragment")
            // setMicOn(false) is skipped once the fragment is no longer attached to its activity.
            if (isAdded) {
                mLiveSessionViewModel.setMicOn(false)
            }
        }

        // when hybrid mode is on, hiding private chat,
        // raise hand request , notifications sound settings
        if (isHybridMode) {
            // Only visibility changes here; the listeners wired above stay attached to the hidden
            // switches.
            ViewUtils.hide(settingsFragmentBinding.tvPrivateChat)
            ViewUtils.hide(settingsFragmentBinding.tvPrivateChatDescription)
            ViewUtils.hide(settingsFragmentBinding.switchPrivateChat)
            ViewUtils.hide(settingsFragmentBinding.viewBorder)
            ViewUtils.hide(settingsFragmentBinding.tvHandRaiseRequest)
            ViewUtils.hide(settingsFragmentBinding.tvNotificationSound)
            ViewUtils.hide(settingsFragmentBinding.tvHandRaiseNotificationDescription)
            ViewUtils.hide(settingsFragmentBinding.viewBorder1)
            ViewUtils.hide(settingsFragmentBinding.switchNotificationSound)
            ViewUtils.hide(settingsFragmentBinding.switchHandRaiseRequest)
        }
    }

    /**
     * Uses viewLifecycleOwner, so the observer is dropped when the view is destroyed and added
     * again on the next onCreateView. LiveData delivers its current value once the view starts, so
     * meta.pc overrides the state initViewState set, including the forced-on state.
     */
    private fun observePrivateChatState() {
        mLiveSessionViewModel.metaDataLive.observe(viewLifecycleOwner) { meta ->
            settingsFragmentBinding.switchPrivateChat.isChecked = meta.pc
        }
    }

    /**
     * Changes only the visuals; initViewState also disables the switch.
     */
    private fun disablePrivateChatToggle() {
        settingsFragmentBinding.switchPrivateChat.isChecked = true
        settingsFragmentBinding.tvPrivateChatDescription.text=getString(R.string.You_cannot_toggle_private_chat_waiting_room)
        settingsFragmentBinding.tvPrivateChatDescription.setTextColor(Color.parseColor("#EF691E"))
    }

    /**
     * Releases any streamer left from an earlier view of this fragment before making a new one, so
     * a rebuilt view does not leave an older streamer in place. The meter and handler are replaced
     * together with it.
     */
    private fun initAudioComponents() {
        audioStreamer?.release()
        audioStreamer = AudioStreamer(audioLevelListener)
        volumeMeter = ParticipantInfo()
        mainHandler = Handler(Looper.getMainLooper())
    }

    private fun setupDeviceSpinners() {
        val cameraAdapter = ArrayAdapter.createFromResource(requireActivity(), R.array.live_class_camera_devices, android.R.layout.simple_spinner_item)
        cameraAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsFragmentBinding.spinnerCamera.adapter = cameraAdapter

        // Each user pick maps the row to cameraType, may pass that value to setHandRaiseCount, and
        // reports it as live_class_camera_change.
        settingsFragmentBinding.spinnerCamera.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (suppressSpinnerEvent) {
                    suppressSpinnerEvent = false
                    return
                }
                // Row 0 maps to 1 and any other row to 0; for example, position 1 gives cameraType
                // 0.
                cameraType = if (position == 0) 1 else 0
                if(cameraType!= position)
                    mLiveSessionViewModel.setHandRaiseCount(cameraType)

                val properties = HashMap<String, Any>()
                properties["status"] = cameraType
                WebEngageCentrailzedEvents.triggerWebEngageEvent("live_class_camera_change", properties,requireContext())
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The flag must be set before setSelection, because that call leads to an onItemSelected
        // callback. ViewUtils.toPosition turns the stored cameraType into a row index.
        suppressSpinnerEvent = true
        settingsFragmentBinding.spinnerCamera.setSelection(ViewUtils.toPosition(cameraType))

        // The mic spinner gets its items but no selection listener, so picking a mic does nothing
        // in this class.
        val micAdapter = ArrayAdapter.createFromResource(requireActivity(), R.array.live_class_mic_devices, android.R.layout.simple_spinner_item)
        micAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsFragmentBinding.spinnerMic.adapter = micAdapter

        settingsFragmentBinding.ivVideoAudioExpand.setOnClickListener { toggleVideoAudioGroup(it) }
    }

    /**
     * The arrow is turned 180 degrees while the group is collapsed and back to 0 degrees when it
     * is expanded.
     */
    private fun toggleVideoAudioGroup(view: View) {
        if (isVideoGroupExpanded) {
            isVideoGroupExpanded = false
            settingsFragmentBinding.ivVideoAudioExpand.setRotation(180.0f)
            ViewUtils.hide(settingsFragmentBinding.grpVideoAudio)
        } else {
            settingsFragmentBinding.ivVideoAudioExpand.setRotation(0.0f)
            isVideoGroupExpanded = true
            ViewUtils.show(settingsFragmentBinding.grpVideoAudio)
        }
    }


    /**
     * Switches private chat on and reports it, when the session view model's flag is set.
     */
    private fun autoEnablePrivateChat() {
        val isPromotedCourse = mLiveSessionViewModel.isPromotedCourseFlag()
        if (isPromotedCourse) {
            settingsFragmentBinding.switchPrivateChat.isChecked = true
            // Setting isChecked from code does not fire the switch's click listener, so the audio
            // sync is called directly here.
            mLiveSessionViewModel.setStreamingAudioAndSync(true)

            val properties = HashMap<String, Any>()
            properties["status"] = true
            WebEngageCentrailzedEvents.triggerWebEngageEvent(
                "live_class_private_chat",
                properties,
                requireContext()
            )
        }
    }

    /**
     * When isLiveSettingsShown is true, the dots are cleared with -1. Otherwise the level is
     * square-rooted, truncated and divided by 10: a level of 2500 gives 50 and dot 5, and a level
     * of 99 gives 9 and dot 0. A null level leaves the dots unchanged.
     */
    private fun updateProgressDots(audio: Int?) {
        if(isLiveSettingsShown)
            settingsFragmentBinding.progressDots.setCurrentProgressDot(-1)
        else {
            if (audio != null) {
                val sqrtLevel = sqrt(audio.toDouble()).toInt()
                val progress = sqrtLevel / 10
                settingsFragmentBinding.progressDots.setCurrentProgressDot(progress)
            }
        }
    }

    /**
     * Runs before onCreate and onCreateView, which read these fields. With no arguments, each flag
     * keeps its field default, but cameraType becomes 0.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { isHandRaisedSoundAllowed = it.getBoolean("isHandRaisedSoundAllowed") }
        arguments?.let { isChatAllowed = it.getBoolean("isChatAllowed") }
        arguments?.let { isRaiseHandRequestAllowed = it.getBoolean("isRaiseHandRequestAllowed") }
        arguments?.let { isFromAgora = it.getBoolean("isFromAgora") }
        arguments?.let { isHMS = it.getBoolean("isHMS") }
        arguments?.let { isHandraiseEnable = it.getBoolean("isHandraiseEnable") }
        cameraType = arguments?.getInt("PARAM_CAMERA_TYPE") ?: 0
        arguments?.let{ isHybridMode = it.getBoolean("isHybridMode")}
    }

    override fun onClick(view: View?) {
        // The !! throws if onClick is called with null. isChecked already reflects the tap for
        // every switch handled below.
        val id = view!!.id
        if (id == R.id.switchRepliesChat) {
            // HMS sessions push the chat state through the view model and LiveChatViewModelEvents
            // and tie private chat to it. Other sessions send a student event through
            // LiveSessionChatManager instead.
            if (isHMS) {
                val chatEnabled = settingsFragmentBinding.switchRepliesChat.isChecked

                mLiveSessionViewModel.setAudioEnabledRtc(chatEnabled)
                LiveChatViewModelEvents.postParticipantChatStatus(chatEnabled)

                if (chatEnabled) {
                    settingsFragmentBinding.tvChatDescription.text = requireContext().getString(R.string.turn_off_chat_description)
                    LiveSessionChatManager.getInstance().eventBus.post(ChatEnabledEvent())
                    // Private chat is switched on automatically only while isPrivateChatEnabled is
                    // not locking the toggle.
                    if (!mLiveSessionViewModel.isPrivateChatEnabled())
                        autoEnablePrivateChat()
                } else {
                    settingsFragmentBinding.tvChatDescription.text = requireContext().getString(R.string.turn_on_chat_description)
                    LiveSessionChatManager.getInstance().eventBus.post(ChatDisabledEvent())
                    // When chat goes off and private chat is not locked, setLFlag is set from
                    // isAllowed. If private chat is allowed, it is then switched off, synced and
                    // reported. The switch write is programmatic, so the click listener from
                    // initViewState does not run.
                    if (!mLiveSessionViewModel.isPrivateChatEnabled()) {
                        mLiveSessionViewModel.setLFlag(mLiveSessionViewModel.isAllowed())
                        if (mLiveSessionViewModel.isAllowed()) {
                            settingsFragmentBinding.switchPrivateChat.isChecked = false
                            mLiveSessionViewModel.setStreamingAudioAndSync(false)
                            val properties = HashMap<String, Any>()
                            properties["status"] = false
                            WebEngageCentrailzedEvents.triggerWebEngageEvent(
                                "live_class_private_chat",
                                properties,
                                requireContext()
                            )
                        }
                    }
                }
            } else {
                if (settingsFragmentBinding.switchRepliesChat.isChecked) {
                    settingsFragmentBinding.tvChatDescription.text = requireContext().getString(R.string.turn_off_chat_description)
                    LiveSessionChatManager.getInstance()
                        .sendStudentEvent(true, 98, requireContext().getString(R.string.chat_enabled))
                    LiveSessionChatManager.getInstance().eventBus.post(ChatEnabledEvent())
                } else {
                    settingsFragmentBinding.tvChatDescription.text = requireContext().getString(R.string.turn_on_chat_description)
                    LiveSessionChatManager.getInstance()
                        .sendStudentEvent(false, 98, requireContext().getString(R.string.chat_disabled))
                    LiveSessionChatManager.getInstance().eventBus.post(ChatDisabledEvent())
                }
            }
            // In hybrid mode the chat state is also sent through requestStudentChatStatus, after
            // either branch above.
            if(isHybridMode)
                LiveSessionChatManager.getInstance().requestStudentChatStatus(settingsFragmentBinding.switchRepliesChat.isChecked)

        } else if (id == R.id.switchHandRaiseRequest) {
            // The same checked value goes to both setSwitchHandRaise and setShareAudio, and is
            // then reported.
            mLiveSessionViewModel.setSwitchHandRaise(settingsFragmentBinding.switchHandRaiseRequest.isChecked)
            mLiveSessionViewModel.setShareAudio(settingsFragmentBinding.switchHandRaiseRequest.isChecked)

            val properties = HashMap<String, Any>()
            properties["status"] = settingsFragmentBinding.switchHandRaiseRequest.isChecked
            WebEngageCentrailzedEvents.triggerWebEngageEvent("live_class_hand_raise", properties,requireContext())

        } else if (id == R.id.switchNotificationSound) {

            // The notification sound changes only while hand-raise requests are on. Otherwise the
            // tapped switch is reset to off, and nothing is stored or reported.
            if(settingsFragmentBinding.switchHandRaiseRequest.isChecked){
                if (settingsFragmentBinding.switchNotificationSound.isChecked){
                    settingsFragmentBinding.tvHandRaiseNotificationDescription.text = requireContext().resources!!.getString(R.string.toggle_to_turn_off_notification_sound)
                }else{
                    settingsFragmentBinding.tvHandRaiseNotificationDescription.text = requireContext().resources!!.getString(R.string.toggle_to_turn_on_notification_sound)
                }

                mLiveSessionViewModel.setSwitchHandRaiseNotifications(settingsFragmentBinding.switchNotificationSound.isChecked)

                val properties = HashMap<String, Any>()
                properties["status"] = settingsFragmentBinding.switchNotificationSound.isChecked
                WebEngageCentrailzedEvents.triggerWebEngageEvent("live_class_notification_sound", properties,requireContext())
            }else{
                settingsFragmentBinding.switchNotificationSound.isChecked = false
            }

        }
    }

    /**
     * Releases the streamer for good, whereas onStop only stops it. initAudioComponents also
     * releases it when the view is rebuilt.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioStreamer?.release()
    }

    override fun onStop() {
        super.onStop()
        audioStreamer?.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView. Using requireActivity() as the owner returns the same
        // instances for every fragment of that activity.
        settingsViewModel = ViewModelProvider(requireActivity()).get(LiveSettingsViewModel::class.java)

        mLiveSessionViewModel = ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)

    }
}
