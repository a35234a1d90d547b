/*
 * Runs the chat panel of an HMS live class: the message list, an input row with emoji, send and
 * hand-raise buttons, a pinned message and a private-chat label. State comes from
 * HMSLiveViewModel, taken from the host HMSLiveClassActivity, and from LiveChatManager, whose
 * LiveData streams lock the input, choose the blocked and empty views and update the list.
 * onCreateView attaches listeners and the adapter before it restores the cached draft and applies
 * session metadata. Metadata observers are added in onViewCreated only outside a live session.
 */
package app.live.chat

import android.graphics.Color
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.hms.HMSMetaDataValues
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import co.valmera.app.ui.antmedia.ui.session.adapter.ChatRVAdapter
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DelayHelper
import co.valmera.app.utils.DrawableUtils

import chatevent.ChatEvent
import live.session.MessageType
import h9.LiveChatSdkEvents
import app.ui.binding.FragmentHmsChatBinding
import app.livechat.LiveChatManager
import liveclass.HandRaiseState
import analytics.LiveEventTracker
import liveevents.ChatDisabledEvent2
import liveevents.ChatEnabledEvent2
import ui.ViewUtils
import app.liveclass.viewmodel.HMSLiveViewModel

import com.bumptech.glide.Glide
import com.vanniktech.emoji.EmojiPopup

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.HashMap

/**
 * Implements View.OnClickListener so that one onClick handles taps on the container views
 * registered in setUpClickListeners.
 */
class HMSChatFragment : Fragment(), View.OnClickListener {
    private lateinit var chatFragmentBinding: FragmentHmsChatBinding
    private lateinit var emojiPopup: EmojiPopup
    /**
     * Messages received while the scroll-to-latest button is showing. The badge reads 99+ above
     * 99, and the count resets when the last item is reached or the button is tapped.
     */
    private var unreadCount = 0
    /**
     * True while the user is scrolled away from the newest message; onNewMessage then counts
     * messages instead of scrolling.
     */
    private var newMessagesShown = false
    /**
     * Set during the automatic smooth scroll in onNewMessage so the scroll listener keeps the
     * button hidden meanwhile. Cleared once the last item is visible while idle; tapping the
     * button does not clear it.
     */
    private var scrollingToLatest = false
    /**
     * Read by applyInputVisibility: hand raise can take the send button's place only while this is
     * true.
     */
    private var handRaised = false
    /**
     * Cast from the host activity, so the fragment must be hosted by HMSLiveClassActivity; any
     * other host makes the cast fail on first access.
     */
    private val viewModel: HMSLiveViewModel by lazy {
        (requireActivity() as HMSLiveClassActivity).viewModel
    }
    /**
     * Send cooldown for non-presenters, in milliseconds.
     */
    private val pollDelay = 5000L
    /**
     * False while a hand raise is requested or accepted; applyLayoutSizes then keeps the
     * hand-raise button at zero padding.
     */
    private var handRaiseVisible = true

    /**
     * Passed to the adapter; compares a user id with the current user's id as text.
     */
    private fun isCurrentUser(userId: String) =
        userId == viewModel.user.currentUserId.toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chatFragmentBinding.tvReadMore.setOnClickListener {
            onReadMoreClick(it)
        }
        // Only presenters get the close button on the pinned message.
        if (viewModel.isPresenter) {
            ViewUtils.show(chatFragmentBinding.icClosePinnedMessage)
            chatFragmentBinding.icClosePinnedMessage.setOnClickListener {
                onClosePinnedClick(it)
            }
        } else {
            ViewUtils.hide(chatFragmentBinding.icClosePinnedMessage)
        }
        // Checked before refreshEmptyState, which may set the visited flag on the first visit, so
        // the first-time state turned on there is not reset here.
        if (viewModel.user.hasVisitedLiveChatsBefore) {
            viewModel.setFirstTime(false)
        }

        // Outside a live session the metadata streams are observed; inside one, only the
        // applyMetaData call in onCreateView runs.
        if (!viewModel.isInLiveSession())
            observeMetaData()
        refreshEmptyState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        chatFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_hms_chat, container, false)
        // Gives the layout's data binding access to the fragment.
        chatFragmentBinding.fragment = this

        // Listeners, the TextWatcher and the adapter come first, so the restored draft and the
        // metadata applied below reach them.
        setUpClickListeners()
        setUpRecyclerView()
        observeChatData()
        setUpListeners()
        setUpEmojiPopup()

        //setting cached text if any
        if (LiveChatManager.cachedTag.isNotEmpty()) {
            // Setting the text fires the TextWatcher from setUpListeners, which switches the send
            // icon and colours to their active look.
            chatFragmentBinding.chatInput.etInput.setText(LiveChatManager.cachedTag)
        }

        chatFragmentBinding.apply {
            // Applies the metadata already in sessionDetails; the adapter exists by now, so the
            // blocked list reaches it.
            applyMetaData(viewModel.sessionDetails)
            llPublicChat.setOnClickListener {
                onDrawerClick(it)
            }
        }
        observeChatPermission()

        // When inviteData is valid, the invite view takes the place of the message row, and the
        // row is hidden even if the layout has no llInvite. The chat-permission and blocked-list
        // handlers do nothing while the invite view is visible, and tapping it runs onInviteClick.
        if (ViewUtils.isValid(viewModel.inviteData)) {
            chatFragmentBinding.chatInput.apply {
                llInvite?.let { ViewUtils.show(it) }
                ViewUtils.hide(llMessageParent)
                llInvite?.setOnClickListener {
                    onInviteClick(it)
                }
            }
        }

        return chatFragmentBinding.root
    }

    /**
     * Runs after onDestroyView when the fragment itself is destroyed, so the draft cached there is
     * dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveChatManager.cachedTag = ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val chatText = chatFragmentBinding.chatInput.etInput.text
        // A non-empty draft is stored. An empty field clears the previous cachedTag.
        if (chatText?.isNotEmpty()!!) {
            LiveChatManager.cachedTag = chatFragmentBinding.chatInput.etInput.text.toString()
        } else {
            LiveChatManager.cachedTag = ""
        }
    }

    /**
     * metaDataUpdates goes through postMetaData. sessionMetaData is handled here with student
     * label text, chat events, the blocked list and hand raise.
     */
    private fun observeMetaData() {
        viewModel.metaDataUpdates.observe(viewLifecycleOwner) {
            postMetaData(it)
        }

        viewModel.sessionMetaData.observe(viewLifecycleOwner) { hmsMetaDataValues ->
            hmsMetaDataValues?.pin?.let { pin ->
                if (pin.m.isNotEmpty()) {
                    chatFragmentBinding.pinMessage = pin.m
                    // A time containing AM or PM is shown as is; any other value is parsed as a
                    // Long and formatted with DateUtils2.TIME_FORMAT.
                    if (pin.t.contains("PM") || pin.t.contains("AM")) {
                        chatFragmentBinding.time = pin.t
                    } else {
                        chatFragmentBinding.time = DateUtils2.formatTimestamp(
                            pin.t.toLong(),
                            DateUtils2.TIME_FORMAT
                        )
                    }
                    ViewUtils.show(chatFragmentBinding.tvTimeStamp)
                    ViewUtils.show(chatFragmentBinding.containerPinnedChats)

                } else {
                    ViewUtils.hide(chatFragmentBinding.containerPinnedChats)

                }
            }

            // isPcSession wins; otherwise a non-null pc value turns private chat and the label on
            // or off, and a null one changes nothing.
            if (viewModel.isPcSession()) {
                AppLogger.d("HMSChatFragment", "observeChangeInSessionMetaDataValues: pcSession true")
                viewModel.setPrivateChatEnabled(true)
                ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                chatFragmentBinding.tvPrivateChatLabel.text = getString(R.string.private_chat_label_text_for_student)
            } else {
                AppLogger.d("##", "observeChangeInSessionMetaDataValues: pcSession false")
                hmsMetaDataValues?.pc?.let {
                    if (it) {
                        viewModel.setPrivateChatEnabled(true)
                        ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
                        chatFragmentBinding.tvPrivateChatLabel.text = getString(R.string.private_chat_label_text_for_student)
                    } else {
                        viewModel.setPrivateChatEnabled(false)
                        ViewUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
                    }
                }
            }

            hmsMetaDataValues.chat.let { chatEnabled ->
                // Publish event only if current role is NOT Presenter
                if (!viewModel.isPresenter) {
                    if (chatEnabled) {
                        LiveChatManager.getInstance().eventBus.post(ChatEnabledEvent2())
                    } else {
                        LiveChatManager.getInstance().eventBus.post(ChatDisabledEvent2())
                    }
                }
            }
            hmsMetaDataValues.blocked.let { blockedList ->
                if (blockedList != null) {
                    // Nothing else is updated while the invite view is shown
                    val inviteView = chatFragmentBinding.chatInput.llInvite
                    if (ViewUtils.isTrue(inviteView?.let { it.visibility == View.VISIBLE })) {
                        return@observe
                    }
                    // Blocked users see the blockedUser layout, with input and the empty layout
                    // hidden. Others see input or the empty layout depending on
                    // isHandRaiseAllowed, and handRaised is set when the view model reports a
                    // raised hand.
                    if (blockedList.contains(viewModel.user.currentUserId.toString())) {
                        ViewUtils.show(chatFragmentBinding.blockedUser.root)
                        ViewUtils.hide(chatFragmentBinding.chatInput.root)
                        handRaised = false
                        ViewUtils.hide(chatFragmentBinding.chatEmptyLayout.root)
                    } else {
                        ViewUtils.hide(chatFragmentBinding.blockedUser.root)
                        if (viewModel.isHandRaiseAllowed()) {
                            ViewUtils.hide(chatFragmentBinding.chatInput.root)
                            ViewUtils.show(chatFragmentBinding.chatEmptyLayout.root)
                        } else {
                            ViewUtils.show(chatFragmentBinding.chatInput.root)
                            ViewUtils.hide(chatFragmentBinding.chatEmptyLayout.root)
                        }
                        if (viewModel.isHandRaised()) {
                            handRaised = true
                        }
                    }
                    // Blocked users pass false, so send is shown. handRaised set above matters
                    // only for this call, because updateHandRaiseUi below computes it again.
                    applyInputVisibility(!blockedList.contains(viewModel.user.currentUserId.toString()))
                    // A set chatDisabledFlag locks the input for non-presenters through
                    // updateInputState(true).
                    if (LiveChatManager.getInstance().chatDisabledFlag.get())
                        updateInputState(true)
                    else
                        updateInputState(false)
                    updateBlockedList(blockedList)
                }
            }

            // Runs for every value unless the invite check returned early.
            hmsMetaDataValues.hr.let {
                updateHandRaiseUi(it)
            }
        }
    }

    /**
     * chatDisabled values go to updateInputState while attached. hasNewMessage true is handled as
     * one insertion at the end and false as a removal at removedMessageIndex; the empty state is
     * refreshed first, only while attached.
     */
    private fun observeChatData() {
        LiveChatManager.getInstance().chatDisabled.observe(viewLifecycleOwner) { input ->
            if (isAdded) updateInputState(input)
        }

        LiveChatManager.getInstance().hasNewMessage.observe(viewLifecycleOwner) {
            if (isAdded) {
                refreshEmptyState()
            }
            if (it)
                requireActivity().runOnUiThread {
                    onNewMessage()
                }
            else
                requireActivity().runOnUiThread {
                    chatFragmentBinding.rvChat.adapter?.notifyItemRemoved(LiveChatManager.getInstance().removedMessageIndex)
                }
        }

    }

    /**
     * Tells the adapter the last index was inserted, then either counts the message as unread or
     * follows it. Example: 150 unseen messages show 99+.
     */
    private fun onNewMessage() {
        chatFragmentBinding.rvChat.adapter?.notifyItemInserted(LiveChatManager.getInstance().getMessageList().size - 1)
        if (newMessagesShown) {
            // The user is reading older messages, so only count the new one
            unreadCount += 1
            chatFragmentBinding.tvNewMessageCount.text =
                if (unreadCount > 99) "99+" else unreadCount.toString()
            chatFragmentBinding.tvNewMessageCount.visibility = View.VISIBLE
        } else {
            // Marks the scroll as automatic so the listener keeps the button hidden; the
            // lastPosition check skips the scroll on an empty list.
            scrollingToLatest = true
            val lastPosition = LiveChatManager.getInstance().getMessageList().size - 1
            if (lastPosition >= 0) {
                chatFragmentBinding.rvChat.smoothScrollToPosition(lastPosition)
            }
        }
    }


    /**
     * For non-presenters who are not blocked, the enabled flag switches between the input row and
     * the blockedUser layout, which here shows the chat_disabled text. Skipped while the invite
     * view is visible.
     */
    private fun observeChatPermission() {
        LiveChatManager.getInstance().chatEnabled.observe(viewLifecycleOwner) { isChatEnabled ->
            val inviteView = chatFragmentBinding.chatInput.llInvite
            if (ViewUtils.isTrue(inviteView?.let { it.visibility == View.VISIBLE })) return@observe
            if (!viewModel.isPresenter &&
                !viewModel.isBlockedUser(viewModel.user.currentUserId.toString())
            ) {
                if (isChatEnabled) {
                    ViewUtils.hide(chatFragmentBinding.blockedUser.root)
                    ViewUtils.show(chatFragmentBinding.chatInput.root)
                } else {
                    ViewUtils.show(chatFragmentBinding.blockedUser.root)
                    chatFragmentBinding.blockedUser.tvBlockedMessage.text = getString(R.string.chat_disabled)
                    ViewUtils.hide(chatFragmentBinding.chatInput.root)
                }
            }
        }
    }

    /**
     * Passed to the adapter as onOptionClicked; has the same effect as onClick.
     */
    private fun resetChatState() {
        viewModel.setChatDisabled(false)
    }


    /**
     * Logs the tap with this fragment's tag, then calls setDrawerOpen(false) only while attached.
     */
    private fun onDrawerClick(it: View) {
        viewModel.logDrawerClick("HMSChatFragment")
        if (isAdded) viewModel.setDrawerOpen(false)
    }

    /**
     * Tracks a CHAT event for the session, calls DelayHelper.delay with 100 ms, then
     * setInviteShown(false).
     */
    private fun onInviteClick(view: View) {
        viewModel.eventTracker()?.track(
            LiveEventTracker.Event.CHAT,
            viewModel.sessionId
        )
        DelayHelper.delay(requireContext(), 100L)
        viewModel.setInviteShown(false)
    }

    private fun resetEmojiIcon() {
        chatFragmentBinding.chatInput.ibEmoji.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
    }

    /**
     * Posts applyMetaData to the main looper, so the view updates run on the main thread after the
     * work already queued there.
     */
    private fun postMetaData(values: HMSMetaDataValues) {
        Handler(Looper.getMainLooper())
            .post {
                applyMetaData(values)
            }
    }

    /**
     * The tag holds the expanded state; a missing tag counts as collapsed, so the first tap opens
     * the pinned text to 4 scrollable lines.
     */
    private fun onReadMoreClick(view: View) {
        val expanded = chatFragmentBinding.tvReadMore.tag as? Boolean
        if (expanded == true) {
            chatFragmentBinding.tvPinnedMessage.apply {
                movementMethod = null
                maxLines = 1
            }
            chatFragmentBinding.tvReadMore.apply {
                text = getString(R.string.live_class_read_more)
                tag = false
            }
        } else {
            chatFragmentBinding.tvPinnedMessage.apply {
                movementMethod = ScrollingMovementMethod()
                maxLines = 4
            }
            chatFragmentBinding.tvReadMore.apply {
                text = getString(R.string.live_class_read_less)
                tag = true
            }
        }
    }

    /**
     * Sets the pinned message with no text and hides the container locally, without waiting for
     * new metadata.
     */
    private fun onClosePinnedClick(view: View) {
        viewModel.setPinnedMessage("")
        ViewUtils.hide(chatFragmentBinding.containerPinnedChats)
    }

    /**
     * Each of these views routes its tap to onClick, which calls setChatDisabled(false).
     */
    private fun setUpClickListeners() {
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
     * Makes the view square by writing one pixel size to width and height, then assigns
     * layoutParams again so the view is laid out anew.
     */
    private fun setViewSize(view: View, size: Int) {
        val params = view.layoutParams
        params.height = size
        params.width = size
        view.layoutParams = params
    }

    private fun setViewPadding(view: View, padding: Int) {
        view.setPadding(padding, padding, padding, padding)
    }

    /**
     * The popup hangs off the fragment root and types into etInput; on dismiss the emoji icon is
     * reset.
     */
    private fun setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder.fromRootView(chatFragmentBinding.root)
            .setOnEmojiPopupDismissListener { onEmojiPopupDismiss() }
            .build(chatFragmentBinding.chatInput.etInput)
    }

    private fun onEmojiPopupDismiss() {
        resetEmojiIcon()
    }

    private fun setUpListeners() {
        // When canChat is false, non-presenters get setDrawerOpen(true) instead of the popup,
        // while presenters always toggle it. The icon is chosen from the popup state before the
        // toggle.
        chatFragmentBinding.chatInput.ibEmoji.setOnClickListener {
            val emojiButton = it as ImageButton
            AppLogger.d("@@", "setUpListeners: ")
            if (!viewModel.canChat()) {
                if (!viewModel.isPresenter) {
                    viewModel.setDrawerOpen(true)
                    return@setOnClickListener
                }
            }
            if (emojiPopup.isShowing) {
                emojiButton.setImageResource(R.drawable.ic_liveclass_emoji_keyboard)
            } else {
                emojiButton.setImageResource(R.drawable.ic_keyboard)
            }
            emojiPopup.toggle()
        }

        // Runs only while attached, for non-presenters, and while chatDisabledFlag is not set.
        // Full screen gives a white background, no header, and the hand-raise state applied again
        // from sessionDetails. Otherwise the rounded background and header come back and send is
        // forced visible. Both cases resize the input row.
        viewModel.chatFullScreen.observe(viewLifecycleOwner) {
            if (isAdded && !viewModel.isPresenter && !LiveChatManager.getInstance().chatDisabledFlag.get()) {
                if (it) {
                    // Clearing the resource first drops the rounded drawable before white is set;
                    // the other branch works in the opposite order so the drawable ends up on top.
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundResource(0)
                    context?.let {
                        chatFragmentBinding.llLiveSessionChatParent.setBackgroundColor(ContextCompat.getColor(it, R.color.white))
                    }
                    ViewUtils.hide(chatFragmentBinding.clHeader)
                    ViewUtils.hide(chatFragmentBinding.view3)
                    updateHandRaiseUi(viewModel.sessionDetails.hr)
                } else {
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundColor(Color.TRANSPARENT)
                    chatFragmentBinding.llLiveSessionChatParent.setBackgroundResource(R.drawable.less_rounded_corners)
                    ViewUtils.show(chatFragmentBinding.clHeader)
                    ViewUtils.show(chatFragmentBinding.view3)
                    applyInputVisibility(false)
                }
                applyLayoutSizes(it)
            }
        }

        // The hand-raise button look follows handRaiseState only outside a live session.
        if (!viewModel.isInLiveSession()) {
            viewModel.handRaiseState.observe(viewLifecycleOwner) {
                handleHandRaiseState(it)
            }
        }

        chatFragmentBinding.rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.e("HMSChatFragment", "Current state is: $newState")
                val manager = recyclerView.layoutManager as? LinearLayoutManager
                if (manager != null) {
                    val position = manager.findLastVisibleItemPosition()
                    Log.e("HMSChatFragment", "Current position is: $position")
                    // newState 0 is SCROLL_STATE_IDLE. With 10 messages, position 9 while idle
                    // clears the unread state, while position 6 shows the button unless an
                    // automatic scroll is running. An empty list gives -1 on both sides, so the
                    // idle case applies.
                    if (LiveChatManager.getInstance().getMessageList().size - 1 == position && newState == 0) {
                        // Reached the latest message: clear the unread state
                        chatFragmentBinding.tvScrollToLatest.visibility = View.GONE
                        chatFragmentBinding.tvNewMessageCount.visibility = View.GONE
                        newMessagesShown = false
                        scrollingToLatest = false
                        unreadCount = 0
                    } else if (position < LiveChatManager.getInstance().getMessageList().size && !scrollingToLatest) {
                        chatFragmentBinding.tvScrollToLatest.visibility = View.VISIBLE
                        newMessagesShown = true
                    }
                }
            }
        })

        // Applies the current chatDisabled value at once; observeChatData handles later changes,
        // and a null value changes nothing.
        val chatDisabled = LiveChatManager.getInstance().chatDisabled.value
        if (chatDisabled != null) {
            updateInputState(chatDisabled)
        }

        // Non-empty text sets the active send icon and color_0A1629 for hint and text; empty text
        // restores the disabled icon and grey colours. Whether the field is empty then decides
        // whether hand raise may take the send button's place.
        chatFragmentBinding.chatInput.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    chatFragmentBinding.chatInput.ibSend.setImageResource(R.drawable.ic_new_send_active)
                    context?.let {
                        chatFragmentBinding.chatInput.etInput.setHintTextColor(ContextCompat.getColor(it, R.color.color_0A1629))
                        chatFragmentBinding.chatInput.etInput.setTextColor(ContextCompat.getColor(it, R.color.color_0A1629))
                    }
                } else {
                    chatFragmentBinding.chatInput.ibSend.setImageResource(R.drawable.ic_new_send_disabled)
                    context?.let {
                        chatFragmentBinding.chatInput.etInput.setHintTextColor(ContextCompat.getColor(it, R.color.colorGray))
                        chatFragmentBinding.chatInput.etInput.setTextColor(ContextCompat.getColor(it, R.color.colorSecondaryText))
                    }

                }
                applyInputVisibility(s.isEmpty())
            }

            override fun afterTextChanged(s: Editable) {}

        })

        chatFragmentBinding.chatInput.ibSend.setOnClickListener {
            // Only non-empty trimmed text is sent, yet the field is always cleared, so
            // whitespace-only input is dropped. Only non-presenters get the cooldown.
            val input = chatFragmentBinding.chatInput.etInput.text.toString().trim()
            if (input.isNotEmpty()) {
                requireActivity().runOnUiThread {
                    sendMessage(input)
                }
                if (!viewModel.isPresenter)
                    lifecycleScope.launch {
                        // Short cooldown before the next message can be sent
                        sendButtonCooldown()
                    }
            }
            chatFragmentBinding.chatInput.etInput.setText("")
        }

        chatFragmentBinding.tvScrollToLatest.setOnClickListener {
            onScrollToLatestClick(it)
        }

        // Used through handleTouch on etInput. Double taps are consumed. Single taps return the
        // default result so the field still handles them, and for non-presenters, while chat is
        // not disabled, they also call setDrawerOpen(true).
        val gDetector =
            GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(event: MotionEvent): Boolean {
                    AppLogger.d("HMSLiveClassActivity", "onDoubleTap: " + event.action)
                    viewModel.logChatTap("HMSChatFragment")
                    return true
                }

                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    viewModel.logChatTap("HMSChatFragment")
                    if (!viewModel.isPresenter)
                        if (!LiveChatManager.getInstance().chatDisabledFlag.get())
                            viewModel.setDrawerOpen(true)

                    return super.onSingleTapUp(event)
                }

            })

        chatFragmentBinding.chatInput.etInput.setOnTouchListener { view, motionEvent ->
            handleTouch(gDetector, view, motionEvent)
        }

        // Only presenters react: the tutor chat label is hidden while the value is true.
        viewModel.tutorChatLabelHidden.observe(viewLifecycleOwner) {
            if (viewModel.isPresenter)
                if (it) {
                    ViewUtils.hide(chatFragmentBinding.containerTutorChatLabel)
                } else {
                    ViewUtils.show(chatFragmentBinding.containerTutorChatLabel)
                }
        }

        chatFragmentBinding.chatEmptyLayout.tvChatNow.setOnClickListener {
            onFirstEmptyClick(it)
        }

        // The hand-raise button's look is not changed on click; handleHandRaiseState sets it.
        chatFragmentBinding.chatInput.ibHandRaise.setOnClickListener {
            onHandRaiseClick(it)
        }
    }

    /**
     * OptionClicked carries a value sent as the pinned message; ItemClicked passes both chat
     * objects on to setItemClick.
     */
    private fun handleChatEvent(event: ChatEvent) {
        if (event is ChatEvent.OptionClicked) { // case on option clicked
            viewModel.setPinnedMessage(event.value)
        } else if (event is ChatEvent.ItemClicked) { // case on item clicked
            viewModel.setItemClick(event.chat, event.hmsChat)
        }
    }

    /**
     * In a live session the chat manager sends the text. Otherwise an outgoing Messages object
     * goes through LiveChatSdkEvents, with its flag true while isPcSession holds and otherwise the
     * sessionDetails pc value.
     */
    private fun sendMessage(input: String) {
        if (viewModel.isInLiveSession()) {
            LiveChatManager.getInstance().sendMessage(input)
        } else {
            val isPcSession = if (viewModel.isPcSession()) true else viewModel.sessionDetails.pc
            LiveChatSdkEvents.sendChatMessage(
                Messages(
                    "",
                    input,
                    "",
                    MessageType.OUTGOING_MESSAGE.ordinal,
                    "",
                    false
                ),
                isPcSession,
                viewModel.isPresenter
            )
        }
    }

    /**
     * Jumps without animation to the last message and clears the unread badge and counter;
     * scrollingToLatest is left as it is.
     */
    private fun onScrollToLatestClick(it: View) {
        chatFragmentBinding.rvChat.scrollToPosition(LiveChatManager.getInstance().getMessageList().size - 1)
        chatFragmentBinding.tvScrollToLatest.visibility = View.GONE
        chatFragmentBinding.tvNewMessageCount.visibility = View.GONE
        newMessagesShown = false
        unreadCount = 0
    }

    /**
     * The returned value decides whether etInput still gets the event: double taps are consumed,
     * single taps are not.
     */
    private fun handleTouch(
        gDetector: GestureDetector,
        view: View,
        motionEvent: MotionEvent
    ): Boolean {
        return gDetector.onTouchEvent(motionEvent)
    }

    /**
     * Leaves the first-time state. It shows the input and the empty view, hides that view again
     * when messages exist, and clears the first-time flag.
     */
    private fun onFirstEmptyClick(view: View) {
        ViewUtils.hide(chatFragmentBinding.chatEmptyLayout.root)
        ViewUtils.show(chatFragmentBinding.chatInput.root)
        ViewUtils.show(chatFragmentBinding.llLiveClassEmpty)
        ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        if (LiveChatManager.getInstance().getMessageList().size > 0) {
            ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
        }
        viewModel.setFirstTime(false)
    }

    /**
     * Calls setHandRaiseAllowed(false) and logs a live_class_hand_raise analytics event with the
     * current user id.
     */
    private fun onHandRaiseClick(view: View) {
        viewModel.setHandRaiseAllowed(false)
        val attributes = HashMap<String, Any>()
        attributes["student_id"] = viewModel.user.currentUserId
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "live_class_hand_raise",
            attributes, requireContext()
        )
    }

    /**
     * The adapter receives viewModel.chatMessages, which refreshEmptyState also counts, plus an
     * empty blocked list filled later by updateBlockedList. The zero-delay post jumps to the last
     * message after the current main-thread work.
     */
    private fun setUpRecyclerView() {
        chatFragmentBinding.rvChat.layoutManager = LinearLayoutManager(requireActivity())
        chatFragmentBinding.rvChat.adapter = ChatRVAdapter(
            messages = viewModel.chatMessages,
            isTutorView = viewModel.isPresenter,
            blocked = ArrayList(),
            fm = childFragmentManager,
            onTutorChekcRefresh = ::isCurrentUser,
            onOptionClicked = ::resetChatState,
            onItemClicked = ::handleChatEvent,
            isInLiveSession = viewModel.isInLiveSession()
        )
        chatFragmentBinding.rvChat.postDelayed(
            { scrollToBottomDelayed() },
            0
        )
    }

    private fun scrollToBottomDelayed() {
        with(chatFragmentBinding.rvChat) {
            scrollToPosition(
                LiveChatManager.getInstance().getMessageList().size - 1
            )
        }
    }

    /**
     * True locks the input for non-presenters: no clicks, cursor or soft keyboard, send disabled,
     * and a toast on tap. False unlocks it unless the current user is blocked. Presenters are
     * never affected.
     */
    private fun updateInputState(input: Boolean) {
        if (viewModel.isPresenter) return
        if (input) {
            with(chatFragmentBinding.chatInput) {
                ibEmoji.isClickable = false
                etInput.isClickable = false
                etInput.isCursorVisible = false
                etInput.showSoftInputOnFocus = false
                ibSend.isEnabled = false

            }
            chatFragmentBinding.chatInput.etInput.setOnClickListener {
                onChatDisabledClick(it)
            }
        } else {
            if (viewModel.isBlockedUser(viewModel.user.currentUserId.toString())) return
            with(chatFragmentBinding.chatInput) {
                ibEmoji.isClickable = true
                etInput.isClickable = true
                etInput.isCursorVisible = true
                etInput.showSoftInputOnFocus = true
                ibSend.isEnabled = true
            }
            chatFragmentBinding.chatInput.etInput.setOnClickListener(null)
        }
    }

    private fun onChatDisabledClick(it: View) {
        showChatDisabledToast()
    }

    private fun showChatDisabledToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.chat_disabled), Toast.LENGTH_SHORT).show()
    }

    private fun updateHandRaiseUi(hr: Boolean) {
        // Set first: applyInputVisibility reads it.
        handRaised = if (viewModel.isHandRaiseVisible()) true else hr
        // hr true refreshes with allowHandRaise true; otherwise isHandRaiseVisible decides.
        if (hr) {
            applyInputVisibility(true)
        } else {
            applyInputVisibility(viewModel.isHandRaiseVisible())
        }
    }

    /**
     * Passes the list on only when the attached adapter is a ChatRVAdapter.
     */
    private fun updateBlockedList(blocked: ArrayList<String>) {
        if (chatFragmentBinding.rvChat.adapter is ChatRVAdapter) {
            (chatFragmentBinding.rvChat.adapter as ChatRVAdapter).updateBlockedUsers(blocked)
        }
    }

    /**
     * Chooses from the message count. Any message shows the list. None on the first visit shows
     * the first-time state, with input only for presenters. None on later visits shows the plain
     * empty view. Example: 0 messages with the visited flag false takes the middle branch once,
     * and the next call takes the last branch.
     */
    private fun refreshEmptyState() {
        val size = viewModel.chatMessages.size
        if (size > 0) {
            ViewUtils.show(chatFragmentBinding.rvChat)
            ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        } else if (!viewModel.user.hasVisitedLiveChatsBefore) {
            // First visit without messages shows the intro state once
            viewModel.user.hasVisitedLiveChatsBefore = true
            viewModel.setFirstTime(true)
            ViewUtils.hide(chatFragmentBinding.rvChat)
            ViewUtils.hide(chatFragmentBinding.llLiveClassEmpty)
            if (viewModel.isPresenter) {
                ViewUtils.show(chatFragmentBinding.chatInput.root)
                ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
                ViewUtils.hide(chatFragmentBinding.chatEmptyLayout.root)
            } else {
                ViewUtils.hide(chatFragmentBinding.chatInput.root)
                ViewUtils.show(chatFragmentBinding.llLiveClassFirstEmptyCase)
                ViewUtils.show(chatFragmentBinding.chatEmptyLayout.root)
            }
        } else {
            ViewUtils.hide(chatFragmentBinding.rvChat)
            ViewUtils.show(chatFragmentBinding.llLiveClassEmpty)
            ViewUtils.hide(chatFragmentBinding.llLiveClassFirstEmptyCase)
        }
    }

    /**
     * Skipped until the binding exists. HR_REQ loads the request image with Glide and HR_ACC shows
     * the cancel image, both with no background or padding. Any other state restores the blue
     * rounded button with 12 dp padding. handRaiseVisible is true only in that default look.
     */
    private fun handleHandRaiseState(state: HandRaiseState) {
        if (::chatFragmentBinding.isInitialized) {
            when (state) {
                HandRaiseState.HR_REQ -> {
                    setViewPadding(chatFragmentBinding.chatInput.ibHandRaise, DrawableUtils.dpToPx(0f))
                    Glide.with(requireContext()).load(R.drawable.ic_new_hand_raise_student_1)
                        .into(chatFragmentBinding.chatInput.ibHandRaise)
                    chatFragmentBinding.chatInput.ibHandRaise.background = null
                    handRaiseVisible = false
                }

                HandRaiseState.HR_ACC -> {
                    setViewPadding(chatFragmentBinding.chatInput.ibHandRaise, DrawableUtils.dpToPx(0f))
                    chatFragmentBinding.chatInput.ibHandRaise.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_new_hand_raise_cancel
                        )
                    )
                    chatFragmentBinding.chatInput.ibHandRaise.background = null
                    handRaiseVisible = false
                }

                else -> {
                    // When sessionDetails hr is false, hand raise is turned off in the view model
                    // and the send button takes the hand-raise button's place.
                    if (!viewModel.sessionDetails.hr) {
                        viewModel.setHandRaiseVisible(false)
                        handRaised = false
                        updateHandRaiseUi(false)
                    }
                    setViewPadding(chatFragmentBinding.chatInput.ibHandRaise, DrawableUtils.dpToPx(12f))
                    chatFragmentBinding.chatInput.ibHandRaise.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.liveclass_bg_rounded_blue
                    )
                    chatFragmentBinding.chatInput.ibHandRaise.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_liveclass_hand_raise
                        )
                    )
                    handRaiseVisible = true
                }
            }
        }
    }

    /**
     * A pin with text is shown with its time, taken as is when it contains AM or PM and otherwise
     * formatted from a Long; a pin without text hides the container. The pc flag sets private chat
     * and the presenter-text label, and isPcSession forces both on.
     */
    private fun applyMetaData(values: HMSMetaDataValues) {
        values.pin?.let { pin ->
            if (pin.m.isNotEmpty()) {
                chatFragmentBinding.pinMessage = (pin.m)
                if (pin.t.contains("PM") || pin.t.contains("AM")) {
                    chatFragmentBinding.time = (pin.t)
                } else {
                    chatFragmentBinding.time =
                        (DateUtils2.formatTimestamp(
                            pin.t.toLong(),
                            DateUtils2.TIME_FORMAT
                        ))
                }
                ViewUtils.show(chatFragmentBinding.tvTimeStamp)
                ViewUtils.show(chatFragmentBinding.containerPinnedChats)
            } else {
                ViewUtils.hide(chatFragmentBinding.containerPinnedChats)
            }
        }
        if (values.pc) {
            viewModel.setPrivateChatEnabled(true)
            ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.tvPrivateChatLabel.text = getString(R.string.private_chat_label_text_for_tutor)
        } else {
            viewModel.setPrivateChatEnabled(false)
            ViewUtils.hide(chatFragmentBinding.containerPrivateChatLabel)
        }
        values.blocked.let {
            if (it != null) {
                updateBlockedList(it)
            }
        }

        if (viewModel.isPcSession()) {
            AppLogger.d("HMSChatFragment", "observeChangeInSessionMetaDataValues: pcSession true")
            viewModel.setPrivateChatEnabled(true)
            ViewUtils.show(chatFragmentBinding.containerPrivateChatLabel)
            chatFragmentBinding.tvPrivateChatLabel.text = getString(R.string.private_chat_label_text_for_tutor)
        }
    }

    /**
     * true uses 16 sp text, 16 dp row padding, 48 dp square buttons and 12 dp icon padding; false
     * uses 12 sp, 8 dp, 32 dp and 8.5 dp, converted with DrawableUtils.dpToPx.
     */
    private fun applyLayoutSizes(it: Boolean) {
        val isSelected = it
        val textSize: Float
        val lrPadding: Int
        val inputSize: Int
        val imgPadding: Int
        if (isSelected) {
            textSize = 16f
            lrPadding = DrawableUtils.dpToPx(16f)
            inputSize = DrawableUtils.dpToPx(48f)
            imgPadding = DrawableUtils.dpToPx(12f)
        } else {
            lrPadding = DrawableUtils.dpToPx(8f)
            inputSize = DrawableUtils.dpToPx(32f)
            imgPadding = DrawableUtils.dpToPx(8.5f)
            textSize = 12f
        }

        setViewSize(
            chatFragmentBinding.chatInput.ibEmoji,
            inputSize
        )
        setViewSize(
            chatFragmentBinding.chatInput.ibSend,
            inputSize
        )
        setViewSize(
            chatFragmentBinding.chatInput.ibHandRaise,
            inputSize
        )

        setViewPadding(
            chatFragmentBinding.chatInput.llMessageParent,
            lrPadding
        )
        setViewPadding(
            chatFragmentBinding.chatInput.ibEmoji,
            imgPadding
        )
        // Zero padding while a request or acceptance image is shown, as handleHandRaiseState sets
        // it.
        if (handRaiseVisible)
            setViewPadding(
                chatFragmentBinding.chatInput.ibHandRaise,
                imgPadding
            )
        else
            setViewPadding(
                chatFragmentBinding.chatInput.ibHandRaise,
                DrawableUtils.dpToPx(0f)
            )

        chatFragmentBinding.chatInput.etInput.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            textSize
        )
    }

    /**
     * Hand raise replaces send only when all of these hold: handRaised is set, canChat is true,
     * the field is empty, allowHandRaise is true and the view model reports a raised hand.
     * Example: one typed character fails the empty check and send shows. Every other case shows
     * send and hides hand raise.
     */
    private fun applyInputVisibility(allowHandRaise: Boolean) {
        if (handRaised && viewModel.canChat()) {
            if (chatFragmentBinding.chatInput.etInput.text.toString().isEmpty() && allowHandRaise && viewModel.isHandRaised()) {
                ViewUtils.hide(chatFragmentBinding.chatInput.ibSend)
                ViewUtils.show(chatFragmentBinding.chatInput.ibHandRaise)
                return
            }
        }
        ViewUtils.show(chatFragmentBinding.chatInput.ibSend)
        ViewUtils.hide(chatFragmentBinding.chatInput.ibHandRaise)
    }

    /**
     * Every registered view calls setChatDisabled(false); other ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clHeader,
            R.id.tvOptionMenuName,
            R.id.flFabNCount,
            R.id.llLiveClassFirstEmptyCase,
            R.id.llLiveClassEmpty,
            R.id.rvChat,
            R.id.containerPrivateChatLabel,
            R.id.tvTutorChatLabel,
            R.id.clPinnedChat,
            R.id.containerPinnedChats,
            R.id.llLiveSessionChatParent -> viewModel.setChatDisabled(false)
        }
    }

    companion object {
        fun newInstance(): HMSChatFragment = HMSChatFragment()
    }


    /**
     * Dims and disables send for pollDelay (5000 ms). Afterwards it is enabled again only if chat
     * is not disabled and the user is not blocked, though opacity always returns to 1. Example: a
     * user blocked during the wait keeps a disabled button at full opacity.
     */
    internal suspend fun sendButtonCooldown() {
        chatFragmentBinding.chatInput.ibSend.isEnabled = false
        chatFragmentBinding.chatInput.ibSend.alpha = 0.5f
        delay(pollDelay)
        if (!LiveChatManager.getInstance().chatDisabledFlag.get() &&
            !viewModel.isBlockedUser(viewModel.user.currentUserId.toString())
        )
            chatFragmentBinding.chatInput.ibSend.isEnabled = true
        chatFragmentBinding.chatInput.ibSend.alpha = 1f
    }
}
