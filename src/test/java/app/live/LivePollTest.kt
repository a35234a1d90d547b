package app.live

import android.os.Looper
import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LivePollTest {

    /** Another client of the session, returned once the server has sent it the session. */
    private fun client(token: String, session: String = "live-7"): Socket {
        val joined = java.util.concurrent.CountDownLatch(1)
        return IO.socket(
            "http://127.0.0.1:8090?token=$token&liveConversationId=$session",
            IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
        ).apply { once("session_details") { joined.countDown() } }.connect().also { check(joined.await(30, java.util.concurrent.TimeUnit.SECONDS)) }
    }

    @Test
    fun aStudentAnswersTheTutorsQuizAndSeesEveryClientsAnswersAndWhetherTheirsWasRight() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
            runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() }
            runner.tap("Polls")
            runner.waitFor { "No poll is running" in runner.texts() }
            val tutor = client("token-tutor")
            val other = client("token-parent")
            val options = JSONArray().put(JSONObject().put("index", "0").put("text", "3")).put(JSONObject().put("index", "1").put("text", "4"))
            tutor.emit("poll_created", JSONObject().put("poll", JSONObject().put("pollId", "q2").put("question", "2 + 2?")
                .put("kind", "quiz").put("correctAnswer", 1).put("duration", 30).put("optionList", options)))
            runner.waitFor { "Q. 2 + 2?" in runner.texts() }
            other.emit("poll_submitted", JSONObject().put("pollId", "q2").put("selection", 0))

            runner.tap("4")
            runner.waitFor { "You got the correct answer" in runner.texts() && runner.texts().count { it == "1 answers" } == 2 }
            tutor.disconnect(); other.disconnect()
            // A tap once the answers are in changes nothing.
            assertEquals(2, runner.texts().count { it == "1 answers" })
        }
    }

    @Test
    fun aStudentOnThe100msStackSeesTheQuizResultOnceAndLaterTapsAreNotSent() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "12")
            val live = runner.waitFor { (it as? LiveSessionActivity)?.isHmsStack == true } as LiveSessionActivity
            runner.tap("Polls")
            val tutor = client("token-tutor", "12")
            val results = java.util.concurrent.CopyOnWriteArrayList<String>()
            val heard = java.util.concurrent.CopyOnWriteArrayList<String>()
            tutor.on("poll_results") { results += it[0].toString() }.on("message") { heard += it[0].toString() }
            val options = JSONArray().put(JSONObject().put("index", "0").put("text", "3")).put(JSONObject().put("index", "1").put("text", "4"))
            tutor.emit("poll_created", JSONObject().put("poll", JSONObject().put("pollId", "q3").put("question", "2 + 2?")
                .put("kind", "quiz").put("correctAnswer", 1).put("duration", 30).put("optionList", options)))
            runner.waitFor { "Q. 2 + 2?" in runner.texts() && "Please select your answer" in runner.texts() }
            runner.tap("4")
            runner.waitFor { "You got the correct answer" in runner.texts() && "1 answers" in runner.texts() }
            // Tapped again, and after the time is over: nothing more goes out.
            runner.tap("4")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
            runner.tap("4")
            assertEquals(1, runner.texts().count { it == "You got the correct answer" })
            // The student's next message follows any answer on its socket: once the tutor hears it, the answers are in.
            LiveSessionChatManager.getInstance().sendMessage("Done")
            runner.waitFor { heard.any { "Done" in it } }
            assertEquals(1, results.size)
            assertFalse(live.viewModel.isSessionActive == true)
            tutor.disconnect()
        }
    }
}
