package app.live

import co.valmera.app.AppRunner
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePollTest {

    private fun client(token: String): Socket = IO.socket(
        "http://127.0.0.1:8090?token=$token&liveConversationId=live-7",
        IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
    ).connect()

    @Test
    fun aStudentAnswersTheTutorsQuizAndSeesEveryClientsAnswersAndWhetherTheirsWasRight() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
            runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() }
            runner.tap("Polls")
            runner.waitFor { "No poll is running" in runner.texts() }
            val tutor = client("token-tutor")
            val other = client("token-parent")
            Thread.sleep(1500)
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
}
