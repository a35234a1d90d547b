package app.ui.binding

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import app.liveclass.viewmodel.LiveSettingsViewModel
import co.valmera.app.R
import widgets.ProgressDots

/** The views of settings_fragment (the tutor's live-class settings panel). */
class SettingsFragmentBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val switchRepliesChat: CompoundButton = root.findViewById(R.id.switchRepliesChat)
    val tvChatDescription: TextView = root.findViewById(R.id.tvChatDescription)
    val switchHandRaiseSound: CompoundButton = root.findViewById(R.id.switchHandRaiseSound)
    val tvPrivateChat: TextView = root.findViewById(R.id.tvPrivateChat)
    val tvPrivateChatDescription: TextView = root.findViewById(R.id.tvPrivateChatDescription)
    val switchPrivateChat: CompoundButton = root.findViewById(R.id.switchPrivateChat)
    val viewBorder: View = root.findViewById(R.id.viewBorder)
    val groupRaiseHandRequest: View = root.findViewById(R.id.groupRaiseHandRequest)
    val tvHandRaiseRequest: TextView = root.findViewById(R.id.tvHandRaiseRequest)
    val switchHandRaiseRequest: CompoundButton = root.findViewById(R.id.switchHandRaiseRequest)
    val viewBorder1: View = root.findViewById(R.id.viewBorder1)
    val tvNotificationSound: TextView = root.findViewById(R.id.tvNotificationSound)
    val tvHandRaiseNotificationDescription: TextView = root.findViewById(R.id.tvHandRaiseNotificationDescription)
    val switchNotificationSound: CompoundButton = root.findViewById(R.id.switchNotificationSound)
    val ivVideoAudioExpand: ImageView = root.findViewById(R.id.ivVideoAudioExpand)
    val grpVideoAudio: View = root.findViewById(R.id.grpVideoAudio)
    val spinnerCamera: Spinner = root.findViewById(R.id.spinnerCamera)
    val spinnerMic: Spinner = root.findViewById(R.id.spinnerMic)
    val progressDots: ProgressDots = root.findViewById(R.id.progressDots)
    val btnUpdateSettings: View = root.findViewById(R.id.btnUpdateSettings)

    var boundViewModel: LiveSettingsViewModel? = null
        private set

    fun setViewModel(viewModel: LiveSettingsViewModel?) {
        boundViewModel = viewModel
    }

    override fun executeBindings() {}

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false
}
