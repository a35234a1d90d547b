package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.Messages
import live.session.MessageType
import options.ChatEvent

/**
 * The live class's chat rows (the chat socket's messages): the sender and text of each message,
 * and notices (a raised hand, chat turned on or off) as one centred line. A tutor's tap on a
 * message opens its menu (pin it for the class); any tap also clears the tutor's mute-all.
 */
class ChatRVAdapter(
    private val messages: ArrayList<Messages>,
    private val isTutor: Boolean,
    private var blockedUsers: ArrayList<String>,
    private val fragmentManager: FragmentManager,
    private val isCurrentUser: (String?) -> Boolean,
    private val onChatEvent: (ChatEvent) -> Unit,
    private val clearMuteAllFlag: () -> Unit,
    private val isFullScreen: Boolean
) : RecyclerView.Adapter<ChatRVAdapter.ChatViewHolder>() {

    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvChatName)
        val tvMessage: TextView = view.findViewById(R.id.tvChatMessage)
        val tvTime: TextView = view.findViewById(R.id.tvChatTime)
    }

    fun setBlockedUsers(blockedList: ArrayList<String>) {
        blockedUsers = blockedList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_live_chat_message, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val message = messages[position]
        val isNotice = message.messageType != MessageType.INCOMING_MESSAGE.ordinal &&
            message.messageType != MessageType.OUTGOING_MESSAGE.ordinal
        val own = message.messageType == MessageType.OUTGOING_MESSAGE.ordinal
        holder.tvName.visibility = if (isNotice) View.GONE else View.VISIBLE
        holder.tvName.text = if (own) holder.itemView.context.getString(R.string.live_chat_you) else message.name
        holder.tvMessage.text = if (message.messageType == 93) "${message.name} ${message.message}" else message.message
        holder.tvMessage.textAlignment = if (isNotice) View.TEXT_ALIGNMENT_CENTER else View.TEXT_ALIGNMENT_VIEW_START
        holder.tvTime.text = message.time
        holder.itemView.setOnClickListener { view ->
            clearMuteAllFlag()
            if (isTutor && !isNotice && !isFullScreen) showMenu(view, message)
        }
    }

    private fun showMenu(anchor: View, message: Messages) {
        val menu = PopupMenu(anchor.context, anchor)
        menu.menu.add(R.string.live_chat_pin_message)
        menu.setOnMenuItemClickListener {
            onChatEvent(ChatEvent.PinnedMessage(message.message))
            true
        }
        menu.show()
    }
}
