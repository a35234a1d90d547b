package app.live

import co.valmera.app.AppRunner
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/** The stub chat server keeps each session's raised hands until the tutor answers them, and its blocked users. */
class LivePeopleServerTest {

    private class Client(token: String) {
        val events = CopyOnWriteArrayList<JSONObject>()
        val blocked = CopyOnWriteArrayList<String>()
        @Volatile var joined = false
        val socket: Socket = IO.socket(
            "http://127.0.0.1:8090?token=$token&liveConversationId=live-13",
            IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
        ).apply {
            on("session_details") { joined = true }
            on("student_events") { events += it[0] as JSONObject }
            on("blocked_users") { blocked += (it[0] as JSONObject).getJSONArray("blocked").toString() }
        }.connect()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    private fun event(userId: String, type: Int, event: String, allowed: Boolean, connection: String) = JSONObject()
        .put("userId", userId).put("sessionId", "live-13").put("event", event).put("eventType", type)
        .put("isAllowed", allowed).put("userType", 1).put("name", userId).put("connectionID", connection)

    @Test
    fun aJoiningTutorGetsOnlyTheHandsStillRaisedAndEveryoneTheBlockedUsers() {
        val server = AppRunner.startServer()
        try {
            val tutor = Client("token-tutor")
            val student = Client("token-student")
            val parent = Client("token-parent")
            waitFor { tutor.joined && student.joined && parent.joined }
            student.socket.emit("student_events", event("201", 93, "Raised hand", true, "app-201"))
            parent.socket.emit("student_events", event("301", 93, "Raised hand", true, "app-301"))
            waitFor { tutor.events.size == 2 }
            val parentSocket = tutor.events.first { it.getString("userId") == "301" }.getString("connectionID")
            tutor.socket.emit("student_events", event("101", 102, "100", true, parentSocket))
            waitFor { parent.events.any { it.getString("connectionID") == "app-301" } }
            tutor.socket.emit("blocked_users", JSONObject().put("sessionId", "live-13").put("blocked", org.json.JSONArray().put("x")))
            tutor.socket.disconnect()

            // Accepted hands are not raised any more; the pending one comes again.
            val second = Client("token-tutor")
            // The server sends a joining tutor the raised hands first, then the blocked users.
            waitFor { second.blocked.isNotEmpty() }
            assertEquals(listOf("201"), second.events.map { it.getString("userId") })
            assertEquals(listOf("[\"x\"]"), second.blocked)
            second.socket.emit("student_events", event("101", 102, "97", false, second.events[0].getString("connectionID")))
            waitFor { student.events.any { it.getString("connectionID") == "app-201" && !it.getBoolean("isAllowed") } }
            second.socket.disconnect()

            val third = Client("token-tutor")
            waitFor { third.blocked.isNotEmpty() }
            assertEquals(0, third.events.size)
            listOf(student, parent, third).forEach { it.socket.disconnect() }
        } finally {
            server.stop()
        }
    }
}
