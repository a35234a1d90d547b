/*
 * Keeps one Socket.IO chat connection and converts between JSON payloads and the app's chat event
 * types. connect builds query options from the access token and optional tutor and user ids,
 * replaces any earlier socket, and registers listeners. Each listener parses the first argument of
 * an incoming event with Gson and pushes the result onto the application's event bus. Outgoing
 * methods build JSONObject payloads and emit them on named channels; three of the five check the
 * connected flag, which the connect and disconnect listeners and disconnect() keep up to date.
 * Until connect creates a socket, every emit is a no-op through the null-safe calls.
 */
package co.valmera.app.ui.common.chat

import android.content.Context
import android.text.TextUtils
import android.util.Log
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.PinnedMessageDetails
import co.valmera.app.data.model.chatV2.events.ConversationSocketEvent
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent
import co.valmera.app.data.model.chatV2.events.OnlineOfflineSocketEvent
import co.valmera.app.data.model.chatV2.events.SocketEventRxBus
import co.valmera.app.data.model.chatV2.events.TogglePinChatSocketEvent
import co.valmera.app.data.model.chatV2.events.TypingSocketEvent
import co.valmera.app.data.network.env.CredentialProvider
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import co.valmera.app.utils.AppUtils
import app.onlinepay.ViewUtils
import com.google.gson.Gson
import javax.inject.Inject

/**
 * Construction throws ClassCastException unless the given context is a ValmeraApplication,
 * because init casts it to read the event bus.
 */
class ChatSocketManager @Inject constructor(applicationContext: Context, val dataManager: DataManager) {

    companion object {
        private const val TAG = "SOCKET MANAGER"

        /**
         * Resolved on the first getChatSocketUrl call and cached for the process; lazy's default
         * synchronized mode computes it once even under concurrent first calls.
         */
        private val chatSocketUrlLazy: Lazy<String> = lazy {
            CredentialProvider.getChatV2SocketUrl()
        }

        fun getChatSocketUrl(): String {
            return chatSocketUrlLazy.value
        }
    }

    /**
     * Nullable, so every send is skipped through ?. if the application hands back no bus.
     */
    private var eventBus: SocketEventRxBus? = null
    /**
     * Null until the first connect that passes its guards; each such connect replaces it.
     */
    private var socket: Socket? = null
    /**
     * Guards connect against building a second socket while one is live, and gates most emits.
     */
    private var connected = false

    init {
        eventBus = (applicationContext as ValmeraApplication).socketEventBus
    }

    private fun getSocketHandle(): ChatSocketManager.SocketHandle? {
        return null
    }

    /**
     * Inbound handlers share one pattern: take the first argument, parse its toString with Gson
     * into the event class, and send the result on the bus. Parse failures are caught and logged,
     * so a malformed payload never throws out of the listener.
     */
    private fun onMessageEvent(args: Array<Any>) {
        try {
            if (args.isNotEmpty()) {
                val data = args[0]
                if (data != null) {
                    Log.d(TAG, "Message: $data")
                    val messageSocketEvent = Gson().fromJson(data.toString(), MessageSocketEvent::class.java)
                    eventBus?.send(messageSocketEvent)
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    /**
     * Prints to stdout rather than Log and sends nothing on the bus, so subscribers get no signal
     * for connection failures.
     */
    private fun onConnectError(args: Array<Any>) {
        try {
            if (args.isNotEmpty()) {
                val data = args[0]
                if (data != null) {
                    println(data.toString())
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    /**
     * Same parse-and-forward pattern as onMessageEvent, typed as TypingSocketEvent.
     */
    private fun onTypingEvent(args: Array<Any>) {
        try {
            if (args.isNotEmpty()) {
                val data = args[0]
                if (data != null) {
                    Log.d(TAG, "Typing: $data")
                    val typingSocketEvent = Gson().fromJson(data.toString() , TypingSocketEvent::class.java)
                    eventBus?.send(typingSocketEvent)
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    /**
     * Same pattern, typed as ConversationSocketEvent.
     */
    private fun onConversationEvent(args: Array<Any>) {
        try {
            if (args.isNotEmpty()) {
                val data = args[0]
                if (data != null) {
                    Log.d(TAG, "Conversation: $data")
                    val conversationSocketEvent = Gson().fromJson(data.toString(), ConversationSocketEvent::class.java)
                    eventBus?.send(conversationSocketEvent)
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }


    /**
     * Same pattern, typed as TogglePinChatSocketEvent.
     */
    private fun onTogglePinChatEvent(args: Array<Any>) {
        try {
            if (args.isNotEmpty()) {
                val data = args[0]
                if (data != null) {
                    Log.d(TAG, "TogglePinChat: $data")
                    val togglePinChatSocketEvent =
                        Gson().fromJson(data.toString(), TogglePinChatSocketEvent::class.java)
                    eventBus?.send(togglePinChatSocketEvent)
                }
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }

    private fun onGlobalEvent(args: Array<Any>) {
        try {
            // firstOrNull folds the empty-array and null-element checks into one step; this is
            // also the only handler that logs at verbose rather than debug level.
            val data = args.firstOrNull()
            if (data != null) {
                Log.v(TAG, "Global: $data")
                eventBus?.send(Gson().fromJson(data.toString(), GlobalSocketEvent::class.java))
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }

    }

    /**
     * Emits without checking connected; when socket is null nothing is sent and the
     * acknowledgement is never invoked.
     */
    fun sendMessage(message : MessageV2, acknowledgement: MessageAcknowledgement) {
        val sendMessage = JSONObject().also {
            it.put("type", "add")
            it.put("_conversationId", message.conversationId)
            it.put("mik", message.messageIdentifierKey)
        }

        val messageDetails = JSONObject().also {
            it.put("type", message.messageType)
            // The message key is left out when the text is null or empty, so a message with no
            // text carries no message field.
            if (!TextUtils.isEmpty(message.messageText)) {
                it.put("message", message.messageText)
            }

            // Attachment fields are added only when messageType equals 2; dots are stripped from
            // the type, so ".jpg" is sent as "jpg".
            if (message.messageType == 2) {
                it.put("attachmentUrl", message.messageAttachmentUrl)
                it.put("attachmentType" , message.messageAttachmentType?.replace("." ,""))
            }

            // Always attached, even without a parent. org.json drops a key when put with a null
            // value, so a missing parent yields an empty object.
            val parentMessageDetails = JSONObject().also {
                it.put("_messageId", message.parentMessageDetails?._messageId)
                it.put("messageText", message.parentMessageDetails?.messageText)
                it.put("senderUserId", message.parentMessageDetails?.senderUserId)
                it.put("senderUserName", message.parentMessageDetails?.senderUserName)
                it.put("messageAttachmentUrl", message.parentMessageDetails?.messageAttachmentUrl)
                it.put("imageUrl", message.parentMessageDetails?.imageUrl)
                it.put("title", message.parentMessageDetails?.title)
                it.put("description", message.parentMessageDetails?.description)
            }
            it.put("parentMessageDetails" , parentMessageDetails)


            // Null values here are dropped from the payload in the same way.
            it.put("imageUrl" ,  message.imageUrl)
            it.put("title" ,  message.title)
            it.put("description" ,  message.description)


        }
        sendMessage.put("messageDetails", messageDetails)



        // The server's first reply argument is parsed as MessageSocketEvent and passed to
        // acknowledge. An empty or null reply means acknowledge is never called, and parse errors
        // are only logged.
        socket?.emit("message" , sendMessage, Ack {
            if (it.isNotEmpty()) {
                val data = it[0]
                if (data != null) {
                    try {
                        Log.d(TAG, "Message: $data")

                        acknowledgement.acknowledge(
                            Gson().fromJson(
                                data.toString(),
                                MessageSocketEvent::class.java
                            )
                        )
                    } catch (e: Exception) {
                        AppUtils.logException(e)
                    }
                }
            }
        })

    }

    /**
     * Returns early when the token is null or empty, or when already connected; retries only
     * influences the transport choice.
     */
    fun connect(accessToken: String?, retries: Int) {
        if (TextUtils.isEmpty(accessToken)) {
            Log.d(TAG, "Token is empty")
            return
        }
        if (!connected) {

            var opts = IO.Options()
            // The token is appended as is; for example, token "abc" gives
            // "token=abc&User-Agent=Mobile-Android".
            opts.query = "token=$accessToken&User-Agent=Mobile-Android"

            // Both ids must have values before either is added, giving for example
            // "...&tutorId=5&userId=9".
            if(ViewUtils.hasValue(dataManager.chatTutorId) && ViewUtils.hasValue(dataManager.chatUserId)){
                opts.query = opts.query + "&tutorId=${dataManager.chatTutorId}&userId=${dataManager.chatUserId}"
            }

            // forceNew makes the client build a new Manager instead of reusing a cached one for
            // the same URL.
            opts.forceNew = true
            // When this returns false, the transport list keeps the library default.
            if(ViewUtils.isValidTransport(retries)) {
                opts.transports = arrayOf("websocket")
            }
            // Removing the old socket's listeners first keeps its late events from reaching the
            // bus alongside the new socket's.
            socket?.off()
            socket?.disconnect()
            socket = IO.socket(getChatSocketUrl(), opts)

            socket?.on("connect", Emitter.Listener {
                connected = true
                // Called for its side effect only; its null result is discarded.
                getSocketHandle()
            })
            socket?.on("disconnect", object : Emitter.Listener {
                override fun call(vararg args: Any?) {
                    connected = false
                }
            })
            // Parsed inline rather than through a helper, but it follows the same guard, parse and
            // log-on-failure steps.
            socket?.on("online", Emitter.Listener {
                if (it.isNotEmpty()) {
                    val data = it[0]
                    if (data != null) {
                        try {
                            Log.d(TAG, "Online Event: $data")
                            eventBus?.send(Gson().fromJson(data.toString(),
                                OnlineOfflineSocketEvent::class.java))
                        } catch (e: java.lang.Exception) {
                            AppUtils.logException(e)
                        }
                    }
                }
            })
            socket?.on("message", Emitter.Listener {
                onMessageEvent(it)
            })
            socket?.on("typing", Emitter.Listener {
                onTypingEvent(it)
            })
            socket?.on("conversation", Emitter.Listener {
                onConversationEvent(it)
            })
            socket?.on("togglePinChat", Emitter.Listener {
                onTogglePinChatEvent(it)
            })
            socket?.on("global", Emitter.Listener {
                onGlobalEvent(it)
            })
            socket?.on("connect_error", Emitter.Listener {
                onConnectError(it)
            })
            // All listeners are registered before connect so that events arriving right after the
            // handshake are not missed.
            socket?.connect()
        }
    }

    fun emitGlobalEvent(globalSocketEvent: GlobalSocketEvent) {

        val eventObject = JSONObject().also {
            it.put("type", globalSocketEvent.type)
            it.put("context",globalSocketEvent.context)
        }
        // When not connected, the built payload is silently dropped.
        if (connected) {
            Log.d(TAG, "Emitting $globalSocketEvent event")
            socket?.emit("global", eventObject)
        }
    }

    /**
     * The flag is cleared before disconnecting so gated emits stop at once. The socket object is
     * kept, and the next connect removes its listeners and replaces it.
     */
    fun disconnect() {
        if (connected) {
            connected = false
            socket?.disconnect()
        }
    }

    /**
     * A non-empty conversationId argument takes precedence over the one on the message. Only type
     * "pin" carries the full details; any other type sends just _messageId inside
     * pinnedMessageDetails.
     */
    fun emitTogglePinChatEvent(message: PinnedMessageDetails,type: String,conversationId:String, userId : Int?) {
        val chatMessage = JSONObject().also {
            it.put("type", type)

            if(ViewUtils.isNotNullOrEmpty(conversationId)){
                it.put("_conversationId", conversationId)
            }else {
                it.put("_conversationId", message._conversationId)
            }

            // A null userId drops the unpinUserId key from the payload.
            it.put("unpinUserId", userId)
            val pinMessageDetails = JSONObject().also {
                it.put("_messageId", message._messageId)

                if(type == "pin") {
                    it.put("messageText", message.messageText)
                    it.put("messageType", message.messageType)
                    it.put("messageAttachmentType", message.messageAttachmentType?.replace("." ,""))
                    it.put("messageAttachmentUrl", message.messageAttachmentUrl)
                    it.put("messageTime", message.messageTime)
                    it.put("pinnedByUserId", message.pinnedByUserId.toString())
                    it.put("pinnedByUserName", message.pinnedByUserName)
                    it.put("title", message.title)
                    it.put("imageUrl", message.imageUrl)
                    it.put("description", message.description)
                }
            }
            it.put("pinnedMessageDetails", pinMessageDetails)
        }
        // Here connected gates only the log line; the emit below runs whenever a socket exists.
        if (connected) {
            Log.d(TAG, "TogglePinChatSocketEvent: $chatMessage")
        }
        socket?.emit("togglePinChat", chatMessage)
    }
    /**
     * Reuses the "message" channel with a caller-chosen type, unlike sendMessage, which always
     * sends "add".
     */
    fun emitMessageEvent(conversationId: String, messageId: String, type: String) {
        val chatMessage = JSONObject().also {
            it.put("type", type)
            it.put("_conversationId", conversationId)
            it.put("_messageId", messageId)
        }
        if (connected) {
            Log.d(TAG, "Emitting $type event")
            socket?.emit("message", chatMessage)
        }
    }

    /**
     * Like the other gated emits, this is silently dropped while disconnected.
     */
    fun emitTypingEvent(conversationId: String, userName: String) {
        val typingEvent = JSONObject().also {
            it.put("_conversationId", conversationId)
            it.put("userName", userName)
        }
        if (connected) {
            Log.d(TAG, "Emitting typing event")
            socket?.emit("typing", typingEvent)
        }
    }


    /**
     * Empty type that serves only as the return type of getSocketHandle.
     */
    interface SocketHandle {
    }
}
