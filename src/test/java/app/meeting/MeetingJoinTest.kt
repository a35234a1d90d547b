package app.meeting

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.telephony.TelephonyManager
import app.meeting2.RoomListener
import audio.routing.RouteDevice
import java.util.concurrent.CopyOnWriteArrayList
import app.live.LiveSessionActivity
import co.valmera.app.AppRunner
import co.valmera.app.data.model.hms.PinnedChatData
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import co.valmera.app.ui.antmedia.ui.session.rtc.models.ChatMessage
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionData
import co.valmera.app.ui.antmedia.ui.session.rtc.models.MessageActionModel
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RTCServiceUser
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import app.livechat.LiveSessionChatManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import encryption.FrameKeyStore
import live.videosdk.rtc.android.permission.PermissionsActivity
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The live-class screen joins its session's VideoSDK meeting (the stub signalling server) and a
 * second peer joins it: each sees the other join, message and leave.
 */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinTest {

    private fun request(socket: Socket, method: String, data: JSONObject): JSONObject {
        val reply = ArrayBlockingQueue<JSONObject>(1)
        val body = JSONObject().put("method", method).put("request", true).put("data", data)
        socket.emit("request", arrayOf<Any>(body), Ack { reply.put(it[0] as JSONObject) })
        return reply.poll(10, TimeUnit.SECONDS)!!.getJSONObject("data")
    }

    /** A second peer's socket on the live class's meeting room (not yet connected). */
    private fun peer(peerId: String) = IO.socket("http://127.0.0.1:8091", IO.Options().apply {
        transports = arrayOf("websocket"); query = "roomId=room-live-7&peerId=$peerId"
    })

    /** A chat line as the live class sends it on the meeting's CHAT topic. */
    private fun chat(text: String) = MessageActionModel(MessageAction.NewChat, MessageActionData.NewChat(
        ChatMessage(null, text, RTCServiceUser("Ravi", null, "Android", 3, null, "101", "101_3"), false, "0")
    )).toJson()

    /** The live screen's chat teardown (its onDestroy), so later tests start with no socket left over. */
    @After
    fun closeChat() {
        VideoSdk.statsCollector = null
        LiveSessionChatManager.getInstance().registerSocketListeners()
    }

    private fun joinLiveClass(runner: AppRunner): LiveSessionActivity {
        SessionRegistry.sdkReady = false // process-wide: an earlier test's meeting set it
        runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
        return runner.waitFor { (it as? LiveSessionActivity)?.meeting?.joined == true && SessionRegistry.sdkReady } as LiveSessionActivity
    }

    @Test
    fun theLiveClassJoinsItsMeetingWhereTwoPeersSeeEachOtherMessageAndLeave() {
        AppRunner("student").use { runner ->
            val live = joinLiveClass(runner)
            val myId = live.meeting.localPeerId
            val myName = live.meeting.people().first()

            // Frame encryption keys per peer: a peer's key goes when it leaves.
            VideoSdk.statsCollector = FrameKeyStore().apply { keysByPeer["101_3"] = "ravi-key" }
            val ravi = peer("101_3")
            ravi.connect()
            val peers = request(ravi, "join", JSONObject().put("displayName", "Ravi")).getJSONArray("peers")
            assertEquals(myId, peers.getJSONObject(0).getString("id"))
            runner.waitFor { "In the meeting: $myName, Ravi" in runner.texts() }

            request(ravi, "pubsubSubscribe", JSONObject().put("topic", "CHAT"))
            request(ravi, "pubsubPublish", JSONObject().put("topic", "CHAT").put("message", chat("Hello class")).put("options", JSONObject()))
            runner.waitFor { "Ravi: Hello class" in runner.texts() }

            // A pin shared on the room shows in the student's chat panel.
            val pin = MessageActionModel(MessageAction.PinMsgUpdated, MessageActionData.PinMsgUpdated(PinnedChatData("Read chapter 3", "1700000000000")))
            request(ravi, "pubsubPublish", JSONObject().put("topic", "CHAT").put("message", pin.toJson()).put("options", JSONObject()))
            runner.tap("Chat")
            runner.waitFor { "Read chapter 3" in runner.texts() }
            // The tutor's blocked users, shared on the room, lock this student's chat input.
            val blocked = MessageActionModel(MessageAction.UserBlocked, MessageActionData.UserBlocked(listOf("201")))
            request(ravi, "pubsubPublish", JSONObject().put("topic", "CHAT").put("message", blocked.toJson()).put("options", JSONObject()))
            runner.waitFor { "The tutor has blocked your chat" in runner.texts() }

            request(ravi, "leave", JSONObject())
            runner.waitFor { "In the meeting: $myName" in runner.texts() }
            assertEquals(emptyMap<String, String>(), VideoSdk.statsCollector.keysByPeer)
            ravi.close()
        }
    }

    @Test
    fun aPeerAlreadyInTheMeetingIsListedWhenTheLiveClassJoins() {
        AppRunner("student").use { runner ->
            val ravi = peer("101_3")
            ravi.connect()
            request(ravi, "join", JSONObject().put("displayName", "Ravi"))
            val live = joinLiveClass(runner)
            runner.waitFor { "In the meeting: ${live.meeting.people().first()}, Ravi" in runner.texts() }
            ravi.close()
        }
    }

    @Test
    fun theOtherPeersHearAStudentLeaveWhenTheLiveScreenCloses() {
        val runner = AppRunner("student")
        val myId = joinLiveClass(runner).meeting.localPeerId
        val ravi = peer("101_3")
        val closed = LinkedBlockingQueue<String>()
        ravi.on("notification") { (it[0] as JSONObject).takeIf { n -> n.optString("method") == "peerClosed" }?.let { closed += it.getString("peerId") } }
        ravi.connect()
        request(ravi, "join", JSONObject().put("displayName", "Ravi"))
        runner.close() // the live screen is destroyed: its meeting leaves
        runner.waitFor(60) { closed.isNotEmpty() }
        assertEquals(listOf(myId), closed.toList())
        // A later joiner finds only Ravi.
        val asha = peer("102_3").connect()
        val peers = request(asha, "join", JSONObject().put("displayName", "Asha")).getJSONArray("peers")
        assertEquals(listOf("101_3"), (0 until peers.length()).map { peers.getJSONObject(it).getString("id") })
        ravi.close(); asha.close()
    }

    /** A tutor's join asks for the mic and camera (PermissionsActivity) and joins once they are granted. */
    @Test
    fun aTutorJoinsTheMeetingOnceTheMicAndCameraAreGranted() {
        AppRunner("tutor").use { runner ->
            SessionRegistry.sdkReady = false
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
            val live = runner.waitFor { it is LiveSessionActivity } as LiveSessionActivity
            val ask = runner.waitFor { it is PermissionsActivity }
            val asked = shadowOf(ask).lastRequestedPermission.requestedPermissions
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA) to null, asked.toList() to live.meeting.localPeerId)
            shadowOf(runner.app).grantPermissions(*asked)
            ask.onRequestPermissionsResult(6937, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
            runner.waitFor { live.meeting.joined && SessionRegistry.sdkReady }
        }
    }

    @Test
    fun aWiredHeadsetTakesTheMeetingsAudioAndUnpluggingItGivesItBack() {
        AppRunner("student").use { runner ->
            joinLiveClass(runner)
            val router = VideoSdk.mediaClient
            val audio = runner.app.getSystemService(AudioManager::class.java)
            val before = router.getSelectedAudioDevice()
            runner.app.sendStickyBroadcast(Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1))
            runner.waitFor { router.getSelectedAudioDevice() == RouteDevice.WIRED_HEADSET }
            assertEquals(false, audio.isSpeakerphoneOn)
            runner.app.sendStickyBroadcast(Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0))
            runner.waitFor { router.getSelectedAudioDevice() == before }
        }
    }

    @Test
    fun aPhoneCallReachesTheMeetingSession() {
        AppRunner("student").use { runner ->
            joinLiveClass(runner)
            val calls = CopyOnWriteArrayList<String>()
            SessionRegistry.addListener(object : RoomListener() {
                override fun onExternalCallRinging() { calls += "ringing" }
                override fun onExternalCallStarted() { calls += "started" }
                override fun onExternalCallHangUp() { calls += "ended" }
            })
            for (state in listOf("RINGING", "OFFHOOK", "IDLE")) {
                runner.app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
            }
            runner.waitFor { calls.size == 3 }
            assertEquals(listOf("ringing", "started", "ended"), calls)
        }
    }

    /**
     * A tutor's meeting (sending and receiving) with a second peer: the mic on and off (no WebRTC
     * track here, the producer carries none), the peer's own stream, a room switch, mode changes
     * both ways, an AI character, the server's stats request and the end of the meeting.
     */
    @Test
    fun aTutorsMicRoomSwitchModeChangeCharacterStatsAndEndReachTheOtherPeer() {
        AppRunner("tutor").use { runner ->
            shadowOf(runner.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            val live = joinLiveClass(runner)
            val me = live.meeting.localPeerId!!
            val meeting = SessionRegistry.getListeners().filterIsInstance<MeetingEventForwarder>().single().meeting
            val seen = LinkedBlockingQueue<JSONObject>()
            val ravi = peer("101_1")
            ravi.on("notification") { seen.put(it[0] as JSONObject) }
            ravi.on("newConsumer") { seen.put((it[0] as JSONObject).put("method", "newConsumer")) }
            ravi.on("close") { seen.put(JSONObject().put("method", "close")) }
            ravi.connect()
            request(ravi, "join", JSONObject().put("displayName", "Ravi"))
            // The SDK's socket answers arrive on the main looper, so it runs while waiting.
            fun next(method: String): JSONObject {
                var found: JSONObject? = null
                runner.waitFor { generateSequence { seen.poll() }.firstOrNull { it.optString("method") == method }?.also { found = it } != null }
                return found!!
            }
            runner.waitFor { meeting.participants.containsKey("101_1") }

            live.meeting.rtcManager.toggleAudioVideo(false, false)
            assertEquals("audio", next("newConsumer").getString("kind"))
            runner.waitFor { meeting.localParticipant.streams.values.map { it.source } == listOf("audio") }
            live.meeting.rtcManager.toggleAudioVideo(false, true)
            next("consumerClosed")
            runner.waitFor { meeting.localParticipant.streams.isEmpty() }

            val producerId = request(ravi, "produce", JSONObject().put("kind", "audio")).getString("id")
            runner.waitFor { meeting.participants.getValue("101_1").streams.size == 1 }
            request(ravi, "closeProducer", JSONObject().put("producerId", producerId))
            runner.waitFor { meeting.participants.getValue("101_1").streams.isEmpty() }

            // The stub server keeps a connection in its room: the switch joins it again.
            SessionRegistry.meetingSession.switchRoom("room-live-7")
            assertEquals(me, next("newPeer").getString("id"))
            SessionRegistry.meetingSession.changeMode("RECV_ONLY")
            assertEquals(me to "RECV_ONLY", next("peerModeChanged").let { it.getString("peerId") to it.getString("mode") })
            request(ravi, "changeMode", JSONObject().put("mode", "SIGNALLING_ONLY"))
            runner.waitFor { meeting.participants.getValue("101_1").mode == "SIGNALLING_ONLY" }

            // An AI character as the server announces it, and its removal.
            fun notify(data: String) = SessionRegistry.meetingSession.handleNotification2("""{"method":"notification","data":$data}""")
            notify("""{"method":"addCharacter","characterId":"ai-1","displayName":"Quiz Bot","characterMode":"text","state":"CHARACTER_LISTENING"}""")
            runner.waitFor { meeting.characters["ai-1"]?.displayName2 == "Quiz Bot" }
            notify("""{"method":"removeCharacter","id":"ai-1"}""")
            runner.waitFor { meeting.characters.isEmpty() }

            val stats = ArrayBlockingQueue<JSONObject>(1)
            SessionRegistry.meetingSession.signalingClient.socket.onStatsData("""{"method":"statsData","data":{"method":"statsData"}}""", Ack { stats.put(it[0] as JSONObject) })
            val answer = stats.poll(10, TimeUnit.SECONDS)!!
            assertEquals(me to 1, answer.getString("peerId") to answer.getJSONObject("statsData").getJSONArray("deviceStats").length())

            meeting.end()
            next("close")
            ravi.close()
        }
    }
}
