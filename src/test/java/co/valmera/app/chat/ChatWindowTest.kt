package co.valmera.app.chat

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.splash.SplashActivity
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.utils.DeeplinkNavigator
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatWindowTest {

    @Test
    fun tutorChatsWithAParentOverTheSocketAndDeletesOwnMessage() {
        AppRunner("tutor").use { runner ->
            val intent = Intent(runner.app, SplashActivity::class.java).putExtra(
                DeeplinkNavigator.EXTRA_DEEPLINK, DeeplinkModel().apply { screen = "USER_PROFILE"; paramOne = "201" })
            val profile = runner.launch(intent).waitFor { it is UserProfileActivity && "Parents" in runner.texts() }
            // The Parents section opens and the parent row's chat button starts the conversation.
            runner.tap("Parents")
            runner.waitFor { "Pia Parent" in runner.texts() }
            find(profile.window.decorView) { it.id == R.id.iv_sms && it.isShown }!!.performClick()
            val chat = runner.waitFor { it is ChatWindowActivity && "Is the test on Friday?" in runner.texts() }
            // Rows newest first (the list draws them bottom up); the banner heads the older of the two unread messages.
            assertEquals(listOf("Pia Parent", "Is the test on Friday?", "2 unread messages", "Sam was unwell today.",
                "Homework is on page 12."), runner.texts().filter { it in SEEN })

            chat.findViewById<EditText>(R.id.chat_input).setText("See you at 5")
            runner.tap("Send")
            val messages = { runner.server.data().getAsJsonObject("chatV2").getAsJsonArray("conversations")[0].asJsonObject.getAsJsonArray("messages") }
            runner.waitFor { messages()[0].asJsonObject.get("messageText").asString == "See you at 5" &&
                (chat as ChatWindowActivity).presenter.adapter.getMessageAt(0)!!.messageId == messages()[0].asJsonObject.get("messageId").asString }

            // The parent's reply reaches the open screen through the socket.
            val parent = IO.socket("http://127.0.0.1:8092", IO.Options().apply { query = "token=token-parent" }).connect()
            try {
                runner.waitFor { parent.connected() }
                parent.emit("message", JSONObject().put("type", "add").put("_conversationId", "conv-101-301").put("mik", "k1")
                    .put("messageDetails", JSONObject().put("type", 1).put("message", "Thanks!")))
                runner.waitFor { "Thanks!" in runner.texts() }
            } finally {
                parent.disconnect()
            }

            val row = find(chat.window.decorView) { it is TextView && it.text.toString() == "See you at 5" && it.isShown }!!
            generateSequence(row) { it.parent as? View }.first { it.parent is RecyclerView }.performLongClick()
            runner.tap("Delete")
            runner.waitFor { "This message was deleted" in runner.texts() && "See you at 5" !in runner.texts() }
            assertEquals(1, messages()[1].asJsonObject.get("isDeleted").asInt)
            assertTrue("Sam was unwell today." in runner.texts())
        }
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    companion object {
        private val SEEN = setOf("Pia Parent", "Homework is on page 12.", "2 unread messages", "Sam was unwell today.", "Is the test on Friday?")
    }
}
