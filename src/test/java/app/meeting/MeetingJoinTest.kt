package app.meeting

import android.content.Intent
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
import co.valmera.app.ui.antmedia.ui.session.rtc.models.parseMessageAction
import co.valmera.app.ui.antmedia.ui.session.rtc.models.toJson
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import app.livechat.LiveSessionChatManager
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.ArrayBlockingQueue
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

    /** The live screen's chat teardown (its onDestroy), so later tests start with no socket left over. */
    /** A chat line as the live class sends it on the meeting's CHAT topic. */
    private fun chat(text: String) = MessageActionModel(MessageAction.NewChat, MessageActionData.NewChat(
        ChatMessage(null, text, RTCServiceUser("Ravi", null, "Android", 3, null, "101", "101_3"), false, "0")
    )).toJson()

    @After
    fun closeChat() = LiveSessionChatManager.getInstance().registerSocketListeners()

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

            val ravi = IO.socket("http://127.0.0.1:8091", IO.Options().apply {
                transports = arrayOf("websocket"); query = "roomId=room-live-7&peerId=101_3"
            })
            val received = ArrayBlockingQueue<JSONObject>(4)
            ravi.on("notification") { (it[0] as JSONObject).takeIf { n -> n.optString("method") == "pubsubMessage" && n.optString("senderId") != "101_3" }?.let(received::put) }
            ravi.connect()
            val peers = request(ravi, "join", JSONObject().put("displayName", "Ravi")).getJSONArray("peers")
            assertEquals(myId, peers.getJSONObject(0).getString("id"))
            runner.waitFor { "In the meeting: $myName, Ravi" in runner.texts() }

            request(ravi, "pubsubSubscribe", JSONObject().put("topic", "CHAT"))
            request(ravi, "pubsubPublish", JSONObject().put("topic", "CHAT").put("message", chat("Hello class")).put("options", JSONObject()))
            runner.waitFor { "Ravi: Hello class" in runner.texts() }
            live.meeting.send("Hello Ravi")
            val reply = parseMessageAction(received.poll(10, TimeUnit.SECONDS)!!.getString("message"))
            assertEquals("Hello Ravi", reply.newChat!!.chatMessage.message)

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
            ravi.close()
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
}
