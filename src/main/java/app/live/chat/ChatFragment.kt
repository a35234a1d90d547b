/*
 * Runs the chat panel of a live session. It shows messages from the shared LiveSessionChatManager
 * list through ChatRVAdapter, and the user can type, send, add emoji or raise a hand.
 * LiveSessionViewModel supplies role, metadata and flags. LiveData streams from it and from the
 * chat manager decide which views are shown: input, status, intro, pinned message and private-chat
 * label. onCreateView attaches listeners and the adapter before it restores the draft and applies
 * metadata. The draft is kept in LiveSessionChatManager while the view is rebuilt. Fields such as
 * handRaiseActive, handRaiseEnabled and chatInputDisabled carry state between observers and the
 * layout helpers.
 */
package app.live.chat

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DisplayUtils
import co.valmera.app.utils.VibrationUtils

import com.bumptech.glide.Glide
import com.vanniktech.emoji.EmojiPopup

import events.ChatDisabledEvent2
import events.ChatEnabledEvent2

import handraise.HandRaiseState
import tracking.LiveEventTracker

import adapter.ChatRVAdapter
import databinding.ChatFragmentBinding
import app.livechat.LiveSessionChatManager
import h9.LiveChatViewModelEvents
import live.session.MessageType
import options.ChatEvent
import app.onlinepay.ViewUtils
import viewmodel.ChatViewModel
import viewmodel.LiveSessionViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener so that one onClick handles taps on the header, list, empty
 * states and label views registered in setClickListeners.
 */
class ChatFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Takes no arguments; everything the fragment needs is read from the activity-scoped view
         * models.
         */
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }

    /**
     * Built by setUpEmojiPopup during onCreateView and tied to the message field; the emoji button
     * handler and the dismiss listener both use it, so it cannot be touched earlier.
     */
    private lateinit var emojiPopup: EmojiPopup

    private lateinit var chatFragmentBinding: ChatFragmentBinding
    private lateinit var chatViewModel: ChatViewModel
    /**
     * Counts messages that arrive while the scroll-down button is showing. It goes back to 0 when
     * the user reaches the last item or taps the button, and the badge reads 99+ once it passes
     * 99.
     */
    private var unreadCount = 0
    /**
     * True while the user is scrolled away from the newest message. New messages then raise
     * unreadCount instead of scrolling the list.
     */
    private var showScrollToBottom = false
    /**
     * Set while an automatic smooth scroll to a new message runs, so scroll-state changes during
     * that scroll do not bring the scroll-down button back. Cleared when the last item is visible
     * and scrolling is idle.
     */
    private var scrollButtonSuppressed = false
    /**
     * Read by updateSendButtonVisibility: the hand-raise button can take the send button's place
     * only while this is true. It is written by updateHandRaiseVisibility, updateHandRaiseButton
     * and the blocked-list handler.
     */
    private var handRaiseActive = false

    /**
     * Scoped to the activity, so the same instance is shared with the activity and its other
     * fragments; first access needs the fragment attached.
     */
    private val viewModel: LiveSessionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }

    /**
     * Length of the student send cooldown in cooldownJob, in milliseconds (5 seconds).
     */
    private val delayMillis: Long = 5000

    /**
     * False while a hand raise is requested or accepted. updateMessageLayout then gives the
     * hand-raise button zero padding so its image fills the button.
     */
    private var handRaiseEnabled = true

    /**
     * Follows the locked state set by updateChatInputState. cooldownJob reads it so that the send
     * button stays disabled if input was locked during the wait.
     */
    private var chatInputDisabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the activity in onCreate, so it exists before onCreateView assigns it to the
        // binding.
        chatViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; setting lifecycleOwner lets LiveData
        // expressions in the layout update while the fragment is alive.
        chatFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.chat_fragment, container, false)
        chatFragmentBinding.chatViewModel = chatViewModel
        chatFragmentBinding.lifecycleOwner = this
        // Order matters here. The TextWatcher and the adapter are in place before the draft is
        // restored and metadata applied, so the restored text updates the send icon and
        // applyMetaData can pass the blocked list to the adapter.
        this.setClickListeners()
        setUpRecyclerView()
        observeSessionFlags()
        this.setUpObservers()
        this.setUpEmojiPopup()
        // Restoring the draft fires the TextWatcher added in setUpObservers, which switches the
        // send icon and text colours to their active look.
        if (LiveSessionChatManager.draftMessage.isNotEmpty()) {
            chatFragmentBinding.layoutChatInput.etMessage.setText(LiveSessionChatManager.draftMessage)
        }
        // Applies the metadata the view model already holds, at once; later changes come through
        // observeMetaData when not in full screen.
        applyMetaData(viewModel.metaDataValuesPublic)
        // Records the collapse tag and then collapses the chat through expandChat(false), only
        // while the fragment is still attached.
        chatFragmentBinding.btnCollapseChat.setOnClickListener {
            viewModel.setCollapseTag("ChatFragment VideoSDKManager")
            if (isAdded) viewModel.expandChat(false)
        }
        observeChatDisabled()
        // With the chat-lock flag on, the lock view takes the place of the message row, and the
        // row is hidden even when the layout has no llChatLocked. While the lock is visible,
        // observeChatDisabled and the blocked-list handler return early. A tap on the lock tracks
        // a CHAT event, vibrates for 100 ms and calls updateChatLock(false).
        if (ViewUtils.isFlagOn(viewModel.chatLockFlag)) {
            val chatInput = chatFragmentBinding.layoutChatInput
            chatInput.llChatLocked?.let { ViewUtils.show(it) }
            ViewUtils.hide(chatInput.llMessageParent)
            chatInput.llChatLocked?.setOnClickListener {
                viewModel.liveEventTracker?.track(LiveEventTracker.EventType.CHAT, viewModel.sessionId)
                VibrationUtils.vibrate(requireContext(), 100L)
                viewModel.updateChatLock(false)
            }
        }
        return chatFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag holds the expanded state. A missing or non-Boolean tag counts as collapsed, so
        // the first tap opens the pinned text to 4 scrollable lines and the next one returns it to
        // a single line.
        chatFragmentBinding.tvReadMore.setOnClickListener {
            if (chatFragmentBinding.tvReadMore.tag as? Boolean == true) {
                chatFragmentBinding.tvPinnedMessage.movementMethod = null
                chatFragmentBinding.tvPinnedMessage.maxLines = 1
                chatFragmentBinding.tvReadMore.text = getString(R.string.live_class_read_more)
                chatFragmentBinding.tvReadMore.tag = false
            } else {
                chatFragmentBinding.tvPinnedMessage.movementMethod = ScrollingMovementMethod()
                chatFragmentBinding.tvPinnedMessage.maxLines = 4
                chatFragmentBinding.tvReadMore.text = getString(R.string.live_class_read_less)
                chatFragmentBinding.tvReadMore.tag = true
            }
        }
        // Only tutors get a close button on the pinned message. It calls sendPinnedMessage with no
        // text and hides the container locally right away, without waiting for new metadata.
        if (viewModel.isTutor) {
            ViewUtils.show(chatFragmentBinding.icClosePinnedMessage)
            chatFragmentBinding.icClosePinnedMessage.setOnClickListener {
                viewModel.sendPinnedMessage("")
                ViewUtils.hide(chatFragmentBinding.containerPinnedChats)
            }
        } else {
            ViewUtils.hide(chatFragmentBinding.icClosePinnedMessage)
        }
        // Checked before updateEmptyState, which may set hasVisitedLiveChatsBefore itself. On the
        // first visit, the intro flag turned on there is therefore not cleared here.
        if (viewModel.dataManager.hasVisitedLiveChatsBefore) {
            viewModel.setShowChatIntro(false)
        }
        // Metadata observers are added only outside full screen; in full screen the fragment uses
        // just the applyMetaData call made in onCreateView.
        if (!viewModel.isFullScreen) {
            observeMetaData()
        }
        updateEmptyState()
    }

    /**
     * Shows or hides the input when the manager's chat-allowed status changes, for students only.
     * Nothing changes while the chat-lock view is visible or the current user is blocked, so those
     * states keep their own layouts. Example: an unblocked student who receives false sees the
     * status layout with the chat_disabled text, and the input row is hidden.
     */
    private fun observeChatDisabled() {
        LiveSessionChatManager.getInstance().getChatAllowedStatus().observe(viewLifecycleOwner,
            {
                if(ViewUtils.isTrue(chatFragmentBinding.layoutChatInput.llChatLocked?.let { (it.visibility == View.VISIBLE) })) return@observe
                if (!viewModel.isTutor) {
                    if (viewModel.isUserBlockedById(viewModel.dataManager.currentUserId.toString())) return@observe
                    if (it) {
                        ViewUtils.hide(chatFragmentBinding.layoutChatStatus.root)
                        ViewUtils.show(chatFragmentBinding.layoutChatInput.root)
                    } else {
                        ViewUtils.show(chatFragmentBinding.layoutChatStatus.root)
                        chatFragmentBinding.layoutChatStatus.tvStatusMessage.text =
                            getString(R.string.chat_disabled)
                        ViewUtils.hide(chatFragmentBinding.layoutChatInput.root)
                    }
                }
            })
    }

    /**
     * Sends taps on these container views to onClick, which clears the mute-all flag.
     */
    private fun setClickListeners() {
        chatFragmentBinding.clHeader.setOnClickListener(this)
        chatFragmentBinding.tvOptionMenuName.setOnClickListener(this)
        chatFragmentBinding.flFabNCount.setOnClickListener(this)
        chatFragmentBinding.llLiveClassFirstEmptyCase.setOnClickListener(this)
        chatFragmentBinding.llLiveClassEmpty.setOnClickListener(this)
        chatFragmentBinding.rvChat.setOnClickListener(this)
        chatFragmentBinding.containerPrivateChatLabel.setOnClickListener(this)
        chatFragmentBinding.tvTutorChatLabel.setOnClickListener(this)
        chatFragmentBinding.containerPinnedChats.setOnClickListener(this)
        chatFragmentBinding.clPinnedChat.setOnClickListener(this)
        chatFragmentBinding.llLiveSessionChatParent.setOnClickListener(this)
    }


    /**
     * Makes the view square by writing the same pixel size to width and height, then assigns
     * layoutParams again so the view is laid out anew.
     */
    private fun setViewSize(view: View, size: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = size
        layoutParams.width = size
        view.layoutParams = layoutParams
    }

    /**
     * Applies one pixel value to all four sides.
     */
    private fun setViewPadding(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    /**
     * The popup hangs off the fragment root and types into etMessage. On dismiss, resetEmojiIcon
     * puts back the icon that matches a closed popup.
     */
    private fun setUpEmojiPopup() {
        emojiPopup =
            EmojiPopup.Builder.fromRootView(chatFragmentBinding.root).setOnEmojiPopupDismissListener {
                resetEmojiIcon()
            }
                .build(chatFragmentBinding.layoutChatInput.etMessage)
    }

    private fun resetEmojiIcon() {
        chatFragmentBinding.layoutChatInput.ibEmoji.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
    }

    private fun setUpObservers() {
        // Students whose mic is off get the chat expanded instead of the popup; tutors, and
        // students with the mic on, toggle the popup.
        chatFragmentBinding.layoutChatInput.ibEmoji.setOnClickListener {
            val emojiButton = it as ImageButton
            AppLogger.d("@@", "setUpListeners: ")
            if(!viewModel.isMicOn && !viewModel.isTutor)
                viewModel.expandChat(true)
            else {
                // The icon is picked from the popup's state before emojiPopup.toggle() is called.
                if (emojiPopup.isShowing) {
                    emojiButton.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
                } else {
                    emojiButton.setImageResource(R.drawable.ic_keyboard)
                }
                emojiPopup.toggle()
            }
        }

        // Switches the panel between its expanded (true) and collapsed look. Tutors, and any user
        // while chatAllowed is true, are skipped, so their layout never changes here. Expanded
        // means a white background, no header, and the hand-raise state applied again from
        // metadata. Collapsed means a rounded background, the header shown and the send button
        // forced back. Both cases then resize the input row.
        viewModel.chatHeaderLive.observe(viewLifecycleOwner, {
            if (isAdded) {

                if(viewModel.isTutor || LiveSessionChatManager.getInstance().chatAllowed.get()) return@observe
                if (it) {
                    // Clearing the resource first drops the rounded drawable before the plain
                    // white colour is set. The collapsed branch works in the opposite order, so
                    // the drawable ends up on top.
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundResource(0)
                    context?.let { ctx ->
                        chatFragmentBinding.llLiveSessionChatParent.setBackgroundColor(
                            ContextCompat.getColor(ctx, R.color.white)
                        )
                    }
                    ViewUtils.hide(chatFragmentBinding.clHeader)
                    ViewUtils.hide(chatFragmentBinding.view3)
                    updateHandRaiseVisibility(viewModel.metaDataValuesPublic.hr)
                } else {
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundColor(0)
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundResource(R.drawable.less_rounded_corners)
                    ViewUtils.show(chatFragmentBinding.clHeader)
                    ViewUtils.show(chatFragmentBinding.view3)
                    updateSendButtonVisibility(false)
                }
                updateMessageLayout(it)
            }
        })

        // The hand-raise button look follows handRaiseStatusLive only outside full screen.
        if (!viewModel.isFullScreen) {
            viewModel.handRaiseStatusLive.observe(viewLifecycleOwner, Observer { state ->
                updateHandRaiseButton(state)
            })
        }

        // Each notification value is passed straight through as the show flag for the send or
        // hand-raise choice.
        viewModel.notificationLive.observe(viewLifecycleOwner, Observer {
            updateSendButtonVisibility(it)
        })

        // Decides whether the scroll-down button shows by comparing the last visible position with
        // the manager's message count. Example with 10 messages: last visible 9 while idle hides
        // the button and resets the counters, while last visible 6 shows it unless an automatic
        // scroll is running. With no messages the count minus one is -1, the same value
        // findLastVisibleItemPosition returns for no position, so the idle case hides the button.
        chatFragmentBinding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e("ChatFragment VideoSDKManager", "Current state is: $newState")
                val layoutManager = recyclerView.layoutManager

                if (layoutManager is LinearLayoutManager) {
                    val lastVisible =
                        layoutManager.findLastVisibleItemPosition()
                    Log.e("ChatFragment VideoSDKManager", "Current position is: $lastVisible")
                    val latestMessageIdx =
                        LiveSessionChatManager.getInstance().messages.size
                    if (latestMessageIdx - 1 == lastVisible && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        chatFragmentBinding.fabScrollDown.visibility = View.GONE
                        chatFragmentBinding.tvUnreadCount.visibility = View.GONE
                        showScrollToBottom = false
                        scrollButtonSuppressed = false
                        unreadCount = 0
                    } else if (lastVisible < latestMessageIdx && !scrollButtonSuppressed) {
                        chatFragmentBinding.fabScrollDown.visibility = View.VISIBLE
                        showScrollToBottom = true
                    }
                }
            }
        })

        // Applies the manager's current chat-enabled value at once; observeSessionFlags handles
        // later changes. A null value leaves the input as it is.
        val chatEnabled = LiveSessionChatManager.getInstance().getChatEnabled().value
        chatEnabled?.let { updateChatInputState(it) }

        // Non-empty text switches the send icon to active and sets both hint and text colour to
        // color_0A1629. Empty text restores the disabled icon and grey colours. Whether the field
        // is empty is then passed to updateSendButtonVisibility, so clearing the field can bring
        // the hand-raise button back.
        chatFragmentBinding.layoutChatInput.etMessage.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (p0?.length!! > 0) {
                    chatFragmentBinding.layoutChatInput.ibSend.setImageResource(R.drawable.ic_new_send_active)
                    context?.let {
                        chatFragmentBinding.layoutChatInput.etMessage.setHintTextColor(
                            ContextCompat.getColor(it, R.color.color_0A1629)
                        )
                        chatFragmentBinding.layoutChatInput.etMessage.setTextColor(
                            ContextCompat.getColor(it, R.color.color_0A1629)
                        )
                    }
                } else {
                    chatFragmentBinding.layoutChatInput.ibSend.setImageResource(R.drawable.ic_new_send_disabled)
                    context?.let {
                        chatFragmentBinding.layoutChatInput.etMessage.setHintTextColor(
                            ContextCompat.getColor(it, R.color.colorGray)
                        )
                        chatFragmentBinding.layoutChatInput.etMessage.setTextColor(
                            ContextCompat.getColor(it, R.color.colorSecondaryText)
                        )
                    }
                }
                updateSendButtonVisibility(p0!!.isEmpty())
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // Sends the trimmed text only if something is left, yet always clears the field, so a
        // whitespace-only entry is dropped. In full screen the chat manager sends it. Otherwise an
        // outgoing Messages object goes through LiveChatViewModelEvents. Its flag argument is true
        // while isPrivateChatEnabled is set and otherwise the metadata pc value.
        chatFragmentBinding.layoutChatInput.ibSend.setOnClickListener {
            val msg: String = chatFragmentBinding.layoutChatInput.etMessage.text.toString().trim()
            if (msg.isNotEmpty()) {
                requireActivity().runOnUiThread {
                    if (viewModel.isFullScreen)
                        LiveSessionChatManager.getInstance().sendMessage(msg)
                    else
                        LiveChatViewModelEvents.sendChatMessage(
                            Messages(
                                "",
                                msg,
                                "",
                                MessageType.OUTGOING_MESSAGE.ordinal,
                                "",
                                false
                            ),
                            if (viewModel.isPrivateChatEnabled) true else viewModel.metaDataValuesPublic.pc,
                            viewModel.isTutor
                        )
                }

                if (!viewModel.isTutor) {
                    // Students have to wait before the send button works again
                    lifecycleScope.launch {
                        cooldownJob()
                    }
                }
            }
            chatFragmentBinding.layoutChatInput.etMessage.setText("")
        }

        // Jumps to the last message without animation and clears the unread badge and counter;
        // scrollButtonSuppressed is left as it is.
        chatFragmentBinding.fabScrollDown.setOnClickListener {
            chatFragmentBinding.rvChat.scrollToPosition(
                LiveSessionChatManager.getInstance().messages.size - 1
            )
            chatFragmentBinding.fabScrollDown.visibility = View.GONE
            chatFragmentBinding.tvUnreadCount.visibility = View.GONE
            showScrollToBottom = false
            unreadCount = 0
        }

        // Used only by the touch listener on etMessage. Double taps are consumed, while single
        // taps return the default result so the field still handles them. For students without
        // chatAllowed, a single tap also expands the chat.
        val gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener(){
            override fun onDoubleTap(e: MotionEvent): Boolean {
                AppLogger.d("LiveSessionActivity VideoSDKManager", "onDoubleTap: ${e.action}")
                viewModel.setLoadingTag("ChatFragment VideoSDKManager")
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                viewModel.setLoadingTag("ChatFragment VideoSDKManager")
                if(!(viewModel.isTutor  || LiveSessionChatManager.getInstance().chatAllowed.get()))
                    viewModel.expandChat(true)
                return super.onSingleTapUp(e)
            }

        })

        chatFragmentBinding.layoutChatInput.etMessage.setOnTouchListener { v, event -> gestureDetector.onTouchEvent(event) }

        // Only tutors react: the tutor chat label is hidden while the hand-raise switch is shown,
        // and shown otherwise.
        viewModel.handRaiseVisibilityLive.observe(viewLifecycleOwner, Observer { showHandRaiseSwitch ->
            if (viewModel.isTutor) {
                if (showHandRaiseSwitch) ViewUtils.hide(chatFragmentBinding.containerTutorChatLabel) else ViewUtils.show(
                    chatFragmentBinding.containerTutorChatLabel
                )
            }
        })

        // Leaves the intro. It shows the input and the empty-chat view, hides that view again when
        // messages already exist, and clears the intro flag.
        chatFragmentBinding.layoutChatIntro.btnStartChat.setOnClickListener {
            ViewUtils.hide(chatFragmentBinding.layoutChatIntro.root)
            ViewUtils.show(chatFragmentBinding.layoutChatInput.root)
            ViewUtils.show(chatFragmentBinding.llLiveClassEmpty)
            ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
            if(LiveSessionChatManager.getInstance().messages.size > 0) ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            viewModel.setShowChatIntro(false)
        }

        // Calls postRemoteAudio(false) and logs a live_class_hand_raise analytics event with the
        // current user id. The button's look is not changed here; updateHandRaiseButton sets it
        // from handRaiseStatusLive.
        chatFragmentBinding.layoutChatInput.ibHandRaise.setOnClickListener {

            viewModel.postRemoteAudio(false)

            val firebaseParams = java.util.HashMap<String, Any>()
            firebaseParams["student_id"] = viewModel.dataManager.currentUserId

            WebEngageCentrailzedEvents.triggerWebEngageEvent(
                "live_class_hand_raise", firebaseParams, requireContext()
            )
        }
    }

    /**
     * The adapter receives viewModel.polls, which updateEmptyState also counts. It also gets an
     * empty blocked list that applyMetaData fills and callbacks for the current-user check, chat
     * events and clearing the mute-all flag.
     */
    private fun setUpRecyclerView() {

        chatFragmentBinding.rvChat.layoutManager = LinearLayoutManager(requireActivity())
        chatFragmentBinding.rvChat.adapter = ChatRVAdapter(
            viewModel.polls,
            viewModel.isTutor,
            arrayListOf(),
            childFragmentManager,
            ::isCurrentUser,
            ::handleChatEvent,
            ::clearMuteAllFlag,
            viewModel.isFullScreen
        )

        // The zero-delay post runs after the current main-thread work, once the list has its
        // adapter, and jumps to the last message.
        chatFragmentBinding.rvChat.postDelayed({
            chatFragmentBinding.rvChat.scrollToPosition(
                LiveSessionChatManager.getInstance().messages.size - 1
            )
        }, 0)
    }

    /**
     * Compares against the current user id as text; a null id never matches.
     */
    private fun isCurrentUser(userId: String?): Boolean {
        return userId == viewModel.dataManager.currentUserId.toString()
    }

    /**
     * Passed to the adapter; has the same effect as tapping one of the views handled in onClick.
     */
    private fun clearMuteAllFlag() {
        viewModel.setMuteAllFlag(false)
    }

    /**
     * Shown when a student taps the message field while input is locked.
     */
    private fun showChatDisabledToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.chat_disabled), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * A true argument locks the input for students. The emoji button and field stop responding,
     * there is no cursor or soft keyboard, send is disabled, and a tap on the field shows the
     * chat-disabled toast. False unlocks it all unless the current user is blocked, in which case
     * nothing changes. Tutors are never affected, and chatInputDisabled follows the locked state.
     */
    private fun updateChatInputState(chatEnabled: Boolean) {
        if (viewModel.isTutor) return
        if (chatEnabled) {
            chatInputDisabled = true
            chatFragmentBinding.layoutChatInput.ibEmoji.isClickable = false
            chatFragmentBinding.layoutChatInput.etMessage.isClickable = false
            chatFragmentBinding.layoutChatInput.etMessage.isCursorVisible = false
            chatFragmentBinding.layoutChatInput.etMessage.showSoftInputOnFocus = false
            chatFragmentBinding.layoutChatInput.ibSend.isEnabled = false
            chatFragmentBinding.layoutChatInput.etMessage.setOnClickListener {
                showChatDisabledToast()
            }
        } else {
            if (viewModel.isUserBlockedById(viewModel.dataManager.currentUserId.toString()))
                return
            chatInputDisabled = false
            chatFragmentBinding.layoutChatInput.ibEmoji.isClickable = true
            chatFragmentBinding.layoutChatInput.etMessage.isClickable = true
            chatFragmentBinding.layoutChatInput.etMessage.isCursorVisible = true
            chatFragmentBinding.layoutChatInput.etMessage.showSoftInputOnFocus = true
            chatFragmentBinding.layoutChatInput.ibSend.isEnabled = true
            chatFragmentBinding.layoutChatInput.etMessage.setOnClickListener(null)
        }
    }

    /**
     * Passes the list on only when the attached adapter is a ChatRVAdapter; otherwise the list is
     * dropped.
     */
    private fun updateBlockedUsers(blockedList: ArrayList<String>) {
        if (chatFragmentBinding.rvChat.adapter == null) return
        if (chatFragmentBinding.rvChat.adapter !is ChatRVAdapter) return

        val chatRVAdapter = (chatFragmentBinding.rvChat.adapter as ChatRVAdapter)

        chatRVAdapter.setBlockedUsers(blockedList)
    }

    /**
     * Draws the hand-raise button for a state and sets handRaiseEnabled, which is true only in the
     * default look. HR_REQ loads the request image with Glide and HR_ACC shows the cancel image,
     * both with no background or padding. Any other state first turns hand raise off when the
     * metadata hr flag is false, then restores the blue rounded background, 12 dp padding and
     * default icon. The isInitialized guard skips calls made before onCreateView.
     */
    private fun updateHandRaiseButton(state: HandRaiseState) {
        AppLogger.d("ChatFragment VideoSDKManager", "updateHandRaiseButtonUI : "+state.name)
        if (!::chatFragmentBinding.isInitialized) return
        handRaiseEnabled = when (state) {
            HandRaiseState.HR_REQ -> {
                setViewPadding(chatFragmentBinding.layoutChatInput.ibHandRaise, DisplayUtils.dpToPx(0f))
                Glide.with(requireContext()).load(R.drawable.ic_new_hand_raise_student_1).into(chatFragmentBinding.layoutChatInput.ibHandRaise)
                chatFragmentBinding.layoutChatInput.ibHandRaise.background = null
                false
            }
            HandRaiseState.HR_ACC -> {
                setViewPadding(chatFragmentBinding.layoutChatInput.ibHandRaise, DisplayUtils.dpToPx(0f))
                chatFragmentBinding.layoutChatInput.ibHandRaise.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_new_hand_raise_cancel))
                chatFragmentBinding.layoutChatInput.ibHandRaise.background = null
                false
            }
            else -> {
                if(!viewModel.metaDataValuesPublic.hr){
                    viewModel.setHandRaiseAllowed(false)
                    handRaiseActive = false
                    updateHandRaiseVisibility(false)
                }
                setViewPadding(chatFragmentBinding.layoutChatInput.ibHandRaise, DisplayUtils.dpToPx(12f))
                chatFragmentBinding.layoutChatInput.ibHandRaise.background = ContextCompat.getDrawable(requireContext(),R.drawable.liveclass_bg_rounded_blue)
                chatFragmentBinding.layoutChatInput.ibHandRaise.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_liveclass_hand_raise))
                true
            }
        }
    }

    private fun updateHandRaiseVisibility(show: Boolean) {
        // Stays true while the view model reports an active hand raise, whatever show is. Set
        // first: updateSendButtonVisibility reads it.
        handRaiseActive = if(viewModel.isHandRaiseActive) true else show
        // With show true, the send area is refreshed as if hand raise were allowed; otherwise the
        // view model's isHandRaiseActive decides.
        if(show)
            updateSendButtonVisibility(true)
        else{
            updateSendButtonVisibility(viewModel.isHandRaiseActive)
        }
    }

    /**
     * Expanded uses 16 sp text, 16 dp row padding, 48 dp square buttons and 12 dp icon padding.
     * Collapsed uses 12 sp, 8 dp, 32 dp and 8.5 dp. Values are converted with DisplayUtils.dpToPx
     * and applied to the emoji, send and hand-raise buttons.
     */
    private fun updateMessageLayout(expanded: Boolean) {
        val textSize: Float
        val messagePadding: Int
        val buttonSize: Int
        val iconPadding: Int
        if (expanded) {
            textSize = 16f
            messagePadding = DisplayUtils.dpToPx(16f)
            buttonSize = DisplayUtils.dpToPx(48f)
            iconPadding = DisplayUtils.dpToPx(12f)
        } else {
            messagePadding = DisplayUtils.dpToPx(8f)
            buttonSize = DisplayUtils.dpToPx(32f)
            iconPadding = DisplayUtils.dpToPx(8.5f)
            textSize = 12f
        }
        setViewSize(chatFragmentBinding.layoutChatInput.ibEmoji, buttonSize)
        setViewSize(chatFragmentBinding.layoutChatInput.ibSend, buttonSize)
        setViewSize(chatFragmentBinding.layoutChatInput.ibHandRaise, buttonSize)
        setViewPadding(chatFragmentBinding.layoutChatInput.llMessageParent, messagePadding)
        setViewPadding(chatFragmentBinding.layoutChatInput.ibEmoji, iconPadding)
        // Keeps zero padding on the hand-raise button while a request or acceptance image is
        // shown, as updateHandRaiseButton does.
        if (handRaiseEnabled) {
            setViewPadding(chatFragmentBinding.layoutChatInput.ibHandRaise, iconPadding)
        } else {
            setViewPadding(chatFragmentBinding.layoutChatInput.ibHandRaise, DisplayUtils.dpToPx(0f))
        }
        chatFragmentBinding.layoutChatInput.etMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * After this call exactly one of send and hand raise is visible. Hand raise wins only when all
     * of these hold: handRaiseActive is set, the mic is on, the message field is empty, show is
     * true and the course is promoted. Example: typing one character makes the field non-empty and
     * brings send back. Every other combination shows send.
     */
    private fun updateSendButtonVisibility(show: Boolean) {
        if (handRaiseActive && viewModel.isMicOn) {

            if (chatFragmentBinding.layoutChatInput.etMessage.text.toString().isEmpty() && show && viewModel.isPromotedCourse) {
                ViewUtils.hide(chatFragmentBinding.layoutChatInput.ibSend)
                ViewUtils.show(chatFragmentBinding.layoutChatInput.ibHandRaise)
            } else {
                ViewUtils.show(chatFragmentBinding.layoutChatInput.ibSend)
                ViewUtils.hide(chatFragmentBinding.layoutChatInput.ibHandRaise)
            }
        } else {
            ViewUtils.show(chatFragmentBinding.layoutChatInput.ibSend)
            ViewUtils.hide(chatFragmentBinding.layoutChatInput.ibHandRaise)
        }
    }

    /**
     * Adapter callback. A pinned-message event is sent through the view model, and a blocked-user
     * event updates that user by id and name.
     */
    private fun handleChatEvent(it: ChatEvent) {
        when (it) {
            is ChatEvent.PinnedMessage -> {
                viewModel.sendPinnedMessage(it.message)
            }
            is ChatEvent.BlockedUser -> {
                viewModel.updateBlockedUser(it.userId, it.userName)
            }
        }
    }

    /**
     * Chooses one of three states from the polls count. Any item shows the list. With none, the
     * first visit ever shows the intro to students, or the bare input to tutors, and marks the
     * visit. Later visits show the plain empty view. Example: 0 items with
     * hasVisitedLiveChatsBefore false takes the middle branch and sets the flag, so the next call
     * takes the last branch.
     */
    private fun updateEmptyState() {
        val pollsCount = viewModel.polls.size
        if(pollsCount > 0){
            ViewUtils.show(chatFragmentBinding.rvChat)
            ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        }else if(!viewModel.dataManager.hasVisitedLiveChatsBefore){
            viewModel.dataManager.hasVisitedLiveChatsBefore = true
            viewModel.setShowChatIntro(true)
            ViewUtils.hide(chatFragmentBinding.rvChat)
            ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            if(viewModel.isTutor){
                ViewUtils.show(chatFragmentBinding.layoutChatInput.root)
                ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
                ViewUtils.hide(chatFragmentBinding.layoutChatIntro.root)
            }else {
                ViewUtils.hide(chatFragmentBinding.layoutChatInput.root)
                ViewUtils.show(chatFragmentBinding.llLiveClassFirstEmptyCase)
                ViewUtils.show(chatFragmentBinding.layoutChatIntro.root)
            }
        }else {
            ViewUtils.hide(chatFragmentBinding.rvChat)
            ViewUtils.show(chatFragmentBinding.llLiveClassEmpty)
            ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        }
    }

    /**
     * Every registered view clears the mute-all flag; other ids are ignored.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.clHeader, R.id.tvOptionMenuName, R.id.flFabNCount, R.id.llLiveClassFirstEmptyCase, R.id.llLiveClassEmpty,
            R.id.rvChat , R.id.containerPrivateChatLabel, R.id.tvTutorChatLabel, R.id.clPinnedChat , R.id.containerPinnedChats,
            R.id.llLiveSessionChatParent
            -> {
                viewModel.setMuteAllFlag(false)
            }
        }
    }

    // Keeps the unsent text so it can be restored when the view is created again
    override fun onDestroyView() {
        super.onDestroyView()
        // An empty field stores an empty draft, so an older draft is not restored later.
        if (chatFragmentBinding.layoutChatInput.etMessage.text?.isNotEmpty()!!) {
            LiveSessionChatManager.draftMessage =
                chatFragmentBinding.layoutChatInput.etMessage.text.toString()
        } else {
            LiveSessionChatManager.draftMessage = ""
        }
    }

    /**
     * Runs after onDestroyView when the fragment itself goes away, so the draft saved there is
     * dropped and a new instance starts with an empty field.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveSessionChatManager.draftMessage = ""
    }

    /**
     * Posts applyMetaData to the main looper, so the view updates run on the main thread after the
     * work already queued there.
     */
    private fun postMetaDataOnMain(metaData: HMSMetaDataValues) {
        val mainHandler = Handler(Looper.getMainLooper())
        val myRunnable = Runnable {
            applyMetaData(metaData)
        }
        mainHandler.post(myRunnable)
    }

    /**
     * A pin with text is shown with its time. The time is used as is when it contains AM or PM;
     * otherwise it is parsed as a Long and formatted with DateUtils2.pattern. A pin without text
     * hides the container, and a null pin leaves it unchanged.
     */
    private fun applyMetaData(metaData: HMSMetaDataValues) {
        metaData.pin?.let {
            if (it.m.isNotEmpty()) {
                chatFragmentBinding.pinnedMessage = it.m
                if (it.t.contains("PM") || it.t.contains("AM"))
                    chatFragmentBinding.pinnedTime = it.t
                else
                    chatFragmentBinding.pinnedTime =
                        DateUtils2.DateFormatter.format(it.t.toLong(), DateUtils2.pattern)
                ViewUtils.show(chatFragmentBinding.tvTimeStamp)
                ViewUtils.show(chatFragmentBinding.containerPinnedChats)
            } else {
                ViewUtils.hide(chatFragmentBinding.containerPinnedChats)
            }
        }

        // The pc flag sets streaming audio and the tutor-text label; the isPrivateChatEnabled
        // check below forces both on even when pc is false.
        if (metaData.pc) {
            viewModel.setStreamingAudio(true)
            ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.tvPrivateChatLabel.text =
                getString(R.string.private_chat_label_text_for_tutor)
        } else {
            viewModel.setStreamingAudio(false)
            ViewUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
        }

        metaData.blocked?.let { updateBlockedUsers(it) }

        if (viewModel.isPrivateChatEnabled) {
            AppLogger.d("ChatFragment VideoSDKManager", "observeChangeInSessionMetaDataValues: pcSession true")
            viewModel.setStreamingAudio(true)
            ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.tvPrivateChatLabel.text =
                getString(R.string.private_chat_label_text_for_tutor)
        }

    }

    /**
     * Handles two streams. metaDataValuesLive is applied through postMetaDataOnMain.
     * metaDataStatusLive is handled here with the student label text, chat on/off events, the
     * blocked list and hand raise.
     */
    private fun observeMetaData() {
        viewModel.metaDataValuesLive.observe(viewLifecycleOwner, { metaData ->
            postMetaDataOnMain(metaData)
        })

        viewModel.metaDataStatusLive.observe(viewLifecycleOwner, { metaData ->
            metaData?.pin?.let {
                if (it.m.isNotEmpty()) {
                    chatFragmentBinding.pinnedMessage = it.m
                    if (!it.t.contains("PM") && !it.t.contains("AM")) {
                        chatFragmentBinding.pinnedTime =
                            DateUtils2.DateFormatter.format(
                                it.t.toLong(),
                                DateUtils2.pattern
                            )
                    } else
                        chatFragmentBinding.pinnedTime = it.t
                    ViewUtils.show(chatFragmentBinding.tvTimeStamp)
                    ViewUtils.show(chatFragmentBinding.containerPinnedChats)
                } else
                    ViewUtils.hide(chatFragmentBinding.containerPinnedChats)
            }

            // isPrivateChatEnabled wins; otherwise the metadata pc flag, when metadata exists,
            // sets streaming audio and the label.
            if (viewModel.isPrivateChatEnabled) {
                AppLogger.d("ChatFragment VideoSDKManager", "observeChangeInSessionMetaDataValues: pcSession true")
                viewModel.setStreamingAudio(true)
                ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                chatFragmentBinding.tvPrivateChatLabel.text =
                    getString(R.string.private_chat_label_text_for_student)
            } else {

                AppLogger.d("##", "observeChangeInSessionMetaDataValues: pcSession false")
                metaData?.let { metaDataValues ->
                    if (metaDataValues.pc) {
                        viewModel.setStreamingAudio(true)
                        ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                        chatFragmentBinding.tvPrivateChatLabel.text =
                            getString(R.string.private_chat_label_text_for_student)
                    } else {
                        viewModel.setStreamingAudio(false)
                        ViewUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
                    }
                }
            }
            // Students pass the chat flag on as ChatEnabledEvent2 or ChatDisabledEvent2 on the
            // manager's event bus; tutors post nothing.
            metaData.chat.let {
                if (!viewModel.isTutor) {
                    if (it) {
                        LiveSessionChatManager.getInstance().eventBus.post(ChatEnabledEvent2())
                    } else {
                        LiveSessionChatManager.getInstance().eventBus.post(ChatDisabledEvent2())
                    }
                }
            }

            // While the chat-lock view is visible the observer returns here, so both the
            // blocked-list handling and the hand-raise update below are skipped.
            metaData.blocked?.let {
                if (ViewUtils.isTrue(chatFragmentBinding.layoutChatInput.llChatLocked?.let { (it.visibility == View.VISIBLE) })) return@observe

                // Blocked users see the status view with the tutor_blocked_your_chat text, and
                // input and intro are hidden. Otherwise the status view is hidden and the
                // attendance flag chooses between intro and input, and promoted courses set
                // handRaiseActive.
                if (it.contains(viewModel.dataManager.currentUserId.toString())) {
                    ViewUtils.show(chatFragmentBinding.layoutChatStatus.root)
                    chatFragmentBinding.layoutChatStatus.tvStatusMessage.text =
                        getString(R.string.tutor_blocked_your_chat)
                    ViewUtils.hide(chatFragmentBinding.layoutChatInput.root)
                    handRaiseActive = false
                    ViewUtils.hide(chatFragmentBinding.layoutChatIntro.root)
                } else {
                    ViewUtils.hide(chatFragmentBinding.layoutChatStatus.root)
                    if (viewModel.isAttendanceFlagSet) {
                        ViewUtils.hide(chatFragmentBinding.layoutChatInput.root)
                        ViewUtils.show(chatFragmentBinding.layoutChatIntro.root)
                    } else {
                        ViewUtils.show(chatFragmentBinding.layoutChatInput.root)
                        ViewUtils.hide(chatFragmentBinding.layoutChatIntro.root)
                    }

                    if (viewModel.isPromotedCourse)
                        handRaiseActive = true
                }

                // Blocked users pass false, so send is shown. The handRaiseActive value set above
                // matters only for this call, because updateHandRaiseVisibility at the end
                // computes it again.
                updateSendButtonVisibility(!it.contains(viewModel.dataManager.currentUserId.toString()))

                // chatAllowed true goes through updateChatInputState(true), which locks the input
                // for students.
                if (LiveSessionChatManager.getInstance().chatAllowed.get()) updateChatInputState(true) else updateChatInputState(
                    false
                )

                updateBlockedUsers(it)

            }
            // Runs for every status value, including ones without a blocked list, and computes
            // handRaiseActive again from hr and the view model.
            updateHandRaiseVisibility(metaData.hr)
        })
    }

    /**
     * Follows two manager streams. The chat-enabled value goes to updateChatInputState. The
     * new-message flag keeps the list and empty state in step: true is handled as one insertion at
     * the last index, false as a removal at lastRemovedIndex.
     */
    private fun observeSessionFlags() {
        LiveSessionChatManager.getInstance().getChatEnabled().observe(viewLifecycleOwner, {
            if (!isAdded) return@observe
            updateChatInputState(it)
        })

        LiveSessionChatManager.getInstance().getHasNewMessage().observe(viewLifecycleOwner, { messagesChange ->
            if (isAdded) updateEmptyState()
            if (messagesChange) {
                requireActivity().runOnUiThread {
                    chatFragmentBinding.rvChat.adapter?.notifyItemInserted(
                        LiveSessionChatManager.getInstance().messages.size - 1
                    )
                    // While the user reads older messages the unread badge counts up; for example,
                    // the 100th unseen message shows 99+. Otherwise the list follows the new
                    // message with a smooth scroll and holds the scroll-down button back while it
                    // moves. The lastIdx check skips the scroll on an empty list.
                    if (showScrollToBottom) {
                        unreadCount++

                        chatFragmentBinding.tvUnreadCount.text =
                            if (unreadCount > 99) "99+" else unreadCount.toString()
                        chatFragmentBinding.tvUnreadCount.visibility = View.VISIBLE
                    } else {
                        scrollButtonSuppressed = true
                        val lastIdx: Int = LiveSessionChatManager.getInstance().messages.size - 1
                        if (lastIdx >= 0)
                            chatFragmentBinding.rvChat.smoothScrollToPosition(lastIdx)
                    }
                }
            } else {
                requireActivity().runOnUiThread {
                    chatFragmentBinding.rvChat.adapter?.notifyItemRemoved(
                        LiveSessionChatManager.getInstance().lastRemovedIndex
                    )
                }
            }
        })
    }

    /**
     * Dims and disables send for delayMillis (5000 ms), then restores full opacity. Send is
     * enabled again only if input is not locked; for example, if chat was disabled during the
     * wait, the button stays disabled.
     */
    internal suspend fun cooldownJob() {
        chatFragmentBinding.layoutChatInput.ibSend.isEnabled = false
        chatFragmentBinding.layoutChatInput.ibSend.alpha = 0.5f
        delay(delayMillis)
        chatFragmentBinding.layoutChatInput.ibSend.isEnabled = !chatInputDisabled
        chatFragmentBinding.layoutChatInput.ibSend.alpha = 1f
    }
}
