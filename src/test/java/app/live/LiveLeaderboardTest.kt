package app.live

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import co.valmera.app.data.model.antmedia.SubmitPollData
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveLeaderboardTest {

    /** Another client of the session, returned once the server has sent it the session. */
    private fun client(token: String): Socket {
        val joined = java.util.concurrent.CountDownLatch(1)
        return IO.socket(
            "http://127.0.0.1:8090?token=$token&liveConversationId=live-7",
            IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
        ).apply { once("session_details") { joined.countDown() } }.connect().also { check(joined.await(30, java.util.concurrent.TimeUnit.SECONDS)) }
    }

    @Test
    fun aQuizAnswerFromEachClientRanksThemOnTheLeaderboard() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
            val live = runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() } as LiveSessionActivity
            val tutor = client("token-tutor")
            val other = client("token-parent")
            tutor.emit("poll_created", JSONObject().put("poll", JSONObject().put("pollId", "q1").put("question", "2 + 2?").put("correctAnswer", 1)))
            runner.waitFor { live.viewModel.pollCreatedLive.value?.pollId == "q1" }
            other.emit("poll_submitted", JSONObject().put("pollId", "q1").put("selection", 0))
            runner.waitFor { live.viewModel.participantsLive.value?.size == 1 }
            // The student answers through the screen's chat socket: right.
            LiveSessionChatManager.getInstance().postPollResult(SubmitPollData("q1", "live-7", "201", "Sam Student", 1))

            runner.waitFor { "Leaderboard" in runner.texts() && live.viewModel.participantsLive.value?.size == 2 }
            runner.tap("Leaderboard")
            runner.waitFor { "Pia Parent" in runner.texts() }
            val rows = live.findViewById<RecyclerView>(co.valmera.app.R.id.recyclerView)
            assertEquals(2, rows.childCount)
            // The student's own row (a medal, 1 right) comes first; the other's rank 2 shows its medal too.
            assertEquals(listOf("Sam Student", "1", "0"), listOf(co.valmera.app.R.id.tvName, co.valmera.app.R.id.tvCorrect, co.valmera.app.R.id.tvWrong)
                .map { rows.getChildAt(0).findViewById<TextView>(it).text.toString() })
            assertEquals("Pia Parent", rows.getChildAt(1).findViewById<TextView>(co.valmera.app.R.id.tvName).text.toString())
            tutor.disconnect(); other.disconnect()

            // Its close button takes the panel away.
            live.findViewById<android.view.View>(co.valmera.app.R.id.closeButton).performClick()
            runner.waitFor { live.supportFragmentManager.findFragmentById(co.valmera.app.R.id.fragmentContainer) == null }
        }
    }
}
