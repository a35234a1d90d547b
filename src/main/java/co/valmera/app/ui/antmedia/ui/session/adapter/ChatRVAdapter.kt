package co.valmera.app.ui.antmedia.ui.session.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import chatevent.ChatEvent
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.Messages

/**
 * The 100ms chat panel's message list: each row shows the sender's name and the text. A tutor's
 * rows carry "Pin", which pins the row's text for the class; a tap on a row is passed on as well.
 * The blocked users' ids come from the session's metadata.
 */
class ChatRVAdapter(
    private val messages: ArrayList<Messages>,
    private val isTutorView: Boolean,
    private var blocked: ArrayList<String>,
    private val fm: FragmentManager,
    private val onTutorChekcRefresh: (String) -> Boolean,
    private val onOptionClicked: () -> Unit,
    private val onItemClicked: (ChatEvent) -> Unit,
    private val isInLiveSession: Boolean
) : RecyclerView.Adapter<ChatRVAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvChatName)
        val message: TextView = view.findViewById(R.id.tvChatMessage)
        val pin: TextView = view.findViewById(R.id.tvChatPin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hms_chat_message, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chat = messages[position]
        holder.name.text = chat.name
        holder.message.text = chat.message
        holder.pin.visibility = if (isTutorView) View.VISIBLE else View.GONE
        holder.pin.setOnClickListener {
            onOptionClicked()
            onItemClicked(ChatEvent.OptionClicked(chat.message))
        }
        holder.itemView.setOnClickListener { onItemClicked(ChatEvent.ItemClicked(chat, !isInLiveSession)) }
    }

    override fun getItemCount() = messages.size

    fun updateBlockedUsers(blocked: ArrayList<String>) {
        this.blocked = blocked
        notifyDataSetChanged()
    }
}
