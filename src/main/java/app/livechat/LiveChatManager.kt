/*
 * Keeps one shared socket.io connection for a live class and turns its events into a chat message
 * list, a participant roster, LiveData values and ChatEventBus posts. A caller runs initSession
 * first, then initSocketConnection, which builds the socket URL, registers listeners and connects.
 * Students get the full listener set and tutors a partial one, and onConnect then starts a ping
 * every five seconds. Most handlers parse the first argument with Gson, ignore other session ids,
 * and feed addMessage and updateRaiseHand, which share messages, participants, emitDisconnected
 * and the unread count. Outgoing methods serialize a model to a JSONObject and emit it;
 * releaseSocket stops the ping, disconnects and unhooks listeners.
 */
package app.livechat

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.liveclass.viewmodel.LiveSessionViewModel
import chatevents.ChatEnabledEvent
import chatevents.ChatDisabledEvent
import chatevents.ChatEventBus
import chatevents.ChatEventMessage
import chatevents.ClassEndedEvent
import chatevents.ClassStartedEvent
import chatevents.ErrorEvent
import chatevents.HandRaiseAcceptedEvent
import chatevents.HandRaiseDeniedEvent
import chatevents.LiveEndedEvent
import chatevents.MuteEvent
import chatevents.ParticipantCountEvent
import chatevents.PollAcceptedEvent
import chatevents.PollCreatedEvent
import chatevents.PollResultsEvent
import chatevents.SessionDetailsEvent
import chatevents.VideoDisabledEvent
import chatevents.VideoEnabledEvent
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.ClassEnded
import co.valmera.app.data.model.antmedia.ClassStarted
import co.valmera.app.data.model.antmedia.EmitMessageDetails
import co.valmera.app.data.model.antmedia.EndClass
import co.valmera.app.data.model.antmedia.Events
import co.valmera.app.data.model.antmedia.HMSRoomParticipants
import co.valmera.app.data.model.antmedia.JoinSession
import co.valmera.app.data.model.antmedia.LiveConversationDetails
import co.valmera.app.data.model.antmedia.LiveSessionSocketCommonMessage
import co.valmera.app.data.model.antmedia.LiveSessionSocketEmitMessage
import co.valmera.app.data.model.antmedia.LiveSessionSocketMessage
import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.antmedia.SendNewMessage
import co.valmera.app.data.model.antmedia.SessionDetails
import co.valmera.app.data.model.antmedia.SubmitPollData
import co.valmera.app.data.model.antmedia.User
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DateUtils2
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import live.hms.video.sdk.models.HMSPeer
import live.session.MessageType
import org.json.JSONObject
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manages live chat functionality and the socket connection.
 *
 * Handles real-time communication including messages, polls, participant tracking,
 * and hand-raise requests. Supports both tutor and student modes with different
 * socket event listeners.
 */
class LiveChatManager {

    /**
     * Sent as the token query parameter when initSocketConnection builds the socket URL.
     */
    var authToken: String? = null
    /**
     * Selects how participants are matched, by numeric uniqueID when true and by hmsUniqueID when
     * false. It also turns off the extra unread bump in addMessage.
     */
    private var useNumericIds: Boolean = false

    /**
     * Set only by onSessionDetails or onClassStarted for this session. endClass reads it, so
     * calling endClass before either event throws UninitializedPropertyAccessException.
     */
    lateinit var streamKey: String

    private var isSpeakingAllowed = false
    /**
     * Index of the most recent message removed by muteParticipant, updateRaiseHand or
     * removeHandRaiseMessage. It is set each time alongside a hasNewMessage post of false.
     */
    var removedMessageIndex = 0
    /**
     * Every incoming handler that filters by session compares against this value, and
     * initSocketConnection puts it in the URL. initSession must therefore run before either one.
     */
    lateinit var sessionID: String
    private var orgId: String? = null
    /**
     * Selects the listener set at connect time, and whether joins and leaves update the
     * participants roster or only the emitDisconnected id set.
     */
    var isTutor = false
    /**
     * The chat list that addMessage appends to and that several methods edit by index.
     * getMessageList hands out this same instance.
     */
    var messages = ArrayList<Messages>()
    /**
     * Created only in initSocketConnection. Apart from requestEndLiveConversation and
     * releaseSocket, the emit methods use it without checking, so initSocketConnection must have
     * succeeded first.
     */
    private lateinit var mSocket: Socket

    /**
     * Starts at 2 and moves up on student-mode joins and down on leaves. Nothing shown reads it.
     */
    private var anonymousCount = 2
    /**
     * Tutor-mode roster. Entries are replaced or moved to the end on rejoin, and removed on leave.
     */
    val participants = CopyOnWriteArrayList<HMSRoomParticipants>()
    /**
     * Student-mode set of other users' ids, whose size is published as the participant count.
     * Being a set, a repeated join of one id counts once; tutor mode also adds to it in
     * onSessionStudents.
     */
    val emitDisconnected = HashSet<String>()
    private val _participantCount = MutableLiveData<Int>()
    val participantCount: LiveData<Int>
        get() = _participantCount

    val viewerCount = MutableLiveData<Int>()
    val studentCount = MutableLiveData<Int>()

    val eventBus = ChatEventBus()

    private val _hasNewMessage = MutableLiveData<Boolean>()
    val hasNewMessage: LiveData<Boolean>
        get() = _hasNewMessage
    /**
     * Starts at 0, so unreadCount.value?.plus(1) yields a number from the first message on.
     * postValue applies later on the main thread, so a read right after a post may still show the
     * previous count.
     */
    private val _unreadCount = MutableLiveData<Int>(0)
    val unreadCount: LiveData<Int>
        get() = _unreadCount

    private val _chatDisabled = MutableLiveData<Boolean>()
    val chatDisabled: LiveData<Boolean>
        get() = _chatDisabled
    /**
     * Synchronous copy of the chat-disabled state. _chatDisabled is only posted, so
     * updateChatEnabled reads this flag to tell whether the state actually changes.
     */
    val chatDisabledFlag = AtomicBoolean(false)
    val pendingPoll = MutableLiveData<Any?>()
    private val _chatEnabled = MutableLiveData<Boolean>()
    val chatEnabled: LiveData<Boolean>
        get() = _chatEnabled

    /**
     * Main-looper Handler that carries the PingTask chain. onConnect replaces it, and
     * releaseSocket clears its callbacks.
     */
    var pingHandler: Handler? = null
        private set

    companion object {
        /**
         * Volatile so the instance written inside the synchronized block is visible to threads
         * that take the unlocked first check.
         */
        @Volatile
        private var instance: LiveChatManager? = null
        var cachedTag = ""
        /**
         * Maps a hand-raising connection id to messages.size taken after the optional add. It
         * lives in the companion, so it survives releaseSocket clearing the instance.
         */
        private val handRaiseIndexMap = LinkedHashMap<String?, Int>()

        /**
         * Double-checked locking: only the first caller while instance is null builds a manager.
         * After releaseSocket clears it, the next call builds a fresh one with empty state.
         */
        fun getInstance(): LiveChatManager {
            if (instance == null) {
                synchronized(LiveChatManager::class) {
                    if (instance == null) {
                        instance = LiveChatManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Compared as a string against incoming user ids so the client's own joins, events and message
     * echoes are skipped.
     */
    var localUserId = 0

    /**
     * Student-side registration. On top of the shared session listeners, it adds the tutor audio,
     * video and chat status, poll and class start and end events.
     */
    private fun registerAllListeners() {
        mSocket.on("connect", connectListener)
        mSocket.on("liveConversationDetails", conversationDetailsListener)
        mSocket.on("message", messageListener)
        mSocket.on("isTutorVideoEnabled", tutorVideoListener)
        mSocket.on("isTutorAudioEnabled", tutorAudioListener)
        mSocket.on("isStudentChatEnabled", studentChatListener)
        mSocket.on("endLiveConversation", endLiveListener)
        mSocket.on("poll_created", pollCreatedListener)
        mSocket.on("poll_results", pollResultsListener)
        mSocket.on("class_started", classStartedListener)
        mSocket.on("class_ended", classEndedListener)
        registerSessionListeners()
    }

    /**
     * Registered for both roles, after the role-specific listeners.
     */
    private fun registerSessionListeners() {
        mSocket.on("connect_error", connectErrorListener)
        mSocket.on("update_chat", updateChatListener)
        mSocket.on("student_joined", studentJoinedListener)
        mSocket.on("session_students", sessionStudentsListener)
        mSocket.on("chat_msgs", chatMessagesListener)
        mSocket.on("session_details", sessionDetailsListener)
        mSocket.on("student_events", studentEventsListener)
    }

    /**
     * Tutor-side registration. Without the status, poll and class events, a tutor never receives
     * those socket events.
     */
    private fun registerPartialListeners() {
        mSocket.on("connect", connectListener)
        mSocket.on("liveConversationDetails", conversationDetailsListener)
        mSocket.on("message", messageListener)
        mSocket.on("endLiveConversation", endLiveListener)
        registerSessionListeners()
    }

    /**
     * onStudentEvent compares it with 1 and 3 to choose branches. sendMessage separately uses 3
     * for a tutor and 1 otherwise.
     */
    private var userType = 1
    /**
     * Replaced in each initSocketConnection call by a random 13-digit string. It tags outgoing
     * events and lets onStudentEvent recognise events aimed at or sent by this client.
     */
    var connectionId = "-412312412312"

    /**
     * Each listener is kept in a field so releaseSocket can pass the same instance to off().
     */
    private val connectListener = Emitter.Listener { args -> onConnect(args) }
    private val messageListener = Emitter.Listener { args -> onMessage(args) }

    private val conversationDetailsListener = Emitter.Listener { args -> onLiveChatDetails(args) }
    private val tutorAudioListener =
        Emitter.Listener { args -> onTutorAudioStatusUpdate(args) }
    private val tutorVideoListener =
        Emitter.Listener { args -> onTutorVideoStatusUpdate(args) }
    private val studentChatListener =
        Emitter.Listener { args -> onTutorChatStatusUpdate(args) }
    private val endLiveListener =
        Emitter.Listener { args -> onTutorEndLiveSession(args) }
    private val sessionDetailsListener =
        Emitter.Listener { args -> onSessionDetails(args) }
    private val sessionStudentsListener =
        Emitter.Listener { args -> onSessionStudents(args) }
    private val chatMessagesListener =
        Emitter.Listener { args -> onChatMessages(args) }
    private val studentJoinedListener =
        Emitter.Listener { args -> onParticipantJoin(args) }
    private val classStartedListener =
        Emitter.Listener { args -> onClassStarted(args) }
    private val classEndedListener =
        Emitter.Listener { args -> onClassEnded(args) }
    private val studentEventsListener =
        Emitter.Listener { args -> onStudentEvent(args) }
    private val connectErrorListener =
        Emitter.Listener { args -> onError(args) }
    private val updateChatListener =
        Emitter.Listener { args -> onSendNewMessage(args) }
    private val pollCreatedListener =
        Emitter.Listener { args -> onPollCreated(args) }
    private val pollResultsListener =
        Emitter.Listener { args -> onPollResults(args) }

    val gson = Gson()
    private var userName = ""

    private var batchName = ""
    var isConnected = false

    var retainInstance = false

    /**
     * Only stores identity and mode values and resets isConnected. Messages, participants and
     * counts from an earlier session are kept, so a reused instance starts with the old state.
     */
    fun initSession(
        sessionID: String,
        localUserId: Int,
        orgId: String,
        isTutor: Boolean,
        userType: Int,
        userName: String,
        batchName: String,
        authToken: String?,
        useNumericIds: Boolean
    ) {
        this.sessionID = sessionID
        this.localUserId = localUserId
        this.orgId = orgId
        this.isTutor = isTutor
        this.userType = userType
        this.userName = userName
        this.batchName = batchName
        this.authToken = authToken
        this.useNumericIds = useNumericIds
        isConnected = false
    }

    /**
     * Runs on every (re)connect. Clearing the old handler before creating a new one stops ping
     * chains from stacking. The first ping goes out five seconds after connect.
     */
    private fun onConnect(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onConnect:")
        pingHandler?.removeCallbacksAndMessages(null)
        pingHandler = Handler(Looper.getMainLooper())
        val pingTask = PingTask(this, 5000L)
        AppLogger.debug("LiveSessionActivity ChatManager", "onConnect:")
        pingHandler?.postDelayed(pingTask, 5000L)
    }

    /**
     * A nested class, not an inner one, so it carries the manager explicitly. Each run emits one
     * ping and reposts itself, so the chain ends only when pingHandler's callbacks are removed.
     */
    private class PingTask(
        private val manager: LiveChatManager,
        private val intervalMillis: Long
    ) : Runnable {
        override fun run() {
            manager.mSocket.emit("ping", "Pong")
            manager.pingHandler?.postDelayed(this, intervalMillis)
        }
    }

    /**
     * Resets unread message count to zero.
     */
    fun resetUnreadCount() {
        _unreadCount.postValue(0)
    }

    /**
     * Stops the ping first so no PingTask emits after disconnect. The class and poll listeners are
     * unhooked only in student mode, because only registerAllListeners adds them.
     */
    fun releaseSocket() {
        pingHandler?.removeCallbacksAndMessages(null)
        if (::mSocket.isInitialized) {

            mSocket.disconnect()

            mSocket.off("connect", connectListener)
            mSocket.off("connect_error", connectErrorListener)
            mSocket.off("update_chat", updateChatListener)
            if (!isTutor) {
                mSocket.off("class_started", classStartedListener)
                mSocket.off("class_ended", classEndedListener)
                mSocket.off("poll_created", pollCreatedListener)
                mSocket.off("poll_results", pollResultsListener)
            }
            mSocket.off("student_joined", studentJoinedListener)
            mSocket.off("session_students", sessionStudentsListener)
            mSocket.off("chat_msgs", chatMessagesListener)
            mSocket.off("session_details", sessionDetailsListener)
            mSocket.off("student_events", studentEventsListener)
        }
        // Dropping the singleton makes the next getInstance build a new manager. This object keeps
        // its lists, so holders of it still see the old data.
        if (!retainInstance) {
            instance = null
        }
    }

    /**
     * Joins from another session or echoing the local uid are ignored. Others go to
     * onParticipantJoined with no peer.
     */
    private fun onParticipantJoin(args: Array<Any>) {

        Log.e("onParticipantJoin", args.size.toString())
        val participantJoined = gson.fromJson(args[0].toString(), JoinSession::class.java)
        if (participantJoined.sessionId == sessionID) {
            if (participantJoined.uid != localUserId.toString()) {
                onParticipantJoined(participantJoined, null)
            }
        }
    }

    /**
     * Reports the socket error to LiveSessionViewModel's feedback callback if one is set, then
     * posts an ErrorEvent with the raw error text.
     */
    private fun onError(args: Array<Any>) {
        val bundle = Bundle()
        bundle.putString("liveSessionID", sessionID)
        bundle.putString("methodName", "onError()")
        bundle.putString("userType", userType.toString())
        bundle.putString("error", args[0].toString())
        val feedbackUpdateCallback = LiveSessionViewModel.feedbackUpdatesCallback
        feedbackUpdateCallback?.invoke("ChatManager_socket", bundle)

        Log.e("log", args[0].toString())
        eventBus.post(ErrorEvent("e", "onError", args[0].toString()))
    }

    /**
     * Sends a poll response to the server.
     *
     * @param pollSubmissionData Poll submission data object
     */
    fun submitPoll(pollSubmissionData: SubmitPollData) {
        // The poll payload is serialized with Gson and re-parsed into a JSONObject, because the
        // socket emits org.json objects.
        val roomMessageJson = gson.toJson(pollSubmissionData)

        mSocket.emit("poll_submitted", JSONObject(roomMessageJson))
    }

    /**
     * Branch order decides routing. Code 154 goes to a tutor when sent from another connection,
     * and 155 from another user is a leave. Within this session, the branches cover 108 (chat),
     * 106 (video from userType 3), 93 (hand raise), 102 aimed at this connection, and 98. Any
     * other code is ignored; a 154 seen by a student falls through and matches nothing.
     */
    private fun onStudentEvent(args: Array<Any>) {
        val date = Date()
        // Computed for every event but used only by the type 98 status message.
        val messageTime = DateUtils2.dateFormatter.format(date.time, DateUtils2.locale) ?: ""
        val eventICare = gson.fromJson(args[0].toString(), Events::class.java)
        if (eventICare.sessionId == sessionID && eventICare.connectionID != connectionId && eventICare.eventType == 154 && isTutor) {
                eventBus.post(ChatEventMessage(eventICare.event))
            } else if (eventICare.sessionId == sessionID && eventICare.userId != localUserId.toString() && eventICare.eventType == 155) {
                onParticipantLeft(eventICare)
            } else if (eventICare.sessionId == sessionID) {
                if (eventICare.eventType == 108 && userType == 1) {
                    if (!eventICare.isAllowed) eventBus.post(ChatDisabledEvent()) else eventBus.post(
                        ChatEnabledEvent()
                    )
                } else if (eventICare.eventType == 106 && eventICare.userType == 3 && userType == 1) {
                    if (!eventICare.isAllowed) eventBus.post(VideoDisabledEvent()) else eventBus.post(
                        VideoEnabledEvent()
                    )
                } else if (eventICare.eventType == 93 && userType == 3) {
                    // Hand-raise message keyed by the raiser's connection id. updateRaiseHand and
                    // removeHandRaiseMessage later find it through that id and type 93.
                    val msg = Messages(
                        eventICare.name,
                        ValmeraApplication.context.getString(R.string.raised_hand),
                        "",
                        93,
                        eventICare.connectionID,
                        false
                    )

                    // Only an allowed raise is added. A not-allowed one instead leads
                    // updateRaiseHand to remove pending raise messages from that connection.
                    if (eventICare.isAllowed) {
                        addMessage(msg)
                    }
                    // Stores the list size after the optional add. Example: with 4 messages and an
                    // allowed raise, the new message sits at index 4 and the map records 5.
                    handRaiseIndexMap[eventICare.connectionID] = messages.size

                    // Example: unread 2 gives updateRaiseHand(3, …). An allowed raise posts 3,
                    // while a withdrawn one removes the pending messages and posts 2 − 1 = 1.
                    unreadCount.value?.plus(1)?.let {
                        updateRaiseHand(
                            it,
                            93,
                            eventICare.connectionID,
                            eventICare.isAllowed
                        )
                    }

                } else if (eventICare.eventType == 102 && eventICare.connectionID == connectionId && eventICare.userType == 3) {
                    if (eventICare.isAllowed) {
                        // Within an answer from userType 3, event code 96 marks a poll acceptance
                        // and any other code a hand-raise acceptance. An answer that is not
                        // allowed is always a denial.
                        if (eventICare.event.toInt() == 96) {
                            eventBus.post(PollAcceptedEvent())
                        } else {
                            eventBus.post(HandRaiseAcceptedEvent())
                        }
                    } else eventBus.post(HandRaiseDeniedEvent())
                } else if (eventICare.eventType == 98 && userType == 1 && chatDisabled.value != !eventICare.isAllowed) {
                    _chatDisabled.postValue(!eventICare.isAllowed)
                    chatDisabledFlag.set(!eventICare.isAllowed)
                    val eventIcareString = if (!eventICare.isAllowed)
                        ValmeraApplication.context.getString(R.string.chat_disabled)
                    else
                        ValmeraApplication.context.getString(R.string.chat_enabled)
                    val message = Messages(
                        "",
                        eventIcareString,
                        messageTime,
                        98,
                        "",
                        eventICare.isAllowed
                    )
                    addMessage(message)
                }
            }
    }

    /**
     * Each status in the details payload is applied only when present. Audio and video go through
     * their 1/0 handlers, and chat goes through handleChatStatus, where 1 means enabled.
     */
    private fun onLiveChatDetails(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onLiveChatDetails: " + args.size + "; " + args[0])
        val liveConversationDetails =
            gson.fromJson(args[0].toString(), LiveConversationDetails::class.java)
        AppLogger.debug("LiveSessionActivity ChatManager", "onLiveChatDetails:audioEnabled " + liveConversationDetails.audioEnabled)
        AppLogger.debug("LiveSessionActivity ChatManager", "onLiveChatDetails:videoEnabled " + liveConversationDetails.videoEnabled)
        AppLogger.debug("LiveSessionActivity ChatManager", "onLiveChatDetails:studentChatStatus " + liveConversationDetails.studentChatStatus)
        if (liveConversationDetails.audioEnabled != null) {
            AppLogger.debug("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled " + liveConversationDetails.audioEnabled)
            onTutorAudioChanged(liveConversationDetails.audioEnabled)
        }
        if (liveConversationDetails.videoEnabled != null) {
            AppLogger.debug("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled " + liveConversationDetails.videoEnabled)
            onTutorVideoChanged(liveConversationDetails.videoEnabled)
        }
        if (liveConversationDetails.studentChatStatus != null) {
            AppLogger.debug("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled " + liveConversationDetails.studentChatStatus)
            handleChatStatus(liveConversationDetails.studentChatStatus)
        }

    }

    /**
     * Incoming chat for this conversation, with the server time reformatted from "yyyy-MM-dd
     * HH:mm:ss". The sender's own echo is dropped by user id, since sendMessage already added a
     * local copy.
     */
    private fun onMessage(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onMessage: " + args.size + "; " + args[0])
        val liveSessionMessage =
            gson.fromJson(args[0].toString(), LiveSessionSocketMessage::class.java)
        val messageTime = DateUtils2.dateFormatter.convert(
            liveSessionMessage.messageDetails.messageTime,
            "yyyy-MM-dd HH:mm:ss",
            DateUtils2.locale
        )
            ?: ""
        val curSessionId = liveSessionMessage.messageDetails._conversationId
        if (curSessionId == sessionID) {
            if (liveSessionMessage.messageDetails.userId == localUserId) return
            // The last argument is true when the sender's userType is 3. The stored connection id
            // is the local user's id, not the sender's.
            val msg = Messages(
                liveSessionMessage.messageDetails.userName,
                liveSessionMessage.messageDetails.messageText,
                messageTime,
                MessageType.INCOMING_MESSAGE.ordinal,
                localUserId.toString(),
                false,
                liveSessionMessage.messageDetails.userImageUrl,
                liveSessionMessage.messageDetails.userType == 3
            )
            addMessage(msg)
            // updateRaiseHand receives the sender's id, which differs from the local id, so its
            // incoming-message branch posts the incremented count.
            unreadCount.value?.plus(1)?.let {
                updateRaiseHand(
                    it,
                    MessageType.INCOMING_MESSAGE.ordinal,
                    liveSessionMessage.messageDetails.userId.toString(),
                    false
                )
            }
        }
    }

    /**
     * Bound to update_chat, whose payload uses a user object and sent_at. That time is stored as
     * received, not reformatted.
     */
    fun onSendNewMessage(args: Array<Any>) {
        val sendNewMessage = gson.fromJson(args[0].toString(), SendNewMessage::class.java)
        if (sendNewMessage.sessionId == sessionID) {
            if (sendNewMessage.user.id == localUserId) return
            val msg = Messages(
                sendNewMessage.user.name,
                sendNewMessage.message,
                sendNewMessage.sent_at,
                MessageType.INCOMING_MESSAGE.ordinal,
                localUserId.toString(),
                false,
                sendNewMessage.user.imageUrl
            )
            addMessage(msg)
            unreadCount.value?.plus(1)?.let {
                updateRaiseHand(
                    it,
                    MessageType.INCOMING_MESSAGE.ordinal,
                    sendNewMessage.user.id.toString(),
                    false
                )
            }
        }
    }

    /**
     * Details for other sessions are ignored. The stored streamKey is what endClass later sends.
     */
    private fun onSessionDetails(args: Array<Any>) {
        val sessionDetails = gson.fromJson(args[0].toString(), SessionDetails::class.java)
        if (sessionDetails.sessionId == sessionID) {
            streamKey = sessionDetails.streamKey
            eventBus.post(SessionDetailsEvent(sessionDetails))
        }
    }

    /**
     * Routes the server's student chat status to handleChatStatus, where 1 enables chat and any
     * other value disables it.
     */
    private fun onTutorChatStatusUpdate(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorChatStatusUpdate:")
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorChatStatusUpdate: " + args.size + "; " + args[0])
        val data: LiveSessionSocketCommonMessage = gson.fromJson(args[0].toString(), LiveSessionSocketCommonMessage::class.java)
        handleChatStatus(data.value)
    }

    /**
     * Replays a batch of past messages. The local unread counter steps once per incoming message.
     * Example: from 0 with three incoming messages, updateRaiseHand gets 1, 2, 3, and the last
     * post leaves 3.
     */
    private fun onChatMessages(args: Array<Any>) {
        val recentMessages = JSONArray(args[0].toString())
        var unread = unreadCount.value ?: 0
        for (i in 0 until recentMessages.length()) {
            val message = gson.fromJson(
                recentMessages.getJSONObject(i).toString(),
                SendNewMessage::class.java
            )
            // The two checks split each same-session message by author. Every message is added
            // exactly once, as incoming when from someone else and as outgoing when from the local
            // user.
            if (message.sessionId == sessionID) {
                if (message.user.id != localUserId) {
                    val msg = Messages(
                        message.user.name,
                        message.message,
                        message.sent_at,
                        MessageType.INCOMING_MESSAGE.ordinal,
                        localUserId.toString(),
                        false,
                        message.user.imageUrl
                    )
                    addMessage(msg)
                    unread += 1
                    updateRaiseHand(
                        unread,
                        MessageType.INCOMING_MESSAGE.ordinal,
                        message.user.id.toString(),
                        false
                    )
                }
            }
            if (message.sessionId == sessionID) {
                if (message.user.id == localUserId) {
                    val msg = Messages(
                        message.user.name,
                        message.message,
                        message.sent_at,
                        MessageType.OUTGOING_MESSAGE.ordinal,
                        localUserId.toString(),
                        false,
                        message.user.imageUrl
                    )
                    addMessage(msg)
                    // Outgoing type makes updateRaiseHand ignore this call, so the user's own
                    // history never changes the unread count.
                    unreadCount.value?.plus(1)?.let {
                        updateRaiseHand(
                            it,
                            MessageType.OUTGOING_MESSAGE.ordinal,
                            message.user.id.toString(),
                            false
                        )
                    }
                }
            }
        }
    }

    /**
     * A tutor gets a participant per entry of this session, other than its own, and a student only a
     * count. The count events are posted inside the loop, not once at the end.
     */
    private fun onSessionStudents(args: Array<Any>) {
        val studentsArray = JSONArray(args[0].toString())
        if (isTutor) {
            for (i in 0 until studentsArray.length()) {
                val student = studentsArray.getJSONObject(i)
                // getString throws JSONException if an entry lacks userId, name or sessionId,
                // which aborts the rest of the batch.
                val userId = student.getString("userId")
                val userName = student.getString("name")
                val curSessionId = student.getString("sessionId")
                // Entries from other sessions and the local user's own entry are skipped.
                if (sessionID == curSessionId && userId != localUserId.toString()) {
                    emitDisconnected.add(userId)
                } else {
                    continue
                }
                AppLogger.debug("LiveSessionActivity ChatManager", "creating participant: ")
                // Built with an empty connection id and uniqueID from userId.toInt(). A
                // non-numeric userId throws NumberFormatException.
                val newParticipant = HMSRoomParticipants(
                    userName,
                    "",
                    R.drawable.fake_user_icon,
                    true,
                    false,
                    MessageType.REJECTED.ordinal,
                    1,
                    userId.toInt(),
                    "",
                    false,
                    null,
                    null
                )
                // An entry already holding this uniqueID is removed, so a repeated id replaces the
                // old one and moves it to the end.
                val existingPosition =
                    participants.indexOfFirst { it.uniqueID.toString() == userId }
                if (existingPosition != -1) {
                    participants.removeAt(existingPosition)
                }
                participants.add(newParticipant)
                eventBus.post(ParticipantCountEvent(0, participants.size))
                removeHandRaiseMessage("3")
                _participantCount.postValue(participants.size)
                updateStudentCount(participants.size)
            }
        } else {
            // An empty array posts nothing. Otherwise every entry, skipped or not, posts the
            // current size of emitDisconnected.
            for (i in 0 until studentsArray.length()) {
                val student = studentsArray.getJSONObject(i)
                val userId = student.getString("userId")
                val curSessionId = student.getString("sessionId")

                if (sessionID == curSessionId && userId != localUserId.toString()) {
                    emitDisconnected.add(userId)
                }
                eventBus.post(ParticipantCountEvent(0, emitDisconnected.size))

                removeHandRaiseMessage("3")
                _participantCount.postValue(emitDisconnected.size)
                updateStudentCount(emitDisconnected.size)
            }
        }

    }

    private fun onTutorAudioStatusUpdate(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorAudioStatusUpdate:")
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorAudioStatusUpdate: " + args.size + "; " + args[0])
        val dataModel =
            gson.fromJson(args[0].toString(), LiveSessionSocketCommonMessage::class.java)
        onTutorAudioChanged(dataModel.value)
    }

    private fun onTutorVideoStatusUpdate(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorVideoStatusUpdate:")
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorVideoStatusUpdate: " + args.size + "; " + args[0])
        val dataModel =
            gson.fromJson(args[0].toString(), LiveSessionSocketCommonMessage::class.java)
        onTutorVideoChanged(dataModel.value)
    }

    /**
     * Only this session's start is handled. Its streamKey is stored before ClassStartedEvent is
     * posted with it and the CDN URL.
     */
    private fun onClassStarted(args: Array<Any>) {
        val classStarted = gson.fromJson(args[0].toString(), ClassStarted::class.java)
        if (classStarted.sessionId == sessionID) {
            streamKey = classStarted.streamKey

            if (classStarted.isVideoDisabled) {
                eventBus.post(VideoDisabledEvent())
            }
            // An audio-disabled start is reported as ChatDisabledEvent, matching
            // onTutorAudioChanged, where audio value 1 posts the same event.
            if (classStarted.isAudioDisabled) {
                eventBus.post(ChatDisabledEvent())
            }
            // Adds a status message only when the class starts with chat disabled and that differs
            // from the current state. A start with chat enabled changes nothing here.
            if (classStarted.isChatDisabled && chatDisabled.value != classStarted.isChatDisabled) {
                _chatDisabled.postValue(classStarted.isChatDisabled)
                chatDisabledFlag.set(classStarted.isChatDisabled)
                val eventIcareString = if (classStarted.isChatDisabled)
                    ValmeraApplication.context.getString(R.string.chat_disabled)
                else
                    ValmeraApplication.context.getString(R.string.chat_enabled)
                val date = Date()
                val messageTime = DateUtils2.dateFormatter.format(date.time, DateUtils2.locale)
                    ?: ""
                val message1 = Messages(
                    "",
                    eventIcareString,
                    messageTime,
                    98,
                    "",
                    !classStarted.isChatDisabled
                )
                addMessage(message1)
            }
            eventBus.post(ClassStartedEvent(streamKey, classStarted.cdnUrl))
        }
    }

    /**
     * An expected end posts LiveEndedEvent and any other end of this session ClassEndedEvent. The
     * inner session check is always true at that point.
     */
    private fun onClassEnded(args: Array<Any>) {
        val classEnded = gson.fromJson(args[0].toString(), ClassEnded::class.java)
        if (classEnded.sessionId == sessionID) {
            if (classEnded.expected) {
                eventBus.post(LiveEndedEvent())
            }
            else if (classEnded.sessionId == sessionID) {
                eventBus.post(ClassEndedEvent())
            }
        }

    }

    /**
     * Posts LiveEndedEvent for any endLiveConversation event, with no session check.
     */
    private fun onTutorEndLiveSession(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorEndLiveSession:")
        AppLogger.debug("LiveSessionActivity ChatManager", "onTutorEndLiveSession: " + args.size + "; " + args[0])
        eventBus.post(LiveEndedEvent())
    }

    /**
     * Emits a student action to the server (e.g., mute, accept hand-raise, poll accepted).
     *
     * @param userData User's connection ID to target
     * @param isMute Whether to mute/deny or unmute/accept
     * @param msgCode Code sent as the event value
     */
    fun sendStudentEvent(userData: String?, isMute: Boolean, msgCode: Int) {
        // Event type 102 is what onStudentEvent on the targeted client matches by connection id to
        // announce acceptance, denial or poll acceptance.
        val studentEvents = Events(
            localUserId.toString(),
            sessionID,
            msgCode.toString(),
            102,
            isMute,
            userType,
            userName,
            userData
        )
        val roomMessageJson = gson.toJson(studentEvents)
        mSocket.emit("student_events", JSONObject(roomMessageJson))
    }

    /**
     * Emits the end of the live class to the server.
     */
    fun endClass() {
        // Reads the lateinit streamKey, so it needs a session_details or class_started event
        // first.
        val endClass = EndClass(sessionID, streamKey)
        val roomMessageJson = gson.toJson(endClass)
        mSocket.emit("end_class", JSONObject(roomMessageJson))
    }

    /**
     * Emits the end live conversation request to the server.
     *
     * @param isMute Value sent with the request
     */
    fun requestEndLiveConversation(isMute: Boolean) {
        // Each request carries a fresh UUID and 1 or 0 for isMute. Unlike the other emitters, it
        // does nothing when the socket was never created.
        val uuid = UUID.randomUUID().toString()
        val call = LiveSessionSocketCommonMessage(
            if (isMute) 1 else 0,
            uuid,
            sessionID
        )
        val roomMessageJson = gson.toJson(call)
        if (::mSocket.isInitialized) {
            mSocket.emit("endLiveConversation", JSONObject(roomMessageJson), Ack { args ->
                logEndLiveResponse(args)
            })
        }
    }

    /**
     * Sends the tutor audio status to the server.
     */
    fun requestTutorAudioStatus(isMute: Boolean) {
        // Same payload shape as requestEndLiveConversation: 1 for mute, a fresh UUID and the
        // session id. The ack reply is only logged.
        val uuid = UUID.randomUUID().toString()
        val call = LiveSessionSocketCommonMessage(if (isMute) 1 else 0, uuid, sessionID)
        val roomMessageJson = gson.toJson(call)
        mSocket.emit("isTutorAudioEnabled", JSONObject(roomMessageJson), Ack { args ->
            logTutorAudioResponse(args)
        })
    }

    /**
     * Sends a disconnection event to the server.
     */
    fun sendDisconnectEvent() {
        // Event 155 tagged with this connection id. Other clients' onStudentEvent routes it to
        // onParticipantLeft.
        val studentEvents = Events(
            localUserId.toString(),
            sessionID,
            "DISCONNECTED",
            155,
            false,
            userType,
            userName,
            connectionId
        )
        val roomMessageJson = gson.toJson(studentEvents)
        mSocket.emit("student_events", JSONObject(roomMessageJson))
    }

    /**
     * Sends the student chat enabled status to the server.
     */
    fun requestStudentChatStatus(isMute: Boolean) {
        // Sends 1 or 0 with a fresh UUID. The server's broadcast comes back through
        // onTutorChatStatusUpdate, where 1 is read as enabled.
        val uuid = UUID.randomUUID().toString()
        val call = LiveSessionSocketCommonMessage(if (isMute) 1 else 0, uuid, sessionID)
        val roomMessageJson = gson.toJson(call)
        mSocket.emit("isStudentChatEnabled", JSONObject(roomMessageJson), Ack { args ->
            logChatStatusResponse(args)
        })
    }

    /**
     * Sends the tutor video status to the server.
     */
    fun requestTutorVideoStatus(isMute: Boolean) {
        // Mirrors the audio request on the video event. Incoming value 1 later posts
        // VideoDisabledEvent.
        val uuid = UUID.randomUUID().toString()
        val call = LiveSessionSocketCommonMessage(if (isMute) 1 else 0, uuid, sessionID)
        val roomMessageJson = gson.toJson(call)
        mSocket.emit("isTutorVideoEnabled", JSONObject(roomMessageJson), Ack { args ->
            logTutorVideoResponse(args)
        })
    }

    /**
     * Sends a chat message to the server.
     *
     */
    fun sendMessage(string: String) {
        // The local copy is added right away as outgoing, without waiting for the ack. Outgoing
        // messages never touch the unread count, and the server echo is dropped by onMessage's
        // user-id check.
        val date = Date()
        val messageTime = DateUtils2.dateFormatter.format(date.time, DateUtils2.locale) ?: ""

        val personType = if (isTutor) 3 else 1
        val messageData = EmitMessageDetails(
            personType,
            string
        )
        val msg = LiveSessionSocketEmitMessage(
            sessionID,
            messageData,
            UUID.randomUUID().toString(),
            "add",
            true
        )
        val msgJson = gson.toJson(msg)
        mSocket.emit("message", JSONObject(msgJson), Ack { args -> logEmitResponse(args) })
        val message =
            Messages(userName, string, messageTime, MessageType.OUTGOING_MESSAGE.ordinal, connectionId, false)
        addMessage(message)
    }

    private fun onPollCreated(args: Array<Any>) {
        // The first argument is parsed as HMSMetaData, and only its poll is forwarded.
        eventBus.post(PollCreatedEvent((Gson().fromJson(args[0].toString(), HMSMetaData::class.java)).poll))
    }

    private fun onPollResults(args: Array<Any>) {
        // Results are forwarded as the raw JSON text, unparsed.
        eventBus.post(PollResultsEvent(args[0].toString()))
    }

    /**
     * Value 1 posts ChatDisabledEvent, and every other value, including 0, ChatEnabledEvent.
     */
    private fun onTutorAudioChanged(value: Int) {
        if (value == 1) {
            eventBus.post(ChatDisabledEvent())
        } else {
            eventBus.post(ChatEnabledEvent())
        }
    }

    private fun onTutorVideoChanged(value: Int) {
        if (value == 1) {
            eventBus.post(VideoDisabledEvent())
        } else {
            eventBus.post(VideoEnabledEvent())
        }
    }

    /**
     * Here 1 means enabled, the opposite sense to the audio and video handlers, where 1 disables.
     */
    fun handleChatStatus(chatStatus: Int) {
        if (chatStatus == 1) {
            updateChatEnabled(true)
        } else {
            updateChatEnabled(false)
        }
    }

    /**
     * Updates chat enabled/disabled state.
     */
    fun updateChatEnabled(isEnabled: Boolean) {
        // True when the new enabled state equals the old disabled flag, meaning the state flips.
        // Example: the flag is false and isEnabled is false, so chat goes from on to off and the
        // status message is added. With the flag false and isEnabled true, nothing is added.
        val statusChanged = chatDisabledFlag.get() == isEnabled
        _chatDisabled.postValue(!isEnabled)
        chatDisabledFlag.set(!isEnabled)
        val eventIcareString = if (!isEnabled)
            ValmeraApplication.context.getString(R.string.chat_disabled)
        else
            ValmeraApplication.context.getString(R.string.chat_enabled)
        val message1 =
            Messages(
                "",
                eventIcareString,
                "",
                98,
                "",
                isEnabled
            )
        if (statusChanged) addMessage(message1)
        // Posted on every call, even when the state did not change.
        _chatEnabled.postValue(isEnabled)
    }

    /**
     * Mutes a participant.
     */
    fun muteParticipant(userId: String, action: Int) {
        // Action 96 removes the first still-pending hand-raise message from this connection. Any
        // other action only clears isSpeakingAllowed.
        if (action == 96) {
            for (i in 0 until messages.size) {
                val existingMessage = messages[i]
                if (existingMessage.connectionID == userId && existingMessage.messageType == 93 && !existingMessage.isAllowed) {
                    messages.removeAt(i)
                    removedMessageIndex = i
                    _hasNewMessage.postValue(false)
                    break
                }
            }
        } else {
            isSpeakingAllowed = false
        }
        // Only the first participant with this connection id is marked muted, with its hand
        // request cleared and status rejected.
        for (i in 0 until participants.size) {
            val participant = participants[i]
            if (participant.connectionID == userId) {
                participant.muted = true
                participant.handRaiseRequested = false
                participant.requestStatus = MessageType.REJECTED.ordinal
                break
            }
        }
        eventBus.post(MuteEvent())
        // The event goes out after local state is updated, with isMute true and the action as its
        // code.
        sendStudentEvent(userId, true, action)
    }

    /**
     * Accepts a hand-raise request.
     */
    fun acceptHandRaise(userId: String) {
        // Emits the acceptance before changing local state, then marks the matching participant
        // unmuted and accepted.
        isSpeakingAllowed = true
        sendStudentEvent(userId, false, 100)
        for (i in 0 until participants.size) {
            val participant = participants[i]
            if (participant.connectionID == userId) {
                participant.muted = false
                participant.requestStatus = MessageType.ACCEPTED.ordinal
                break
            }
        }
        // Every type 93 message from this connection is marked allowed. Removing and re-adding at
        // the same index keeps its place, and hasNewMessage is posted once per match.
        for (i in 0 until messages.size) {
            val existingMessage = messages[i]
            if (existingMessage.connectionID == userId && existingMessage.messageType == 93) {
                existingMessage.isAllowed = true
                messages.removeAt(i)
                messages.add(i, existingMessage)
                _hasNewMessage.postValue(true)
            }
        }
    }

    /**
     * Updates hand-raise request status.
     */
    fun updateRaiseHand(
        raiseHandCount: Int,
        messageType: Int,
        connectionId: String?,
        isHandAccepted: Boolean
    ) {
        // For type 93, position stops at the index of the matching participant, or at
        // participants.size if none matches. The count posted is participants.size.
        if (messageType == 93) {
            // Only the first participant with the connection id is updated. A missing connection
            // still posts the count.
            var position = 0
            while (position < participants.size) {
                val participant = participants[position]
                if (participant.connectionID == connectionId) {
                    participant.handRaiseRequested = isHandAccepted
                    participant.requestStatus = MessageType.REJECTED.ordinal
                    break
                }
                position++
            }
            _participantCount.postValue(participants.size)
            if (!isHandAccepted) {

                // Removes every pending raise from this connection. The index advances only when
                // nothing was removed, so adjacent matches are not skipped.
                var msgPosition = 0
                while (msgPosition < messages.size) {
                    val existingMessage = messages[msgPosition]
                    if (existingMessage.connectionID == connectionId && existingMessage.messageType == 93 && !existingMessage.isAllowed) {
                        messages.removeAt(msgPosition)
                        removedMessageIndex = msgPosition
                        _hasNewMessage.postValue(false)
                    } else {
                        msgPosition++
                    }
                }
                // Decrements by one however many messages were removed. Example: unread 4 with two
                // removed posts 3. The !! relies on _unreadCount having started at 0.
                _unreadCount.postValue(unreadCount.value!! - 1)
            } else {
                _unreadCount.postValue(raiseHandCount)
            }
        } else {
            // Outside type 93, only an incoming message from another id changes the count, to the
            // supplied value. Outgoing calls are ignored.
            if (messageType == MessageType.INCOMING_MESSAGE.ordinal && connectionId != localUserId.toString()) {
                _unreadCount.postValue(raiseHandCount)
            }
        }
    }

    fun updateStudentCount(count: Int) {
        studentCount.postValue(count)
    }

    /**
     * The single append point for the chat list. Each call posts hasNewMessage true, whatever the
     * message type.
     */
    fun addMessage(message: Messages) {
        messages.add(message)
        _hasNewMessage.postValue(true)
        // Without numeric ids, adding a message other than an outgoing one also bumps the unread
        // count. With numeric ids, only the callers' own updateRaiseHand calls change it.
        if (!useNumericIds && message.messageType != MessageType.OUTGOING_MESSAGE.ordinal) {
            unreadCount.value?.plus(1)?.let {
                updateRaiseHand(
                    it,
                    MessageType.INCOMING_MESSAGE.ordinal,
                    message.connectionID,
                    false
                )
            }
        }
    }

    /**
     * Builds the JSON for a chat message stamped with the current time, this connection and the
     * swipe flag. It neither emits it nor adds it to messages.
     */
    fun buildChatMessageJson(message: String, isSwipe: Boolean): String {
        val messageTime = DateUtils2.dateFormatter.format(Date().time, DateUtils2.locale) ?: ""
        val msg = SendNewMessage(localUserId.toString(), sessionID, message, User(localUserId,
            userName, ""), messageTime, connectionId, isSwipe)
        return gson.toJson(msg)
    }

    fun notifyMessagesChanged() {
        _hasNewMessage.postValue(true)
    }

    /**
     * Returns the live list, so the caller sees and shares every later change.
     */
    fun getMessageList(): ArrayList<Messages> = messages

    /**
     * Like sendStudentEvent, but the caller supplies the event code and data, and the event
     * carries this client's own connection id.
     */
    fun sendParticipantMessage(isMuted: Boolean, messageCode: Int, messageData: String) {
        val studentEvents = Events(
            localUserId.toString(),
            sessionID,
            messageData,
            messageCode,
            isMuted,
            userType,
            userName,
            connectionId
        )
        val roomMessageJson = gson.toJson(studentEvents)
        mSocket.emit("student_events", JSONObject(roomMessageJson))
    }

    /**
     * Stops at the first type 93 message from this id and removes it only if not yet allowed. An
     * earlier allowed message therefore shields later pending ones.
     */
    fun removeHandRaiseMessage(userId: String) {
        AppLogger.debug("LiveSessionActivity ChatManager", "class size: " + participants.size)
        for (i in 0 until messages.size) {
            val existingMessage = messages[i]
            if (existingMessage.connectionID == userId && existingMessage.messageType == 93) {
                if (!existingMessage.isAllowed) {
                    messages.removeAt(i)
                    removedMessageIndex = i
                    _hasNewMessage.postValue(false)
                }
                break
            }
        }
    }


    fun updateParticipantCount() {
        _participantCount.postValue(participants.size)
    }

    /**
     * Initializes the socket connection and registers event listeners.
     */
    fun initSocketConnection(isMicOn: Boolean, isCamOn: Boolean) {
        AppLogger.debug("LiveSessionActivity ChatManager", "initSocketConnection: ")
        // Draws a 13-digit value from 1000000000000 up to 9999999999999, new on every call.
        connectionId = ThreadLocalRandom.current()
            .nextLong(1000000000000L, 10000000000000L).toString()
        try {
            // forceNew gives each call its own connection instead of reusing an earlier one, with
            // websocket as the only transport and the server path /live.
            val options = IO.Options().apply {
                forceNew = true
                transports = arrayOf("websocket")
                path = "/live"
            }
            val url = Uri.parse(CredentialProvider.getChatSocketUrl()).buildUpon()
                .appendQueryParameter("token", authToken)
                .appendQueryParameter("liveConversationId", sessionID)
                .appendQueryParameter("isLiveChatEnabled", "true")
                .appendQueryParameter("transport", "websocket")
                .apply {
                    // Only a tutor reports initial camera and microphone state, as 1 or 0.
                    if (isTutor) {
                        appendQueryParameter("isTutorVideoEnabled", if (isCamOn) "1" else "0")
                        appendQueryParameter("isTutorAudioEnabled", if (isMicOn) "1" else "0")
                    }
                }.build().toString()
            mSocket = IO.socket(url, options)
        } catch (e: Exception) {
            AppLogger.error(
                "LiveSessionActivity ChatManager",
                "ERROR: initSocketConnection: Failed to connect"
            )
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionID)
            bundle.putString("methodName", "initSocketConnection()")
            bundle.putString("userType", userType.toString())
            bundle.putString("error", e.toString())
            val feedbackUpdateCallback = LiveSessionViewModel.feedbackUpdatesCallback
            feedbackUpdateCallback?.invoke("try_catch", bundle)
            return
        }
        // Listeners are registered before connect() so the connect event itself reaches onConnect
        // and starts the ping.
        if (isTutor) {
            registerPartialListeners()
        } else {
            registerAllListeners()
        }
        mSocket.connect()
    }

    /**
     * Each ack handler only logs the first ack argument.
     */
    private fun logEmitResponse(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", args[0].toString())
    }

    private fun logChatStatusResponse(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", args[0].toString())
    }

    private fun logTutorAudioResponse(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", args[0].toString())
    }

    private fun logEndLiveResponse(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", args[0].toString())
    }

    private fun logTutorVideoResponse(args: Array<Any>) {
        AppLogger.debug("LiveSessionActivity ChatManager", args[0].toString())
    }

    /**
     * Called when a participant joins the live session.
     */
    fun onParticipantJoined(participantJoinedSession: JoinSession, peer: HMSPeer?) {
        AppLogger.debug("LiveSessionActivity ChatManager", "participantJoinedSession: ")
        // A tutor keeps full participant objects. A student only adds the uid to emitDisconnected,
        // so its count reflects distinct ids.
        if (isTutor) {
            AppLogger.debug("LiveSessionActivity ChatManager", "participantJoinedSession: isTutor = $isTutor")
            val type = if (participantJoinedSession.isTutor) 3 else 1
            AppLogger.debug("LiveSessionActivity ChatManager", "participantJoinedSession: userType: $type")
            val hmsUniqueID =
                if (useNumericIds) "" else participantJoinedSession.uid
            AppLogger.debug("LiveSessionActivity ChatManager", "participantJoinedSession: creating participant")
            // The peer's metadata is parsed into HmsStudentMetaData. Gson returns null for null
            // text, so a null peer yields null here. A non-numeric uid becomes uniqueID 0.
            val newParticipant = HMSRoomParticipants(
                participantJoinedSession.name,
                participantJoinedSession.connectionID,
                R.drawable.fake_user_icon,
                true,
                false,
                MessageType.REJECTED.ordinal,
                type,
                participantJoinedSession.uid.toIntOrNull() ?: 0,
                hmsUniqueID,
                false,
                peer,
                Gson().fromJson(peer?.metadata, HmsStudentMetaData::class.java),
                participantJoinedSession.imageUrl
            )

            // The match key follows useNumericIds: numeric uniqueID compared case-insensitively as
            // text, or hmsUniqueID, which is left empty in numeric mode.
            val existingIndex: Int = if (useNumericIds) {
                participants.indexOfFirst {
                    it.uniqueID.toString().equals(participantJoinedSession.uid, ignoreCase = true)
                }
            } else {
                participants.indexOfFirst { it.hmsUniqueID == participantJoinedSession.uid }
            }

            // Without numeric ids, a repeated tutor (type 3) join gets countDuplicateTutorSpecific
            // 2 and a first one gets 1. onParticipantLeft drops 2 to 1 instead of removing the
            // entry.
            if (!useNumericIds) {
                if (existingIndex != -1) {
                    if (newParticipant.userType == 3) newParticipant.countDuplicateTutorSpecific = 2
                    participants[existingIndex] = newParticipant
                    participants.removeAt(existingIndex)
                } else if (newParticipant.userType == 3) {
                    newParticipant.countDuplicateTutorSpecific = 1
                }
            } else {
                if (existingIndex != -1) {
                    participants.removeAt(existingIndex)
                }
            }

            participants.add(newParticipant)

            // A joining tutor moves to the front. Example: [A, B] plus tutor T becomes [A, B, T],
            // and the swap gives [T, B, A], sending the old first entry to the end.
            if (!useNumericIds && type == 3 && participants.isNotEmpty()) {
                Collections.swap(participants, 0, participants.size - 1)
            }
            eventBus.post(ParticipantCountEvent(0, participants.size))
            removeHandRaiseMessage("3")
            _participantCount.postValue(participants.size)
            updateStudentCount(participants.size)
        } else {
            // anonymousCount rises even when the uid is already in the set and the published size
            // stays the same.
            emitDisconnected.add(participantJoinedSession.uid)
            anonymousCount++

            eventBus.post(ParticipantCountEvent(0, emitDisconnected.size))
            removeHandRaiseMessage("3")
            _participantCount.postValue(emitDisconnected.size)
            updateStudentCount(emitDisconnected.size)
        }
    }

    /**
     * Called when a participant leaves the live session.
     */
    private fun onParticipantLeft(participantLeftSession: Events) {
        AppLogger.debug("LiveSessionActivity ChatManager", "participantLeftSession: ")
        if (isTutor) {

            // Looks up the leaver with the same key rule as onParticipantJoined. In numeric mode,
            // userId.toInt() throws on a non-numeric id.
            val existingIndex: Int = if (useNumericIds) {
                participants.indexOfFirst {
                    it.uniqueID == participantLeftSession.userId.toInt()
                }
            } else {
                participants.indexOfFirst { it.hmsUniqueID == participantLeftSession.userId }
            }

            if (existingIndex >= 0) {
                if (!useNumericIds) {
                    val currParticipant = participants[existingIndex]

                    // A tutor joined twice only drops its duplicate count from 2 to 1 and stays
                    // listed. Anyone else is removed.
                    if (participantLeftSession.userType == 3 && participants[existingIndex].countDuplicateTutorSpecific == 2) {
                        currParticipant.countDuplicateTutorSpecific = 1
                        participants[existingIndex] = currParticipant
                    } else {
                        AppLogger.debug("LiveSessionActivity ChatManager", "participantLeftSession: removing participant: " + participants[existingIndex].name)
                        participants.removeAt(existingIndex)
                    }
                } else {
                    participants.removeAt(existingIndex)
                }
            }

            // The count event carries the leaver's numeric id and the size after removal. A leaver
            // not found leaves the size unchanged.
            val remainingStudentCount = participants.size

            eventBus.post(
                ParticipantCountEvent(
                    participantLeftSession.userId.toInt(),
                    remainingStudentCount
                )
            )
            removeHandRaiseMessage(participantLeftSession.userId)
            _participantCount.postValue(remainingStudentCount)
            updateStudentCount(participants.size)
        } else {
            // Removing an id not in the set leaves the size unchanged, while anonymousCount still
            // drops.
            anonymousCount--
            emitDisconnected.remove(participantLeftSession.userId)

            eventBus.post(ParticipantCountEvent(0, emitDisconnected.size))
            removeHandRaiseMessage("3")

            _participantCount.postValue(emitDisconnected.size)
            updateStudentCount(emitDisconnected.size)
        }
    }
}
