/*
 * Keeps one shared Socket.IO connection for a live class and turns its events into chat messages,
 * participant lists, LiveData values and events on eventBus. Callers set identity with initSession
 * and then open the socket with initSocketConnection, which registers tutor or student listeners.
 * Each listener parses the first argument with Gson, ignores payloads for another session, and
 * updates messages, participants or studentIds before posting counts and events. Outgoing actions
 * are emitted as JSON built from model objects, and a ping runs every five seconds while
 * connected. registerSocketListeners tears the connection down and, unless keep-alive is set,
 * drops the instance so the next getInstance starts with empty state.
 */
package app.livechat

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.ClassEnded
import co.valmera.app.data.model.antmedia.ClassStarted
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.EmitMessageDetails
import co.valmera.app.data.model.antmedia.EndClass
import co.valmera.app.data.model.antmedia.Events
import co.valmera.app.data.model.antmedia.JoinSession
import co.valmera.app.data.model.antmedia.LiveConversationDetails
import co.valmera.app.data.model.antmedia.LiveSessionSocketCommonMessage
import co.valmera.app.data.model.antmedia.LiveSessionSocketEmitMessage
import co.valmera.app.data.model.antmedia.LiveSessionSocketMessage
import co.valmera.app.data.model.antmedia.Messages
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.antmedia.SendNewMessage
import co.valmera.app.data.model.antmedia.SessionDetails
import co.valmera.app.data.model.antmedia.SubmitPollData
import co.valmera.app.data.model.hms.HMSMetaData
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCServiceUser
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.DateUtils2
import app.liveclass.viewmodel.LiveSessionViewModel
import app.rtc.SdkPeer
import chatevents.ChatDisabledEvent
import chatevents.ChatEnabledEvent
import chatevents.ChatEventBus
import chatevents.ChatEventMessage
import chatevents.ClassEndedEvent
import chatevents.ClassStartedEvent
import chatevents.ConnectedEvent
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
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONArray
import org.json.JSONObject
import live.session.MessageType
import java.util.Collections
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * getInstance hands out one shared instance. Its lists and LiveData are changed both by socket
 * listener callbacks and by direct calls from the session screen.
 */
class LiveSessionChatManager {
    /**
     * Roster used mainly on the tutor side, filled by handleParticipantJoined and the
     * session_students listener. As a CopyOnWriteArrayList, each add, remove or set copies the
     * backing array, and iterators see a snapshot.
     */
    val participants = CopyOnWriteArrayList<RoomParticipants>()
    /**
     * Posted with participants.size on the tutor side and with studentIds.size on the student
     * side, so what the number counts depends on isTutor.
     */
    private var participantCount = MutableLiveData<Int?>()
    private var tutorCount = MutableLiveData<Int?>()
    private var participantSize = MutableLiveData<Int?>()
    val eventBus = ChatEventBus()
    private lateinit var mSocket: Socket
    /**
     * Replaced by a random 13-digit number each time initSocketConnection runs. It is sent as this
     * client's connection id in student events and lets onStudentEventsListener recognise events
     * that this client sent.
     */
    var connectionId: String = "-412312412312"
        private set
    private val gson = Gson()
    /**
     * Chat list in arrival order. Raise-hand entries use message type 93 and chat on/off notices
     * use 98, and several methods remove or replace entries by index.
     */
    var messages = ArrayList<Messages>()
    /**
     * Posted true after an add or an in-place update, and false after a raise-hand entry is
     * removed, so observers can tell additions from removals.
     */
    private var hasNewMessage = MutableLiveData<Boolean>()
    /**
     * Starts at 0, so value!! in updateRaiseHand and value?.plus(1) in the listeners have a number
     * before anything is posted.
     */
    private var unreadCount = MutableLiveData(0)

    // Index of the most recently removed raise-hand message, or 0 if none has been removed yet.
    var lastRemovedIndex = 0
        private set
    /**
     * Holds true when chat is disabled: every writer stores the negation of an allowed flag, or
     * isChatDisabled directly.
     */
    private var chatEnabled = MutableLiveData<Boolean>()
    /**
     * Synchronous copy of the same disabled flag as chatEnabled; updateChatStatus compares against
     * it to detect a change.
     */
    val chatAllowed = AtomicBoolean(false)
    private var pollResult = MutableLiveData<Any?>()
    private var handler: Handler? = null
    /**
     * At most one ping executor exists at a time; null or shut down whenever no ping is scheduled.
     */
    private var pingExecutor: ScheduledExecutorService? = null
    /**
     * Set by the connect and disconnect listeners and by reconnectSocketIfNeeded, and cleared by
     * initSession.
     */
    var socketConnected = false
        private set
    /**
     * Read only by registerSocketListeners to decide whether the shared instance survives
     * teardown.
     */
    private var keepAlive = false
    /**
     * Set by initSession; every incoming payload is compared against it, and reading it before
     * initSession throws UninitializedPropertyAccessException.
     */
    private lateinit var sessionID: String
    private var userId = 0
    /**
     * Set from class_started or session_details payloads; endClass reads it, so it must have
     * arrived before endClass is called.
     */
    private lateinit var streamKey: String
    private lateinit var orgId: String
    private var isTutor = false
    /**
     * Compared with 1 for student and 3 for tutor in the event branches, matching the codes
     * sendMessage emits.
     */
    private var userType: Int = 1
    var isSpeakingAllowed = false
        private set
    private var userName: String = ""
    private var batchName: String = ""
    private val chatAllowedStatus = MutableLiveData<Boolean>()
    private var studentCount = 2
    /**
     * A set, so repeated joins and repeated roster entries for the same id are counted once in the
     * student-side participant count.
     */
    private val studentIds = HashSet<String>()
    private var authToken: String? = null
    /**
     * True selects matching participants by uniqueID instead of hmsUniqueID, and makes addMessage
     * skip its unread-count update.
     */
    private var useNumericIds = false

    companion object {
        /**
         * Lives in the companion, so it outlasts an instance dropped by registerSocketListeners.
         */
        var draftMessage = ""

        /**
         * Volatile so the unsynchronized first check in getInstance sees a fully constructed
         * object published by another thread.
         */
        @Volatile
        private var instance: LiveSessionChatManager? = null

        /**
         * Raise hand bookkeeping keyed by the student's connection id. The value is the size of
         * the message list at the time the raise hand event arrived.
         */
        val handRaiseIndexMap = LinkedHashMap<String, Int>()

        /**
         * Double-checked locking: the lock is taken only while no instance exists, and the second
         * check stops two threads that both passed the first check from each creating a manager.
         */
        fun getInstance(): LiveSessionChatManager {

            if (null == instance) {
                synchronized(LiveSessionChatManager::class) {
                    if (null == instance) {
                        instance = LiveSessionChatManager()
                    }
                }
            }
            return instance!!

        }

        /**
         * Ack callbacks for the emits below. Each only logs the first argument of the server's
         * acknowledgement, so an empty ack array would throw here.
         */
        private fun onMessageAck(args: Array<Any>) {
            AppLogger.d("LiveSessionActivity ChatManager", args[0].toString())
        }

        private fun onChatStudentStatusAck(args: Array<Any>) {
            AppLogger.d("LiveSessionActivity ChatManager", args[0].toString())
        }

        private fun onAudioStatusAck(args: Array<Any>) {
            AppLogger.d("LiveSessionActivity ChatManager", args[0].toString())
        }

        private fun onEndConversationAck(args: Array<Any>) {
            AppLogger.d("LiveSessionActivity ChatManager", args[0].toString())
        }

        private fun onVideoStatusAck(args: Array<Any>) {
            AppLogger.d("LiveSessionActivity ChatManager", args[0].toString())
        }
    }

    /**
     * Returns the same list the listeners mutate, not a copy.
     */
    fun getChatMessages(): ArrayList<Messages> {
        return messages
    }

    /**
     * The getters expose each MutableLiveData as read-only LiveData, so observers cannot post
     * values themselves.
     */
    fun getUnreadCount(): LiveData<Int> {
        return unreadCount
    }

    fun getParticipantCount(): LiveData<Int?> {
        return participantCount
    }

    fun getChatEnabled(): LiveData<Boolean> {
        return chatEnabled
    }

    fun getHasNewMessage(): LiveData<Boolean> {
        return hasNewMessage
    }

    fun getChatAllowedStatus(): LiveData<Boolean> {
        return chatAllowedStatus
    }

    fun setKeepAlive(keepAlive: Boolean) {
        this.keepAlive = keepAlive
    }

    /**
     * Needs initSession first, since sessionID and isTutor shape the URL and the listener set.
     * Calling it again creates a new socket without detaching the listeners of the previous one.
     */
    fun initSocketConnection(isAudioEnabled: Boolean, isVideoEnabled: Boolean) {
        AppLogger.d("LiveSessionActivity ChatManager", "initSocketConnection: ")
        // The range gives values from 1000000000000 to 9999999999999, so the id always has 13
        // digits.
        connectionId = ThreadLocalRandom.current().nextLong(1000000000000L, 10000000000000L).toString()
        try {
            val options: IO.Options = IO.Options()
            // forceNew gives a fresh manager instead of reusing a cached one for the same URL.
            // With unlimited attempts, the client keeps retrying with delays growing from 1 s up
            // to a 5 s cap.
            options.forceNew = true
            options.transports = arrayOf("websocket")
            options.path = "/live"
            options.reconnection = true
            options.reconnectionAttempts = Int.MAX_VALUE
            options.reconnectionDelay = 1000L
            options.reconnectionDelayMax = 5000L

            // The query carries the auth token and the live conversation id that the server uses
            // to place this client in the session.
            val socketUrlBuilder: Uri.Builder = Uri.parse(CredentialProvider.getChatSocketUrl()).buildUpon()
            socketUrlBuilder.appendQueryParameter("token", authToken)
                .appendQueryParameter("liveConversationId", sessionID)
                .appendQueryParameter("isLiveChatEnabled", "true").appendQueryParameter("transport", "websocket")
            // Only tutors report their current camera and microphone state on connect, as "1" or
            // "0".
            if (isTutor) {
                socketUrlBuilder.appendQueryParameter("isTutorVideoEnabled", if (isVideoEnabled) "1" else "0")
                    .appendQueryParameter("isTutorAudioEnabled", if (isAudioEnabled) "1" else "0")
            }
            mSocket = IO.socket(socketUrlBuilder.build().toString(), options)
        } catch (e: Exception) {
            // The failure goes to feedbackUpdatesCallback under the "try_catch" key. The method
            // then returns without registering listeners or connecting.
            AppLogger.e("LiveSessionActivity ChatManager", "ERROR: initSocketConnection: Failed to connect")
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionID)
            bundle.putString("methodName", "initSocketConnection()")
            bundle.putString("userType", userType.toString())
            e.printStackTrace()
            bundle.putString("error", e.toString())
            LiveSessionViewModel.feedbackUpdatesCallback?.invoke("try_catch", bundle)
            return
        }
        // Tutors skip the tutor audio, video and chat status listeners and the poll and class
        // start or end listeners; both paths register the shared session listeners.
        if (isTutor) {
            registerPartialListeners()
        } else {
            registerAllListeners()
        }
        // connect() returns at once; socketConnected and the ping start only when the connect
        // listener fires.
        mSocket.connect()
    }

    /**
     * Safe to call before any socket exists. If the socket is up, it refreshes socketConnected and
     * restarts the ping when the executor is missing or shut down; otherwise it asks the client to
     * connect again.
     */
    fun reconnectSocketIfNeeded() {
        if (!this::mSocket.isInitialized) {
            return
        }
        if (mSocket.connected()) {
            socketConnected = true
            if (pingExecutor == null || pingExecutor!!.isShutdown) {
                startSocketPing()
            }
        } else {
            // try to reconnect
            AppLogger.d("LiveSessionActivity ChatManager", "reconnectSocketIfNeeded: reconnecting socket")
            mSocket.connect()
        }
    }

    /**
     * Stores identity and settings only; it does not touch messages, participants or the socket.
     * It must run before initSocketConnection and before any emit that reads sessionID.
     */
    fun initSession(
        sessionID: String,
        userId: Int,
        orgId: String,
        _isTutor: Boolean,
        userType: Int,
        userName: String,
        batchName: String,
        authToken: String?,
        useNumericIds: Boolean
    ) {
        this.sessionID = sessionID
        this.userId = userId
        this.orgId = orgId
        isTutor = _isTutor
        this.userType = userType
        this.userName = userName
        this.batchName = batchName
        this.authToken = authToken
        this.useNumericIds = useNumericIds
        socketConnected = false
    }


    /**
     * postValue is used throughout because these methods are also called from socket callback
     * threads, where setValue would throw.
     */
    fun notifyParticipantCount() {
        participantCount.postValue(participants.size)
    }

    fun notifyMessagesChanged() {
        hasNewMessage.postValue(true)
    }

    /**
     * Returns false without emitting when the socket is absent or down, so the caller can keep the
     * submission. On success the whole SubmitPollData object goes out as JSON under
     * poll_submitted.
     */
    fun postPollResult(pollSubmissionData: SubmitPollData): Boolean {
        if (!isSocketConnected()) {
            AppLogger.w("LiveSessionActivity ChatManager", "postPollResult: socket not connected")
            return false
        }
        val jsonData = gson.toJson(pollSubmissionData)
        mSocket.emit("poll_submitted", JSONObject(jsonData))
        return true
    }

    /**
     * Sends the status as value 1 or 0 with a fresh UUID. The same value field comes back through
     * the isStudentChatEnabled listener into applyChatStatus. Needs the socket to exist, since
     * mSocket is lateinit.
     */
    fun requestStudentChatStatus(status: Boolean) {
        val id = java.util.UUID.randomUUID().toString()
        val chatAccessRequest = LiveSessionSocketCommonMessage(
            if (status) 1 else 0,
            id,
            sessionID
        )
        val jsonData = gson.toJson(chatAccessRequest)
        mSocket.emit("isStudentChatEnabled", JSONObject(jsonData), Ack { args -> onChatStudentStatusAck(args) })
    }

    /**
     * Same shape as requestStudentChatStatus, emitted under isTutorAudioEnabled; listeners on
     * other clients pass value to applyAudioStatus.
     */
    fun requestTutorAudioStatus(status: Boolean) {
        val id = java.util.UUID.randomUUID().toString()
        val chatAccessRequest = LiveSessionSocketCommonMessage(
            if (status) 1 else 0,
            id,
            sessionID
        )
        val jsonData = gson.toJson(chatAccessRequest)
        mSocket.emit("isTutorAudioEnabled", JSONObject(jsonData), Ack { args -> onAudioStatusAck(args) })
    }

    /**
     * Checks that the socket exists before emitting, so it can be called during teardown even if
     * the socket was never created.
     */
    fun endLiveConversation(status: Boolean) {
        val id = java.util.UUID.randomUUID().toString()
        val endLiveConversation = LiveSessionSocketCommonMessage(
            if (status) 1 else 0,
            id,
            sessionID
        )
        val jsonData = gson.toJson(endLiveConversation)
        if (this::mSocket.isInitialized) {
            mSocket.emit("endLiveConversation", JSONObject(jsonData), Ack { args -> onEndConversationAck(args) })
        }
    }

    fun resetUnreadCount() {
        unreadCount.postValue(0)
    }

    /**
     * Same shape as the audio request, emitted under isTutorVideoEnabled and read back by
     * applyVideoStatus on other clients.
     */
    fun requestTutorVideoStatus(status: Boolean) {
        val id = java.util.UUID.randomUUID().toString()
        val chatAccessRequest = LiveSessionSocketCommonMessage(
            if (status) 1 else 0,
            id,
            sessionID
        )
        val jsonData = gson.toJson(chatAccessRequest)
        mSocket.emit("isTutorVideoEnabled", JSONObject(jsonData), Ack { args -> onVideoStatusAck(args) })
    }

    /**
     * False both before initSocketConnection has built a socket and while it is disconnected.
     */
    fun isSocketConnected(): Boolean {
        return this::mSocket.isInitialized && mSocket.connected()
    }

    /**
     * Builds and returns the JSON text of a NewChat action without emitting it. The sender id is
     * userId as text, the platform is "Android", and the time is empty when the formatter returns
     * null.
     */
    fun buildNewChatJson(message: String, isPrivate: Boolean): String {
        val myUIId = this.userId.toString()
        val messageTime = DateUtils2.DateFormatter.formatTimestamp(Date().time, DateUtils2.locale) ?: ""
        val user = RTCServiceUser(this.userName, null, "Android", this.userType, null, myUIId, "")
        val chatMessage = ChatMessage(null, message, user, isPrivate, messageTime)
        return MessageActionModel(
            MessageAction.NewChat,
            MessageActionData.NewChat(chatMessage)
        ).toJson()
    }

    /**
     * Stopping first keeps a single executor, so repeated connect events never stack pings. The
     * first ping goes out after 5 s and then every 5 s.
     */
    fun startSocketPing() {
        stopSocketPing()
        pingExecutor = Executors.newSingleThreadScheduledExecutor()
        pingExecutor?.scheduleAtFixedRate({ sendPing() }, 5, 5, TimeUnit.SECONDS)
    }

    /**
     * Reads streamKey, so it throws if neither class_started nor session_details has set it yet.
     */
    fun endClass() {
        val endClass: EndClass = EndClass(sessionID, streamKey)
        val jsonData = gson.toJson(endClass)
        mSocket.emit("end_class", JSONObject(jsonData))
    }

    /**
     * For type 93, it updates the matching participant's raise-hand state and, when the hand was
     * withdrawn or denied, removes that connection's pending raise-hand messages. For incoming
     * chat, it posts the given unread count unless the connection id equals the local userId as
     * text.
     */
    fun updateRaiseHand(unreadCount: Int, type: Int, connectionId: String?, isAllowed: Boolean) {
        // Only the first participant with this connection id is updated, and its requestStatus is
        // set to REJECTED whether or not isAllowed is true.
        if (type == 93) {
            var index = 0
            while (index < participants.size) {
                if (participants[index].connectionID == connectionId) {
                    participants[index].handRaiseRequested = isAllowed
                    participants[index].requestStatus = MessageType.REJECTED.ordinal
                    break
                }
                index++
            }
            participantCount.postValue(participants.size)
            if (!isAllowed) {
                var i = 0
                // The index advances only when nothing was removed, because removeAt shifts the
                // next entry into position i. For example, with pending entries at 2 and 3, both
                // are removed and lastRemovedIndex ends at 2.
                while (i < messages.size) {
                    if (messages[i].connectionID == connectionId && messages[i].messageType == 93 && !messages[i].isAllowed) {
                        messages.removeAt(i)
                        lastRemovedIndex = i
                        hasNewMessage.postValue(false)
                        continue
                    }
                    i++
                }
                // Lowers the unread count by one with a floor of zero, so a count of 0 stays 0
                // instead of going to -1.
                this.unreadCount.postValue(this.unreadCount.value!!.minus(1).coerceAtLeast(0))
            } else {
                this.unreadCount.postValue(unreadCount)
            }
        } else if (type == MessageType.INCOMING_MESSAGE.ordinal) {
            if (connectionId != userId.toString()) {
                this.unreadCount.postValue(unreadCount)
            }
        }
    }

    /**
     * eventType 155 is what onStudentEventsListener on other clients routes to
     * participantLeftSession, and it carries this client's connectionId.
     */
    fun sendDisconnectEvent() {
        val events = Events(
            userId.toString(),
            sessionID,
            "DISCONNECTED",
            155, false,
            userType, userName,
            connectionId
        )
        val jsonString = gson.toJson(events)
        mSocket.emit("student_events", JSONObject(jsonString))
    }

    /**
     * eventType 102 carries the target's connection id and the action code as text. The receiving
     * client matches it against its own connectionId, then picks poll accepted for code 96,
     * another accepted event, or denied when status is false.
     */
    fun sendParticipantEvent(id: String, status: Boolean, event: Int) {
        val eventsModel = Events(
            userId.toString(),
            sessionID, event.toString(),
            102, status, userType, userName,
            id
        )
        val jsonString = gson.toJson(eventsModel)
        mSocket.emit("student_events", JSONObject(jsonString))
    }

    /**
     * shutdownNow also interrupts a ping that is running, and nulling the field lets
     * reconnectSocketIfNeeded and startSocketPing see that no ping is active.
     */
    fun stopSocketPing() {
        if (null != pingExecutor)
            pingExecutor!!.shutdownNow()
        pingExecutor = null
        if (null != handler)
            handler!!.removeCallbacksAndMessages(null)
    }


    // Detaches the socket listeners and stops the ping; drops the shared instance unless keep-alive is set.
    fun registerSocketListeners() {
        // The ping stops before disconnecting so no scheduled emit runs against a closing socket.
        stopSocketPing()
        if (this::mSocket.isInitialized) {
            mSocket.disconnect()
            // off() removes a handler only when given the same Emitter.Listener instance passed to
            // on(), which is why every listener is stored in a val.
            mSocket.off(
                "connect",
                onConnectListener
            )
            mSocket.off(
                "disconnect",
                onDisconnectListener
            )
            mSocket.off(
                "connect_error",
                onError
            )
            mSocket.off(
                "update_chat",
                onSendMessageListener
            )
            // Mirrors registration: the class and poll listeners were registered only on the
            // non-tutor path.
            if (!isTutor) {
                mSocket.off(
                    "class_started",
                    onClassStartedListener
                )
                mSocket.off(
                    "class_ended",
                    onClassEndedListener
                )
                mSocket.off(
                    "poll_created",
                    onPollCreatedListener
                )
                mSocket.off(
                    "poll_results",
                    onPollResultsListener
                )
            }
            mSocket.off(
                "student_joined",
                onStudentJoinedListener
            )
            mSocket.off(
                "session_students",
                onSessionStudentsListener
            )
            mSocket.off(
                "chat_msgs",
                onChatMessagesListener
            )
            mSocket.off(
                "session_details",
                onSessionDetailsListener
            )
            mSocket.off(
                "student_events",
                onStudentEventsListener
            )
        }
        // Once cleared, the next getInstance builds a new manager with empty messages,
        // participants and counts.
        if (!keepAlive) {
            instance = null
            // null the chat manager if keep alive is false
        }
    }

    /**
     * Student path. It adds the tutor status, poll and class lifecycle handlers to the common set,
     * and registerSessionListeners adds the shared session events.
     */
    fun registerAllListeners() {
        mSocket.on(
            "connect",
            onConnectListener
        )
        mSocket.on(
            "disconnect",
            onDisconnectListener
        )
        mSocket.on(
            "liveConversationDetails",
            onLiveChatDetailsListener
        )
        mSocket.on(
            "message",
            onMessageListener
        )
        mSocket.on(
            "isTutorVideoEnabled",
            onTutorVideoStatusUpdate
        )
        mSocket.on(
            "isTutorAudioEnabled",
            onTutorAudioStatusUpdate
        )
        mSocket.on(
            "isStudentChatEnabled",
            onTutorChatStatusUpdate
        )
        mSocket.on(
            "endLiveConversation",
            onTutorEndLiveSession
        )
        mSocket.on("poll_created", onPollCreatedListener)
        mSocket.on("poll_results", onPollResultsListener)
        mSocket.on("class_started", onClassStartedListener)
        mSocket.on("class_ended", onClassEndedListener)
        registerSessionListeners()
    }

    /**
     * Handlers both roles need: connection errors, chat, join and roster updates, session details
     * and student events.
     */
    private fun registerSessionListeners() {
        mSocket.on("connect_error", onError)
        mSocket.on("update_chat", onSendMessageListener)
        mSocket.on("student_joined", onStudentJoinedListener)
        mSocket.on("session_students", onSessionStudentsListener)
        mSocket.on("chat_msgs", onChatMessagesListener)
        mSocket.on("session_details", onSessionDetailsListener)
        mSocket.on("student_events", onStudentEventsListener)
    }

    /**
     * Tutor path: connection, live details, messages and end-of-session only, plus the shared
     * session events.
     */
    fun registerPartialListeners() {
        mSocket.on(
            "connect",
            onConnectListener
        )
        mSocket.on(
            "disconnect",
            onDisconnectListener
        )
        mSocket.on(
            "liveConversationDetails",
            onLiveChatDetailsListener
        )
        mSocket.on(
            "message",
            onMessageListener
        )
        mSocket.on(
            "endLiveConversation",
            onTutorEndLiveSession
        )
        registerSessionListeners()
    }

    /**
     * Every add posts hasNewMessage. Unless numeric ids are in use, it reads the current unread
     * count plus one and lets updateRaiseHand decide, from the message's connection id, whether to
     * post it.
     */
    fun addMessage(message: Messages) {
        messages.add(message)
        hasNewMessage.postValue(true)
        if (!useNumericIds){
            val excpectedType = MessageType.INCOMING_MESSAGE.ordinal
            unreadCount.value?.plus(1)?.let {
                updateRaiseHand(it, excpectedType, message.connectionID, false)
            }
        }
    }

    /**
     * Emits first, then adds the local copy as an outgoing message, so the sender's list shows the
     * text without waiting for the server.
     */
    fun sendMessage(message: String) {
        val messageTime = DateUtils2.DateFormatter.formatTimestamp(
            Date().time,
            DateUtils2.locale
        )?:""
        val type: Int = if (isTutor) {
            3 // 3 stands for tutor
        } else {
            1 // 1 stands for student
        }
        val details = EmitMessageDetails(type, message)
        val myUIId = java.util.UUID.randomUUID().toString()
        // The "add" action and true flag go to the server with the session id and a fresh UUID as
        // the message id.
        val sendMessage = LiveSessionSocketEmitMessage(sessionID, details, myUIId, "add", true)
        val jsonData = gson.toJson(sendMessage)
        mSocket.emit("message", JSONObject(jsonData), Ack { args -> onMessageAck(args) })
        // The local copy carries userId, like own messages from the history.
        addMessage(Messages(userName, message, messageTime, MessageType.OUTGOING_MESSAGE.ordinal, userId.toString(), false))
    }

    /**
     * Marks the student's participant entry as unmuted and accepted, and flags every raise-hand
     * message from that connection as allowed so it stays in the list.
     */
    fun allowStudent(userID: String) {
        isSpeakingAllowed = true
        // Event 100 is sent allowed, before any local state is updated.
        sendParticipantEvent(userID, true, 100)
        for (i in participants.indices) {
            if (participants[i].connectionID == userID) {
                participants[i].muted = false
                participants[i].requestStatus = MessageType.ACCEPTED.ordinal
                break
            }
        }
        // All matching raise-hand messages are updated, not only the first.
        for (i in messages.indices) {
            if (messages[i].connectionID == userID && messages[i].messageType == 93) {
                val message = messages[i]
                message.isAllowed = true
                // Removing and re-inserting the same object at i keeps its position, and the
                // posted true tells observers the entry changed.
                messages.removeAt(i)
                messages.add(i,message)
                hasNewMessage.postValue(true)
            }
        }
    }

    /**
     * Exceptions are caught because a task that throws under scheduleAtFixedRate has its later
     * runs cancelled, which would silently end the ping.
     */
    private fun sendPing() {
        try {
            if (isSocketConnected()) mSocket.emit("ping", "Pong")
        } catch (e1: Exception) {
            AppLogger.e("LiveSessionActivity ChatManager", "startSocketPing: " + e1.message)
        }
    }

    /**
     * Code 96 removes only the first still-pending raise-hand message from that connection; any
     * other code clears isSpeakingAllowed instead. Either way, the participant is muted and reset,
     * observers get MuteEvent, and the denial is sent with status false.
     */
    fun denyStudent(userID: String, event: Int) {
        if (event == 96) {
            for (i in messages.indices) {
                if (messages[i].connectionID == userID && messages[i].messageType == 93 && !messages[i].isAllowed) {
                    messages.removeAt(i)
                    lastRemovedIndex = i
                    hasNewMessage.postValue(false)
                    break
                }
            }
        } else {
            isSpeakingAllowed = false
        }
        for (i in participants.indices) {
            if (participants[i].connectionID == userID) {
                participants[i].muted = true
                participants[i].handRaiseRequested = false
                participants[i].requestStatus = MessageType.REJECTED.ordinal
                break
            }
        }
        eventBus.post(MuteEvent())
        sendParticipantEvent(userID, false, event)
    }

    /**
     * Sends under this client's own connectionId, unlike sendParticipantEvent, which names another
     * participant.
     */
    fun sendStudentEvent(isAllowed: Boolean, eventEnum: Int, participantMessage: String) {
        val events = Events(
            userId.toString(),
            sessionID, participantMessage,
            eventEnum, isAllowed, userType, userName,
            connectionId
        )
        val jsonString = gson.toJson(events)
        mSocket.emit("student_events", JSONObject(jsonString))
    }

    /**
     * chatEnabled and chatAllowed receive the negation of isAllowed, and a chat on/off notice of
     * type 98 is added only when the state actually changed.
     */
    fun updateChatStatus(isAllowed: Boolean) {
        // chatAllowed holds the negation of the previous allowed flag, so equality means the new
        // flag differs. Starting from false, a call with false gives false == false and adds a
        // notice, while a call with true gives false == true and adds nothing.
        val statusChanged = chatAllowed.get() == isAllowed
        chatEnabled.postValue(!isAllowed)
        chatAllowed.set(!isAllowed)
        val message = if (!isAllowed) ValmeraApplication.context.getString(R.string.chat_disabled)
        else ValmeraApplication.context.getString(R.string.chat_enabled)
        val data =
            Messages("", message, "", 98, "", isAllowed)
        chatAllowedStatus.postValue(isAllowed)
        if (statusChanged) addMessage(data)
    }

    /**
     * Posts to participantSize, which has no public getter here.
     */
    fun updateParticipantSize(size: Int) {
        participantSize.postValue(size)
    }

    /**
     * Fires on each successful connect, including reconnects, so the ping restarts and
     * ConnectedEvent is posted every time.
     */
    private val onConnectListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            socketConnected = true
            AppLogger.d("LiveSessionActivity ChatManager", "onConnect:")
            startSocketPing()
            eventBus.post(ConnectedEvent())
        }

    /**
     * Clears the flag and stops the ping; the client's reconnection settings then take over.
     */
    private val onDisconnectListener =
        Emitter.Listener { logArrayList: Array<Any?>? ->
            socketConnected = false
            stopSocketPing()
            AppLogger.d("LiveSessionActivity ChatManager", "onDisconnect:")
        }

    /**
     * Applies each of audio, video and chat status only when the payload carries it, so missing
     * fields leave the current state alone.
     */
    private val onLiveChatDetailsListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onLiveChatDetails: " + logArrayList.size + "; " + logArrayList[0])
            val liveConversationDetails = gson.fromJson(
                logArrayList[0].toString(),
                LiveConversationDetails::class.java
            )
            AppLogger.d("LiveSessionActivity ChatManager", "onLiveChatDetails:audioEnabled " + liveConversationDetails.audioEnabled)
            AppLogger.d("LiveSessionActivity ChatManager", "onLiveChatDetails:videoEnabled " + liveConversationDetails.videoEnabled)
            AppLogger.d("LiveSessionActivity ChatManager", "onLiveChatDetails:studentChatStatus " + liveConversationDetails.studentChatStatus)
            liveConversationDetails.audioEnabled?.let {
                AppLogger.d("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled $it")
                applyAudioStatus(
                    it
                )
            }
            liveConversationDetails.videoEnabled?.let {
                AppLogger.d("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled $it")
                applyVideoStatus(
                    it
                )
            }
            liveConversationDetails.studentChatStatus?.let {
                AppLogger.d("LiveSessionActivity ChatManager", " inside if onLiveChatDetails:audioEnabled $it")
                applyChatStatus(
                    it
                )
            }
        }

    /**
     * Handles chat relayed under "message". Messages for another conversation or from this user
     * are dropped, so the local copy added by sendMessage is not duplicated.
     */
    private val onMessageListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onMessage: " + logArrayList.size + "; " + logArrayList[0])
            val liveSessionSocketMessage = gson.fromJson(
                logArrayList[0].toString(), LiveSessionSocketMessage::class.java
            )
            // An empty string replaces a null conversion result, so the Messages row always gets a
            // non-null time.
            val messageDate = DateUtils2.DateFormatter.convertDateFormat(liveSessionSocketMessage.messageDetails.messageTime,
                    "yyyy-MM-dd HH:mm:ss", DateUtils2.locale)
                    ?: ""

            if (liveSessionSocketMessage.messageDetails._conversationId == sessionID) {
                if (liveSessionSocketMessage.messageDetails.userId != userId) {
                    // The last argument is true when the sender's userType is 3.
                    addMessage(
                        Messages(
                            liveSessionSocketMessage.messageDetails.userName,
                            liveSessionSocketMessage.messageDetails.messageText,
                            messageDate,
                            MessageType.INCOMING_MESSAGE.ordinal,
                            userId.toString(),
                            false,
                            liveSessionSocketMessage.messageDetails.userImageUrl,
                            liveSessionSocketMessage.messageDetails.userType == 3
                        )
                    )
                    // Reads unreadCount.value plus one and passes it with the sender's id, so
                    // updateRaiseHand posts it unless the sender id matches the local userId.
                    unreadCount.value?.plus(1)?.let {
                        updateRaiseHand(it, MessageType.INCOMING_MESSAGE.ordinal, liveSessionSocketMessage.messageDetails.userId.toString(),
                            false
                        )
                    }
                }
            }
        }

    /**
     * Same handling as onMessageListener for the update_chat event, using the server's sent_at
     * time as given.
     */
    private val onSendMessageListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val sendNewMessage = gson.fromJson(
                logArrayList[0].toString(),
                SendNewMessage::class.java
            )
            if (sendNewMessage.sessionId == sessionID) {
                if (sendNewMessage.user.id != userId) {
                    addMessage(
                        Messages(
                            sendNewMessage.user.name,
                            sendNewMessage.message,
                            sendNewMessage.sent_at,
                            MessageType.INCOMING_MESSAGE.ordinal,
                            userId.toString(),
                            false,
                            sendNewMessage.user.imageUrl
                        )
                    )
                    unreadCount.value?.plus(1)?.let {
                        updateRaiseHand(it, MessageType.INCOMING_MESSAGE.ordinal, sendNewMessage.user.id.toString(),
                            false
                        )
                    }
                }
            }
        }

    /**
     * Ignores joins for other sessions and the local user's own join before building participant
     * state.
     */
    private val onStudentJoinedListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            Log.e("onParticipantJoin", logArrayList.size.toString())
            val participantJoined = gson.fromJson(
                logArrayList[0].toString(),
                JoinSession::class.java
            )
            if (participantJoined.sessionId == sessionID) {
                if (participantJoined.uid != userId.toString()) {
                    handleParticipantJoined(participantJoined, null)
                }
            }
        }

    /**
     * Posts LiveEndedEvent when the payload marks the end as expected, and ClassEndedEvent
     * otherwise.
     */
    private val onClassEndedListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val classEnded = gson.fromJson(
                logArrayList[0].toString(),
                ClassEnded::class.java
            )
            if (classEnded!!.sessionId == sessionID) {
                if (classEnded.expected) {
                    eventBus.post(LiveEndedEvent())
                } else {
                    eventBus.post(ClassEndedEvent())
                }
            }
        }
    /**
     * Any endLiveConversation payload ends the session; it is logged but not checked for session
     * id.
     */
    private val onTutorEndLiveSession =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorEndLiveSession:")
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorEndLiveSession: " + logArrayList.size + "; " + logArrayList[0])
            eventBus.post(LiveEndedEvent())
        }


    /**
     * streamKey is stored before ClassStartedEvent is posted, so handlers of that event and later
     * endClass calls can use it.
     */
    private val onClassStartedListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val classStarted = gson.fromJson(
                logArrayList[0].toString(),
                ClassStarted::class.java
            )
            if (classStarted!!.sessionId == sessionID) {
                // Audio being disabled is reported as ChatDisabledEvent, the same event
                // applyAudioStatus posts for value 1.
                streamKey = classStarted.streamKey
                if (classStarted.isVideoDisabled) {
                    eventBus.post(VideoDisabledEvent())
                }
                if (classStarted.isAudioDisabled) {
                    eventBus.post(ChatDisabledEvent())
                }
                // Runs only when the class starts with chat disabled and chatEnabled does not
                // already hold true. Since chatEnabled starts with no value, the first such start
                // always adds the notice.
                if ((classStarted.isChatDisabled && chatEnabled.value != classStarted.isChatDisabled)) {
                    chatEnabled.postValue(classStarted.isChatDisabled)
                    chatAllowed.set(classStarted.isChatDisabled)
                    val messageTime = DateUtils2.DateFormatter.formatTimestamp(
                        Date().time,
                        DateUtils2.locale
                    ) ?:""
                    val message =
                        if (classStarted.isChatDisabled) ValmeraApplication.context.getString(R.string.chat_disabled)
                        else ValmeraApplication.context.getString(R.string.chat_enabled)
                    addMessage(
                        Messages(
                            "", message, messageTime,
                            98, "", classStarted.isChatDisabled.not()
                        )
                    )
                }
                // Posted for every matching start, after any video, audio and chat updates above.
                eventBus.post(ClassStartedEvent(streamKey, classStarted.cdnUrl))
            }
        }

    /**
     * Reports the connection error through the feedback callback under "ChatManager_socket" and
     * posts it as an ErrorEvent. It does not change socketConnected.
     */
    private val onError =
        Emitter.Listener { args: Array<Any?> ->
            val bundle = Bundle()
            bundle.putString("liveSessionID", sessionID)
            bundle.putString("methodName", "onError()")
            bundle.putString("userType", userType.toString())
            bundle.putString("error", args[0].toString())
            LiveSessionViewModel.feedbackUpdatesCallback?.invoke("ChatManager_socket", bundle)
            Log.e("log", args[0].toString())
            eventBus.post(ErrorEvent("e", "onError", args[0].toString()))
        }

    /**
     * The order of branches matters: event 154 from another connection goes to a tutor as a
     * ChatEventMessage, event 155 from another user is treated as a departure, and only then are
     * the remaining same-session events dispatched by eventType and userType.
     */
    private val onStudentEventsListener =
        Emitter.Listener { logArrayList: Array<Any?> ->

            val currentTime =
                DateUtils2.DateFormatter.formatTimestamp(Date().time, DateUtils2.locale) ?:""
            val chatSocket = gson.fromJson(
                logArrayList[0].toString(),
                Events::class.java
            )
            // Comparing connectionID with this client's own id drops the echo of events this
            // client sent itself.
            if (chatSocket.sessionId == sessionID && chatSocket.connectionID != connectionId
                && chatSocket.eventType == 154 && isTutor
            ) {
                val messages = chatSocket.event
                eventBus.post(
                    ChatEventMessage(
                        messages
                    )
                )
            } else if (chatSocket.sessionId == sessionID && chatSocket.userId != userId.toString()
                && chatSocket.eventType == 155
            ) {
                // Only reached for events that are not a 154 taken by the first branch.
                participantLeftSession(chatSocket)
            } else if (chatSocket.sessionId == sessionID) {
                // Chat on/off for students: isAllowed false posts ChatDisabledEvent.
                if (chatSocket.eventType == 108 && userType == 1) {
                    if (!chatSocket.isAllowed) {
                        eventBus.post(ChatDisabledEvent())
                    } else {
                        eventBus.post(ChatEnabledEvent())
                    }
                } else if (chatSocket.eventType == 106 && chatSocket.userType == 3
                    && userType == 1
                ) {
                    if (!chatSocket.isAllowed) {
                        eventBus.post(VideoDisabledEvent())
                    } else {
                        eventBus.post(VideoEnabledEvent())
                    }
                } else if (chatSocket.eventType == 93 && userType == 3) {
                    // Tutor side of a raise-hand: isAllowed true means the hand went up, false
                    // means it was withdrawn.
                    val data = Messages(
                        chatSocket.name,
                        ValmeraApplication.context.getString(R.string.raised_hand),
                        "",
                        93,
                        chatSocket.connectionID,
                        false
                    )
                    // A raise-hand message is added only when the hand is raised; a withdrawal
                    // relies on updateRaiseHand below to remove the pending entry.
                    if (chatSocket.isAllowed) {
                        addMessage(data)
                    }
                    // Stores the list size after any add. With four messages and a raised hand,
                    // the map stores 5 for that connection.
                    handRaiseIndexMap[chatSocket.connectionID] = messages.size
                    unreadCount.value?.plus(1)?.let {
                        updateRaiseHand(it,
                            93,
                            chatSocket.connectionID,
                            chatSocket.isAllowed
                        )
                    }
                } else if (chatSocket.eventType == 102 && chatSocket.connectionID == connectionId && chatSocket.userType == 3) {
                    // Student side of a tutor's 102 reply addressed to this connection; the event
                    // text is parsed as an integer, so a non-numeric event throws here.
                    if (chatSocket.isAllowed) {
                        if (chatSocket.event.toInt() == 96) {
                            eventBus.post(PollAcceptedEvent())
                        } else {
                            eventBus.post(HandRaiseAcceptedEvent())
                        }
                    } else {
                        eventBus.post(HandRaiseDeniedEvent())
                    }
                } else if (chatSocket.eventType == 98 && userType == 1) {
                    // Updates only when the stored disabled flag differs from the new one, then
                    // adds a timestamped type 98 notice carrying isAllowed.
                    if ((chatEnabled.value != !chatSocket.isAllowed)) {
                        // Chat state is changed. Show message and update the chat state
                        chatEnabled.postValue(!chatSocket.isAllowed)
                        chatAllowed.set(!chatSocket.isAllowed)
                        val message = if (!chatSocket.isAllowed) ValmeraApplication.context.getString(R.string.chat_disabled)
                        else ValmeraApplication.context.getString(R.string.chat_enabled)
                        addMessage(
                            Messages("", message, currentTime, 98, "", chatSocket.isAllowed
                            )
                        )
                    }
                }
            }
        }

    /**
     * Payloads that neither poll format can parse are dropped without posting an event.
     */
    private val onPollCreatedListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val pollData = parsePollCreatedPayload(logArrayList[0].toString())
            if (pollData != null) {
                eventBus.post(PollCreatedEvent(pollData))
            }
        }

    /**
     * Results are forwarded as raw JSON text and parsed by the event's consumers.
     */
    private val onPollResultsListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            eventBus.post(PollResultsEvent(logArrayList[0].toString()))
        }

    /**
     * History batch: each entry for this session becomes an incoming or outgoing message depending
     * on whether the sender is the local user.
     */
    private val onChatMessagesListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val chatMessages = logArrayList[0].toString()
            val jsonArray = JSONArray(chatMessages)
            // A local counter is used because postValue updates value only when the main thread
            // runs the posted task, so reading unreadCount.value inside the loop could return the
            // count from before the batch.
            var unread = unreadCount.value ?: 0
            for (i in 0 until jsonArray.length()) {
                val message = jsonArray.getJSONObject(i).toString()
                val sendNewMessage = gson.fromJson(
                    message,
                    SendNewMessage::class.java
                )
                // Entries for another session fail both checks and are skipped.
                if (sendNewMessage.sessionId == sessionID) {
                    if (sendNewMessage.user.id != userId) {
                        addMessage(
                            Messages(
                                sendNewMessage.user.name,
                                sendNewMessage.message,
                                sendNewMessage.sent_at,
                                MessageType.INCOMING_MESSAGE.ordinal,
                                userId.toString(), false,
                                sendNewMessage.user.imageUrl
                            )
                        )
                        unread += 1
                        updateRaiseHand(unread,
                            MessageType.INCOMING_MESSAGE.ordinal,
                            sendNewMessage.user.id.toString(),
                            false
                        )
                        // continue skips the outgoing block below, which could not match anyway
                        // once the sender differs.
                        continue
                    }
                }
                // Own messages from history are added as outgoing and also passed to
                // updateRaiseHand, whose outgoing type changes no state.
                if (sendNewMessage.sessionId == sessionID) {
                    if (sendNewMessage.user.id == userId) {
                        addMessage(
                            Messages(
                                sendNewMessage.user.name,
                                sendNewMessage.message,
                                sendNewMessage.sent_at,
                                MessageType.OUTGOING_MESSAGE.ordinal,
                                userId.toString(), false,
                                sendNewMessage.user.imageUrl
                            )
                        )
                        unreadCount.value?.plus(1)?.let {
                            updateRaiseHand(it,
                                MessageType.OUTGOING_MESSAGE.ordinal,
                                sendNewMessage.user.id.toString(),
                                false
                            )
                        }
                    }
                }
            }
        }
    /**
     * Stores the server's stream key and forwards the whole details object only when the session
     * id matches.
     */
    private val onSessionDetailsListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val serverSessionDetails = gson.fromJson(
                logArrayList[0].toString(),
                SessionDetails::class.java
            )
            if (serverSessionDetails.sessionId == sessionID) {
                streamKey = serverSessionDetails.streamKey
                eventBus.post(SessionDetailsEvent(serverSessionDetails))
            }
        }

    /**
     * Turns the isStudentChatEnabled value into a chat state through applyChatStatus; value 1
     * allows chat.
     */
    private val onTutorChatStatusUpdate =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorChatStatusUpdate:")
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorChatStatusUpdate: " + logArrayList.size + "; " + logArrayList[0])
            val studentChatStatus = gson.fromJson(
                logArrayList[0].toString(),
                LiveSessionSocketCommonMessage::class.java
            )
            applyChatStatus(studentChatStatus.value)
        }
    /**
     * Replaces roster state from a full list of students. The tutor builds participant entries,
     * while a student only collects ids for counting.
     */
    private val onSessionStudentsListener =
        Emitter.Listener { logArrayList: Array<Any?> ->
            val students = logArrayList[0].toString()
            val jsonArray = JSONArray(students)
            // getString throws if userId, name or sessionId is missing, and id.toInt() throws for
            // a non-numeric id, which ends the loop for the remaining entries.
            if (isTutor) {
                for (i in 0 until jsonArray.length()) {
                    val student = jsonArray.getJSONObject(i)
                    val id = student.getString("userId")
                    val name = student.getString("name")
                    val sessionId = student.getString("sessionId")
                    if (this.sessionID == sessionId) {
                        if (id != userId.toString()) {
                            studentIds.add(id)
                        }
                    }
                    // Entries from other sessions and the local user's own entry are skipped.
                    if (this.sessionID != sessionId || id == userId.toString()) continue
                    AppLogger.d("LiveSessionActivity ChatManager", "creating participant: ")
                    val participant = RoomParticipants(
                        name, student.optString("connectionID"), R.drawable.fake_user_icon, true, false,
                        MessageType.REJECTED.ordinal, 1, id.toInt(), "", false,
                        null, null
                    )
                    // An entry with the same uniqueID is removed and the new one appended, so a
                    // student listed twice appears once, at the end.
                    var indexToRemove = -1

                    for (i in participants.indices) {
                        if (participants[i].uniqueID.toString() == id) {
                            indexToRemove = i
                            break
                        }
                    }
                    if (indexToRemove != -1) {
                        participants.removeAt(indexToRemove)
                    }

                    participants.add(participant)
                    // Counts and events are posted after each entry, so observers see the total
                    // climb during one roster payload.
                    eventBus.post(ParticipantCountEvent(0, participants.size))
                    removeHandRaiseMessage("3")
                    participantCount.postValue(participants.size)
                    updateParticipantSize(participants.size)
                }

            } else {
                // Ids are added only for this session and other users, but the count events below
                // are posted for every array element.
                for (i in 0 until jsonArray.length()) {
                    val student = jsonArray.getJSONObject(i)
                    val id = student.getString("userId")
                    val sessionId = student.getString("sessionId")
                    if (this.sessionID == sessionId) {
                        if (id != userId.toString()) {
                            studentIds.add(id)
                        }
                    }
                    eventBus.post(ParticipantCountEvent(0, studentIds.size))
                    removeHandRaiseMessage("3")
                    participantCount.postValue(studentIds.size)
                    updateParticipantSize(studentIds.size)
                }
            }
        }

    /**
     * The server payload's value goes to applyAudioStatus, where 1 means audio is disabled.
     */
    private val onTutorAudioStatusUpdate =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorAudioStatusUpdate:")
            AppLogger.d(
                "LiveSessionActivity ChatManager",
                "onTutorAudioStatusUpdate: " + logArrayList.size + "; " + logArrayList[0]
            )
            val studentChatStatus = gson.fromJson(
                logArrayList[0].toString(),
                LiveSessionSocketCommonMessage::class.java
            )
            applyAudioStatus(studentChatStatus.value)
        }

    /**
     * The server payload's value goes to applyVideoStatus, where 1 means video is disabled.
     */
    private val onTutorVideoStatusUpdate =
        Emitter.Listener { logArrayList: Array<Any?> ->
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorVideoStatusUpdate:")
            AppLogger.d("LiveSessionActivity ChatManager", "onTutorVideoStatusUpdate: " + logArrayList.size + "; " + logArrayList[0])
            val studentChatStatus = gson.fromJson(
                logArrayList[0].toString(),
                LiveSessionSocketCommonMessage::class.java
            )
            applyVideoStatus(studentChatStatus.value)
        }

    /**
     * Only 1 allows chat; any other value, including 0 or unknown codes, disables it.
     */
    fun applyChatStatus(value: Int) {
        if (value == 1) {
            updateChatStatus(true)
        } else {
            updateChatStatus(false)
        }
    }

    /**
     * Only 1 posts ChatDisabledEvent; every other value posts ChatEnabledEvent.
     */
    fun applyAudioStatus(value: Int) {
        if (value == 1) {
            eventBus.post(ChatDisabledEvent())
        } else {
            eventBus.post(ChatEnabledEvent())
        }
    }

    /**
     * Only 1 posts VideoDisabledEvent; every other value posts VideoEnabledEvent.
     */
    fun applyVideoStatus(value: Int) {
        if (value == 1) {
            eventBus.post(VideoDisabledEvent())
        } else {
            eventBus.post(VideoEnabledEvent())
        }
    }

    /**
     * Looks only at the first raise-hand message from this connection id and stops there. A
     * pending one is removed and recorded in lastRemovedIndex, while an allowed one is left in
     * place.
     */
    public fun removeHandRaiseMessage(userID: String) {
        AppLogger.d("LiveSessionActivity ChatManager", "class size: ${participants.size}")
        for (i in 0 until messages.size) {
            if (messages[i].connectionID == userID && messages[i].messageType == 93) {
                val messagesAllowed = messages[i].isAllowed
                if (!messagesAllowed) {
                    messages.removeAt(i)
                    lastRemovedIndex = i
                    hasNewMessage.postValue(false)
                }
                break
            }
        }
    }

    /**
     * A tutor removes the leaving participant and reposts the roster count; a student drops the id
     * from studentIds and reposts that count.
     */
    fun participantLeftSession(event: Events) {
        AppLogger.d("LiveSessionActivity ChatManager", "participantLeftSession: ")
        if (this.isTutor) {
            var pos = -1
            // In numeric mode, event.userId.toInt() throws for a non-numeric id.
            if (this.useNumericIds) {
                for (i in participants.indices) {
                    if (participants[i].uniqueID == event.userId.toInt()) {
                        pos = i
                        break
                    }
                }
            } else {
                for (i in participants.indices) {
                    if (participants[i].hmsUniqueID == event.userId) {
                        pos = i
                        break
                    }
                }
            }
            if (pos >= 0) {
                if (!this.useNumericIds) {
                    val currentParticipant: RoomParticipants = participants[pos]
                    // A tutor entry marked 2 by a duplicate join is kept with the mark lowered to
                    // 1, so the first of two leaves removes nothing. For example, a tutor joining
                    // twice reaches 2, one leave gives 1, and the next leave removes the entry.
                    if (event.userType == 3 && participants[pos].countDuplicateTutorSpecific == 2) {
                        currentParticipant.countDuplicateTutorSpecific = 1
                        participants.set(pos, currentParticipant)
                    } else {
                        AppLogger.d(
                            "LiveSessionActivity ChatManager",
                            "participantLeftSession: removing participant: " + participants[pos].name
                        )
                        participants.removeAt(pos)
                    }
                } else {
                    participants.removeAt(pos)
                }
            }
            // The count is posted even when no participant matched, along with the leaving user's
            // id, or 0 if that id is not numeric.
            val size: Int = participants.size
            eventBus.post(ParticipantCountEvent(event.userId.toIntOrNull() ?: 0, size))
            removeHandRaiseMessage(event.userId)
            participantCount.postValue(size)
            updateParticipantSize(participants.size)
            return
        }
        // studentIds.remove ignores ids not in the set, so the posted count never drops below the
        // number of known students.
        studentCount--
        studentIds.remove(event.userId)
        eventBus.post(ParticipantCountEvent(0, studentIds.size))
        removeHandRaiseMessage("3")
        participantCount.postValue(studentIds.size)
        updateParticipantSize(studentIds.size)
    }

    /**
     * Tries the HMSMetaData wrapper first and uses its poll. If that throws or has no poll, the
     * elvis operator retries the payload as a bare CreatedPollData, and returns null only when
     * both attempts fail.
     */
    fun parsePollCreatedPayload(payload: String): CreatedPollData? {
        return try {
            Gson().fromJson(payload, HMSMetaData::class.java).poll
        } catch (ignore: Exception) {
            null
        } ?: try {
            Gson().fromJson(payload, CreatedPollData::class.java)
        } catch (exception: Exception) {
            AppLogger.e("LiveSessionActivity ChatManager", "parsePollCreatedPayload: ${exception.message}")
            null
        }
    }

    /**
     * Shared by the socket join listener, which passes no peer, and by callers holding an SdkPeer.
     * A tutor rebuilds the participant entry; a student only records the id for counting.
     */
    fun handleParticipantJoined(participantJoined: JoinSession, remotePeer: SdkPeer?) {
        AppLogger.d("LiveSessionActivity ChatManager", "participantJoinedSession: ")
        if (this.isTutor) {
            AppLogger.d("LiveSessionActivity ChatManager", "participantJoinedSession: isTutor = true")
            val userType = if (participantJoined.isTutor) 3 else 1
            AppLogger.d("LiveSessionActivity ChatManager", "participantJoinedSession: userType: $userType")
            // hmsUniqueID stays empty in numeric mode, and uniqueID falls back to 0 when the uid
            // is not a number.
            val hmsID = if (this.useNumericIds) "" else participantJoined.uid


            AppLogger.d("LiveSessionActivity ChatManager", "participantJoinedSession: creating participant")
            val participant = RoomParticipants(
                participantJoined.name, participantJoined.connectionID, R.drawable.fake_user_icon, true, false,
                MessageType.REJECTED.ordinal, userType, participantJoined.uid.toIntOrNull() ?: 0, hmsID, false, remotePeer,
                Gson().fromJson(remotePeer?.metadata, HmsStudentMetaData::class.java),
                participantJoined.imageUrl
            )
            var indexToRemove = -1

            // Looks for an existing entry for the same user, by uniqueID as text in numeric mode
            // and by hmsUniqueID otherwise.
            if (this.useNumericIds) {
                for (i in participants.indices) {
                    if (participants[i].uniqueID.toString().equals(participantJoined.uid, ignoreCase = true)) {
                        indexToRemove = i
                        break
                    }
                }
            } else {
                for (i in participants.indices) {
                    if (participants[i].hmsUniqueID.equals(participantJoined.uid)) {
                        indexToRemove = i
                        break
                    }
                }
            }

            // A tutor who is already listed gets the duplicate mark 2, and a first-time tutor gets
            // 1, which participantLeftSession reads to decide between lowering the mark and
            // removing the entry.
            if (!this.useNumericIds) {
                if (indexToRemove != -1) {
                    if (participant.userType == 3) {
                        participant.countDuplicateTutorSpecific = 2
                    }
                    // The slot is overwritten and then removed, so the old entry leaves the list
                    // and the new one is appended below.
                    participants[indexToRemove] = participant
                    participants.removeAt(indexToRemove)
                } else {
                    if (participant.userType == 3) {
                        participant.countDuplicateTutorSpecific = 1
                    }
                }
            } else if (indexToRemove != -1) {
                participants.removeAt(indexToRemove)
            }
            // New or rejoined participants always go to the end of the list.
            this.participants.add(participant)
            if (!this.useNumericIds && userType == 3 && participants.isNotEmpty()) {
                // A tutor moves to the front by swapping with whoever was first, which moves that
                // entry to the end. For example, [A, B, C] plus tutor T gives [A, B, C, T] and
                // then [T, B, C, A].
                Collections.swap(participants, 0, participants.size - 1)
            }
            eventBus.post(ParticipantCountEvent(0, participants.size))
            removeHandRaiseMessage("3")
            participantCount.postValue(participants.size)
            updateParticipantSize(participants.size)
            return
        }
        // A repeated uid leaves studentIds unchanged, so the posted count only grows for new ids.
        studentIds.add(participantJoined.uid)
        studentCount++
        eventBus.post(
            ParticipantCountEvent(0, studentIds.size)
        )
        removeHandRaiseMessage("3")
        participantCount.postValue(studentIds.size)
        updateParticipantSize(studentIds.size)
    }

    /** The tutor's blocked users (connection ids), sent to the class. */
    fun sendBlockedUsers(blocked: List<String>) {
        // Payload shape: the session id and a JSON array of the given ids under "blocked".
        mSocket.emit("blocked_users", JSONObject().put("sessionId", sessionID).put("blocked", JSONArray(blocked)))
    }
}
