package app.livechat

import android.os.Looper
import chatevents.ChatDisabledEvent
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveSessionChatManagerTest {

    private fun connect(session: String, id: Int, tutor: Boolean, name: String, token: String) =
        LiveSessionChatManager().apply {
            initSession(session, id, "1", tutor, if (tutor) 3 else 1, name, "Batch", token, true)
            initSocketConnection(true, true)
        }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun twoClientsOfOneSessionSeeEachOthersChatAndTheChatSwitch() {
        AppRunner("tutor").use {
            val tutor = connect("live-chat-1", 101, true, "Tara Tutor", "token-tutor")
            val student = connect("live-chat-1", 201, false, "Sam Student", "token-student")
            val studentEvents = mutableListOf<Any>()
            student.eventBus.toObservable().subscribe { studentEvents.add(it) }
            // Both have joined once the server has sent them the session's chat state.
            waitUntil { tutor.getChatAllowedStatus().value != null && student.getChatAllowedStatus().value != null }

            student.sendMessage("Hello tutor")
            waitUntil { tutor.messages.any { it.message == "Hello tutor" } }
            tutor.sendMessage("Hello class")
            waitUntil { student.messages.any { it.message == "Hello class" && it.name == "Tara Tutor" } }
            // The sender keeps its own copy once, as an outgoing row.
            assertEquals(1, student.messages.count { it.message == "Hello tutor" })

            // The tutor turns student chat off: the student's manager holds the inverse flag.
            tutor.requestStudentChatStatus(false)
            waitUntil { student.chatAllowed.get() }
            tutor.requestTutorAudioStatus(true)
            waitUntil { studentEvents.any { it is ChatDisabledEvent } }
            waitUntil { student.getChatAllowedStatus().value == false }
            tutor.registerSocketListeners()
            student.registerSocketListeners()
        }
    }
}
