package databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import viewmodel.ChatViewModel

/** The views of chat_fragment (the live class's chat panel), with its pinned message and time. */
class ChatFragmentBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {

    /** The message input row (layout_chat_input). */
    class ChatInputBinding(val root: View) {
        val etMessage: EditText = root.findViewById(R.id.etMessage)
        val ibSend: ImageButton = root.findViewById(R.id.ibSend)
        val ibEmoji: ImageButton = root.findViewById(R.id.ibEmoji)
        val ibHandRaise: ImageButton = root.findViewById(R.id.ibHandRaise)
        val llChatLocked: View? = root.findViewById(R.id.llChatLocked)
        val llMessageParent: View = root.findViewById(R.id.llMessageParent)
    }

    /** The chat's status line shown instead of the input (disabled, blocked). */
    class ChatStatusBinding(val root: View) {
        val tvStatusMessage: TextView = root.findViewById(R.id.tvStatusMessage)
    }

    /** The chat intro shown to a student the first time. */
    class ChatIntroBinding(val root: View) {
        val btnStartChat: Button = root.findViewById(R.id.btnStartChat)
    }

    val layoutChatInput = ChatInputBinding(root.findViewById(R.id.layoutChatInput))
    val layoutChatStatus = ChatStatusBinding(root.findViewById(R.id.layoutChatStatus))
    val layoutChatIntro = ChatIntroBinding(root.findViewById(R.id.layoutChatIntro))
    val llLiveSessionChatParent: View = root.findViewById(R.id.llLiveSessionChatParent)
    val clHeader: View = root.findViewById(R.id.clHeader)
    val tvOptionMenuName: TextView = root.findViewById(R.id.tvOptionMenuName)
    val btnCollapseChat: View = root.findViewById(R.id.btnCollapseChat)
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
    val icClosePinnedMessage: View = root.findViewById(R.id.icClosePinnedMessage)
    val llLiveClassEmpty: View = root.findViewById(R.id.llLiveClassEmpty)
    val llLiveClassFirstEmptyCase: View = root.findViewById(R.id.llLiveClassFirstEmptyCase)
    val rvChat: RecyclerView = root.findViewById(R.id.rvChat)
    val flFabNCount: View = root.findViewById(R.id.flFabNCount)
    val fabScrollDown: View = root.findViewById(R.id.fabScrollDown)
    val tvUnreadCount: TextView = root.findViewById(R.id.tvUnreadCount)

    private var dirty = true

    var chatViewModel: ChatViewModel? = null

    /** The pinned message and its time, shown in the pinned box. */
    var pinnedMessage: String? = null
        set(value) {
            field = value
            rebind()
        }
    var pinnedTime: String? = null
        set(value) {
            field = value
            rebind()
        }

    private fun rebind() {
        dirty = true
        executePendingBindings()
    }

    override fun executeBindings() {
        dirty = false
        tvPinnedMessage.text = pinnedMessage
        tvTimeStamp.text = pinnedTime
    }

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun invalidateAll() = rebind()

    override fun hasPendingBindings() = dirty
}
