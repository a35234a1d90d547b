package app.live

import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveSessionActivityTest {

    @Test
    fun theLiveClassDeeplinkJoinsTheSessionPlaysTheTutorsStreamAndCountsUnreadChat() {
        AppRunner("student").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-7")
            val live = runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() } as LiveSessionActivity

            // The tutor joins from another client: the class starts and the student's player
            // takes the session's stream.
            val tutor = LiveSessionChatManager().apply {
                initSession("live-7", 101, "1", true, 3, "Tara Tutor", "", "token-tutor", true)
                initSocketConnection(true, true)
            }
            runner.waitFor { "The class has started" in runner.texts() }
            assertEquals(
                "http://127.0.0.1:8089/live/stream-live-7.m3u8",
                live.playerManager.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString()
            )
            tutor.sendMessage("Welcome")
            runner.waitFor { "1" in runner.texts() }
            tutor.registerSocketListeners()
        }
    }
}
