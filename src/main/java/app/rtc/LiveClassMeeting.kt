package app.rtc

import android.content.Context
import app.events.MeetingEventAdapter
import app.events.TopicListener
import app.meeting.Meeting
import app.meeting.Participant
import app.meeting.SessionRegistry
import app.meeting.VideoSdk
import app.pubsub.MessageContent
import app.meeting2.MediaMode
import app.meeting2.PubSubMessage
import app.meeting2.RoomListener
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackInfo
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType
import io.reactivex.schedulers.Schedulers
import json.JsonObject
import live.videosdk.rtc.android.lib.LeaveReason

/**
 * The live-class screen's meeting on the VideoSDK stack: joins the stack's room (roomId, token)
 * as `userId_userType` (the id format that ParticipantRoles reads), a tutor sending and receiving,
 * a student receiving only, and reports who is in the room and the chat topic's messages.
 * Other stacks are not joined here.
 */
class LiveClassMeeting(private val onPeople: (List<String>) -> Unit, private val onChat: (String) -> Unit) {

    var meeting: Meeting? = null
        private set

    private val chatListener = object : TopicListener {
        override fun onMessage(message: PubSubMessage) = onChat("${message.senderName}: ${message.message}")
    }

    fun join(context: Context, stack: RtcStackInfo, model: RTCManagerModel, userId: Int, userType: Int): Meeting? {
        if (stack.stackType != RtcStackType.VIDEO_SDK || stack.roomId.isNullOrEmpty()) return null
        VideoSdk.initialize(context)
        VideoSdk.configure(stack.token)
        val mode = if (model.isTutor) MediaMode.SEND_AND_RECV else MediaMode.RECV_ONLY
        val joined = VideoSdk.createMeeting(
            context, stack.roomId, model.currentUserName, false, false, "${userId}_$userType",
            "UDP_ONLY", mode.toString(), false, null, JsonObject(), null
        )
        joined.addListener(object : MeetingEventAdapter() {
            override fun onParticipantAdded(arg0: Participant) = onPeople(people())
            override fun onParticipantLeft(arg0: Participant, arg1: LeaveReason) = onPeople(people())
        })
        // The chat topic is subscribed once the session has joined (the session refuses pub/sub
        // before that).
        SessionRegistry.addListener(object : RoomListener() {
            override fun onMeetingJoined() {
                SessionRegistry.getMainHandler().post {
                    if (meeting === joined) joined.subscriptions.subscribe(CHAT_TOPIC, chatListener)
                }
            }
        })
        meeting = joined
        joined.startRecording()
        onPeople(people())
        return joined
    }

    /** The names of everyone in the room, the local participant first. */
    fun people(): List<String> = meeting?.let { m ->
        listOf(m.localParticipant.displayName) + m.participants.values.map { it.displayName }
    }.orEmpty()

    /**
     * Publishes a chat line to everyone in the room, off the main thread: the session's publish
     * waits for the server's answer, which the socket delivers on the main thread.
     */
    fun send(text: String) {
        val subscriptions = meeting?.subscriptions ?: return
        Schedulers.io().scheduleDirect { subscriptions.sendMessage(CHAT_TOPIC, text, MessageContent()) }
    }

    fun leave() {
        meeting?.leave()
        meeting = null
    }

    companion object {
        const val CHAT_TOPIC = "CHAT"
    }
}
