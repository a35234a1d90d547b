package app.live

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.livechat.LiveSessionChatManager
import co.valmera.app.AppRunner
import co.valmera.app.R
import handraise.HandRaiseState
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LiveChatTest {

    /** Another client of the session: its "message" events land in [heard]; [joined] once the server sent it the session. */
    private class Client(token: String, session: String) {
        val heard = CopyOnWriteArrayList<String>()
        @Volatile var joined = false
        val socket: Socket = IO.socket(
            "http://127.0.0.1:8090?token=$token&liveConversationId=$session",
            IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
        ).apply {
            on("message") { heard += it[0].toString() }; on("student_events") { heard += it[0].toString() }
            on("session_details") { joined = true }
        }.connect()

        /** Sends a chat message; the server's acknowledgement comes back. */
        fun say(session: String, text: String): String {
            val ack = LinkedBlockingQueue<String>()
            socket.emit("message", JSONObject().put("sessionId", session).put("uuid", "u-$text")
                .put("messageDetails", JSONObject().put("type", 1).put("text", text)), Ack { ack += it[0].toString() })
            return ack.poll(10, TimeUnit.SECONDS)!!
        }
    }

    private fun openChat(runner: AppRunner, session: String): Activity {
        runner.launchDeeplink(LiveSessionActivity.SCREEN, session)
        runner.waitFor { "Waiting for the tutor to start the class" in runner.texts() || "The class has started" in runner.texts() }
        runner.tap("Chat")
        // The session's state (liveConversationDetails) sets the chat input: the test acts after it.
        return runner.waitFor { "Live chat" in runner.texts() && LiveSessionChatManager.getInstance().getChatAllowedStatus().value != null }
    }

    private fun send(activity: Activity, text: String) {
        activity.findViewById<EditText>(R.id.etMessage).setText(text)
        activity.findViewById<View>(R.id.ibSend).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aStudentAndTheTutorSeeEachOthersMessages() {
        AppRunner("student").use { runner ->
            val activity = openChat(runner, "chat-1")
            runner.tap("Start")
            val tutor = Client("token-tutor", "chat-1")
            runner.waitFor { tutor.joined }
            tutor.say("chat-1", "Welcome")
            runner.waitFor { "Welcome" in runner.texts() && "Tara Tutor" in runner.texts() }
            send(activity, "Hello sir")
            runner.waitFor { tutor.heard.any { "Hello sir" in it && "Sam Student" in it } && "Hello sir" in runner.texts() }
            tutor.socket.disconnect()
        }
    }

    @Test
    fun aStudentWaitsBetweenMessagesAndIsStoppedWhenTheTutorMutesAll() {
        AppRunner("student").use { runner ->
            val activity = openChat(runner, "chat-2")
            runner.tap("Start")
            val send = activity.findViewById<View>(R.id.ibSend)
            send(activity, "First")
            assertFalse(send.isEnabled)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertTrue(send.isEnabled)

            val tutor = Client("token-tutor", "chat-2")
            runner.waitFor { tutor.joined }
            tutor.socket.emit("isStudentChatEnabled", JSONObject().put("value", 0).put("uuid", "m1").put("sessionId", "chat-2"))
            runner.waitFor { "Chat has been disabled by the tutor" in runner.texts() }
            assertFalse(activity.findViewById<View>(R.id.etMessage).isShown)
            val classmate = Client("token-parent", "chat-2")
            runner.waitFor { classmate.joined }
            assertTrue(classmate.say("chat-2", "Anyone?").contains("Chat is disabled"))
            tutor.socket.disconnect(); classmate.socket.disconnect()
        }
    }

    @Test
    fun aStudentRaisesAHandInATrialClassAndSeesTheTutorAcceptIt() {
        AppRunner("student").use { runner ->
            val activity = openChat(runner, "11") as LiveSessionActivity
            runner.tap("Start")
            val tutor = Client("token-tutor", "11")
            runner.waitFor { tutor.joined && activity.viewModel.isHandRaiseActive }
            // A tap on the empty message field opens the chat out: the hand button takes the send button's place.
            val field = activity.findViewById<EditText>(R.id.etMessage)
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            field.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
            val hand = activity.findViewById<View>(R.id.ibHandRaise)
            runner.waitFor { hand.isShown }
            hand.performClick()
            runner.waitFor { tutor.heard.any { "\"eventType\":93" in it } }
            val raised = JSONObject(tutor.heard.first { "\"eventType\":93" in it })
            tutor.socket.emit("student_events", JSONObject().put("userId", "101").put("sessionId", "11").put("event", "100").put("eventType", 102)
                .put("isAllowed", true).put("userType", 3).put("name", "Tara Tutor").put("connectionID", raised.getString("connectionID")))
            runner.waitFor { activity.viewModel.handRaiseStatusLive.value == HandRaiseState.HR_ACC }
            tutor.socket.disconnect()
        }
    }

    @Test
    fun theTutorPinsAMessageAndSetsChatOffAndPrivateChatInSettings() {
        AppRunner("tutor").use { runner ->
            val activity = openChat(runner, "chat-3")
            val student = Client("token-student", "chat-3")
            runner.waitFor { student.joined }
            student.say("chat-3", "When is the test?")
            runner.waitFor { "When is the test?" in runner.texts() }
            runner.tap("When is the test?")
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
            runner.waitFor { activity.findViewById<View>(R.id.containerPinnedChats).isShown }
            assertEquals(2, runner.texts().count { it == "When is the test?" })
            activity.findViewById<View>(R.id.icClosePinnedMessage).performClick()
            assertFalse(activity.findViewById<View>(R.id.containerPinnedChats).isShown)

            runner.tap("Settings")
            runner.waitFor { "Update settings" in runner.texts() }
            activity.findViewById<View>(R.id.switchRepliesChat).performClick()
            runner.waitFor { student.heard.any { "\"eventType\":98" in it && "\"isAllowed\":false" in it } }
            assertTrue("Students can't chat. Turn on to let them" in runner.texts())
            assertTrue(student.say("chat-3", "Still there?").contains("Chat is disabled"))
            // Private chat on: the chat panel tells the tutor that students' messages reach only them.
            activity.findViewById<View>(R.id.switchPrivateChat).performClick()
            runner.tap("Chat")
            runner.waitFor { "Private chat is on: students' messages reach only you" in runner.texts() }
            student.socket.disconnect()
        }
    }
}
