package app.livechat

import android.os.Looper
import co.valmera.app.AppRunner
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveChatManagerTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theTutorsHundredMsStackManagerSeesARaisedHandAndItsChatReachesTheStudent() {
        AppRunner("tutor").use {
            val tutor = LiveChatManager().apply {
                initSession("live-9", 101, "1", true, 3, "Tara Tutor", "", "token-tutor", true)
                initSocketConnection(true, true)
            }
            val student = LiveSessionChatManager().apply {
                initSession("live-9", 201, "1", false, 1, "Sam Student", "", "token-student", true)
                initSocketConnection(true, true)
            }
            waitUntil { student.getChatAllowedStatus().value != null && tutor.chatDisabled.value != null }

            student.sendStudentEvent(true, 93, "raise")
            waitUntil { tutor.getMessageList().any { it.messageType == 93 && it.name == "Sam Student" } }
            tutor.sendMessage("Go ahead")
            waitUntil { student.messages.any { it.message == "Go ahead" } }
            tutor.releaseSocket()
            student.registerSocketListeners()
        }
    }
}
