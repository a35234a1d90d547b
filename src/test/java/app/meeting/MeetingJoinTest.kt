package app.meeting

import android.os.Looper
import app.events.MeetingEventAdapter
import co.valmera.app.AppRunner
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import json.JsonObject
import live.videosdk.rtc.android.lib.LeaveReason
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.MeetingSignalServer
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The meeting SDK against the stub signalling server: the app's participant and a second peer. */
@RunWith(RobolectricTestRunner::class)
class MeetingJoinTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun request(socket: Socket, method: String, data: JSONObject): JSONObject {
        val reply = ArrayBlockingQueue<JSONObject>(1)
        val body = JSONObject().put("method", method).put("request", true).put("data", data)
        socket.emit("request", arrayOf<Any>(body), Ack { reply.put(it[0] as JSONObject) })
        return reply.poll(10, TimeUnit.SECONDS)!!.getJSONObject("data")
    }

    @Test
    fun twoParticipantsJoinSeeEachOtherAndLeave() {
        val signal = MeetingSignalServer(8091).apply { start() }
        AppRunner("student").use { runner ->
            try {
                val events = CopyOnWriteArrayList<String>()
                VideoSdk.initialize(runner.app)
                VideoSdk.configure("meeting-token")
                val meeting = VideoSdk.createMeeting(runner.app, "room-1", "Asha", false, false, "asha",
                    "UDP_ONLY", "SEND_AND_RECV", false, null, JsonObject(), null)
                meeting.addListener(object : MeetingEventAdapter() {
                    override fun onParticipantAdded(arg0: Participant) { events += "joined ${arg0.displayName}" }
                    override fun onParticipantLeft(arg0: Participant, arg1: LeaveReason) { events += "left ${arg0.displayName}" }
                })
                meeting.startRecording()
                waitUntil { SessionRegistry.sdkReady }

                val ravi = IO.socket("http://127.0.0.1:8091", IO.Options().apply {
                    transports = arrayOf("websocket"); query = "roomId=room-1&peerId=ravi"
                })
                ravi.connect()
                val peers = request(ravi, "join", JSONObject().put("displayName", "Ravi")).getJSONArray("peers")
                assertEquals("asha", peers.getJSONObject(0).getString("id"))
                waitUntil { "joined Ravi" in events }

                request(ravi, "leave", JSONObject())
                waitUntil { "left Ravi" in events }
                ravi.close()
            } finally {
                signal.stop()
            }
        }
    }
}
