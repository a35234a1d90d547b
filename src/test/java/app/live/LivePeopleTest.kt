package app.live

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppRunner
import co.valmera.app.R
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LivePeopleTest {

    private val heard = CopyOnWriteArrayList<String>()

    private fun client(token: String): Socket = IO.socket(
        "http://127.0.0.1:8090?token=$token&liveConversationId=live-12",
        IO.Options().apply { path = "/live"; transports = arrayOf("websocket"); forceNew = true }
    ).apply {
        on("student_events") { heard += "${(it[0] as JSONObject).getInt("eventType")}:${(it[0] as JSONObject).getString("event")}:${(it[0] as JSONObject).getBoolean("isAllowed")}:${(it[0] as JSONObject).getString("connectionID")}" }
        on("blocked_users") { heard += "blocked:${(it[0] as JSONObject).getJSONArray("blocked")}" }
    }.connect()

    private fun raiseHand(student: Socket) = student.emit("student_events", JSONObject().put("userId", "201").put("sessionId", "live-12")
        .put("event", "Raised hand").put("eventType", 93).put("isAllowed", true).put("userType", 1).put("name", "Sam Student").put("connectionID", "app-201"))

    private fun row(activity: Activity, id: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.rvParticipants)
        val item = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvParticipantName).text == "Sam Student" }
        return item.findViewById(id)
    }

    @Test
    fun aTutorSearchesThePeopleAnswersRaisedHandsAndBlocksAStudent() {
        AppRunner("tutor").use { runner ->
            runner.launchDeeplink(LiveSessionActivity.SCREEN, "live-12")
            runner.waitFor { "People" in runner.texts() && "The class has started" in runner.texts() }
            val student = client("token-student")
            runner.tap("People")
            val screen = runner.waitFor { "Sam Student" in runner.texts() && "People (1)" in runner.texts() }

            screen.findViewById<EditText>(R.id.etSearch).setText("tara")
            runner.waitFor { "Sam Student" !in runner.texts() && "No one to show" in runner.texts() }
            screen.findViewById<EditText>(R.id.etSearch).setText("sam")
            runner.waitFor { "Sam Student" in runner.texts() }

            // Accepted: the student hears it under its app's own connection id.
            raiseHand(student)
            runner.waitFor { row(it, R.id.ivHandRaiseReject).isShown }
            row(screen, R.id.ivHandRaiseAcceptReject).performClick()
            runner.waitFor { "102:100:true:app-201" in heard && !row(it, R.id.ivHandRaiseReject).isShown }

            // Denied while pending.
            raiseHand(student)
            runner.waitFor { row(it, R.id.ivHandRaiseReject).isShown }
            row(screen, R.id.ivHandRaiseReject).performClick()
            runner.waitFor { "102:97:false:app-201" in heard && !row(it, R.id.ivHandRaiseAcceptReject).isShown }

            row(screen, R.id.ivMenuOptions).performClick()
            shadowOf(runner.app).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvBlockUser).performClick()
            runner.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The blocked list carries the student's user id, the one its chat panel looks for.
            runner.waitFor { row(it, R.id.ivBlockedStatus).isShown && "blocked:[\"201\"]" in heard }
            student.disconnect()
            assertEquals(1, heard.count { it.startsWith("blocked:") })
        }
    }
}
