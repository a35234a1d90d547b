package co.valmera.app.ui.common.chat.chatwindow

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.adapter.MessageAdapter
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.ui.base.BaseActivity2
import co.valmera.app.ui.base.BaseViewHolder
import co.valmera.app.ui.common.chat.ChatSocketManager
import co.valmera.app.utils.AppConstants

/**
 * A chat V2 conversation with one user ("Participant_Parcel"): its messages through
 * [MessageAdapter] (newest at the bottom), sending, and deleting the messages picked by a long press.
 */
class ChatWindowActivity : BaseActivity2(), ChatWindowPresenter.View {

    lateinit var presenter: ChatWindowPresenter
    private lateinit var adapter: MessageAdapter
    private lateinit var list: RecyclerView
    private lateinit var deleteButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_window)
        val participant = intent.getParcelableExtra<DbParticipant>("Participant_Parcel")
        findViewById<TextView>(R.id.chat_title).text = participant?.name
        val app = application as ValmeraApplication
        presenter = ChatWindowPresenter(this, app.dataManager, app.schedulerProvider, ChatSocketManager(app, app.dataManager))
        presenter.view = this
        adapter = MessageAdapter(this, ArrayList<MessageV2>(), AppConstants.ChatType.ONE_2_ONE, presenter)
        presenter.adapter = adapter
        list = findViewById(R.id.chat_messages)
        list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        list.adapter = adapter
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(row: View) = row.setOnLongClickListener {
                val selected = presenter.toggleSelection(list.getChildAdapterPosition(row))
                deleteButton.visibility = if (selected > 0) View.VISIBLE else View.GONE
                true
            }

            override fun onChildViewDetachedFromWindow(row: View) = Unit
        })
        deleteButton = findViewById(R.id.chat_delete)
        deleteButton.setOnClickListener {
            presenter.deleteSelected()
            deleteButton.visibility = View.GONE
        }
        val input = findViewById<EditText>(R.id.chat_input)
        findViewById<Button>(R.id.chat_send).setOnClickListener {
            presenter.sendText(input.text.toString())
            input.setText("")
        }
        participant?.let { presenter.loadConversation(it.userId) }
    }

    override fun showConversation(chatType: Int, unreadCount: Int, messages: ArrayList<MessageV2>) {
        adapter.setChatType(chatType)
        adapter.setMessages(messages, unreadCount)
        list.scrollToPosition(maxOf(unreadCount - 1, 0))
    }

    override fun scrollToMessage(position: Int) = list.scrollToPosition(position)

    override fun showError(message: String?) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        BaseViewHolder.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        presenter.release()
        super.onDestroy()
    }
}
