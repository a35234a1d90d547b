package app.ui.binding

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.live.chat.HMSChatFragment
import co.valmera.app.R

/** The 100ms chat panel's layout (fragment_hms_chat): its views, the pinned message and its time. */
class FragmentHmsChatBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val llLiveSessionChatParent: View = root.findViewById(R.id.llLiveSessionChatParent)
    val clHeader: View = root.findViewById(R.id.clHeader)
    val tvOptionMenuName: TextView = root.findViewById(R.id.tvOptionMenuName)
    val llPublicChat: View = root.findViewById(R.id.llPublicChat)
    val flFabNCount: View = root.findViewById(R.id.flFabNCount)
    val view3: View = root.findViewById(R.id.view3)
    val containerTutorChatLabel: View = root.findViewById(R.id.containerTutorChatLabel)
    val tvTutorChatLabel: TextView = root.findViewById(R.id.tvTutorChatLabel)
    val containerPrivateChatLabel: View = root.findViewById(R.id.containerPrivateChatLabel)
    val tvPrivateChatLabel: TextView = root.findViewById(R.id.tvPrivateChatLabel)
    val containerPinnedChats: View = root.findViewById(R.id.containerPinnedChats)
    val clPinnedChat: View = root.findViewById(R.id.clPinnedChat)
    val tvPinnedMessage: TextView = root.findViewById(R.id.tvPinnedMessage)
    val tvTimeStamp: TextView = root.findViewById(R.id.tvTimeStamp)
    val tvReadMore: TextView = root.findViewById(R.id.tvReadMore)
    val icClosePinnedMessage: ImageView = root.findViewById(R.id.icClosePinnedMessage)
    val rvChat: RecyclerView = root.findViewById(R.id.rvChat)
    val llLiveClassEmpty: View = root.findViewById(R.id.llLiveClassEmpty)
    val llLiveClassFirstEmptyCase: View = root.findViewById(R.id.llLiveClassFirstEmptyCase)
    val tvScrollToLatest: TextView = root.findViewById(R.id.tvScrollToLatest)
    val tvNewMessageCount: TextView = root.findViewById(R.id.tvNewMessageCount)
    val chatInput = ChatInput(root.findViewById(R.id.chatInput))
    val blockedUser = BlockedUser(root.findViewById(R.id.blockedUser))
    val chatEmptyLayout = ChatEmpty(root.findViewById(R.id.chatEmptyLayout))

    /** The message row (layout_hms_chat_input). */
    class ChatInput(val root: View) {
        val llMessageParent: View = root.findViewById(R.id.llMessageParent)
        val etInput: EditText = root.findViewById(R.id.etInput)
        val ibEmoji: ImageButton = root.findViewById(R.id.ibEmoji)
        val ibSend: ImageButton = root.findViewById(R.id.ibSend)
        val ibHandRaise: ImageButton = root.findViewById(R.id.ibHandRaise)
        val llInvite: View? = root.findViewById(R.id.llInvite)
    }

    /** The blocked (or chat-disabled) notice (layout_hms_blocked_user). */
    class BlockedUser(val root: View) {
        val tvBlockedMessage: TextView = root.findViewById(R.id.tvBlockedMessage)
    }

    /** The first-visit intro (layout_hms_chat_empty). */
    class ChatEmpty(val root: View) {
        val tvChatNow: TextView = root.findViewById(R.id.tvChatNow)
    }

    var fragment: HMSChatFragment? = null

    var pinMessage: String? = null
        set(value) {
            field = value
            tvPinnedMessage.text = value
        }

    var time: String? = null
        set(value) {
            field = value
            tvTimeStamp.text = value
        }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
