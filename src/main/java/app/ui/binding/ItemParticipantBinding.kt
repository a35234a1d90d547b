package app.ui.binding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import co.valmera.app.R

/** A row of the 100ms people list (item_hms_liveclass_people_layout): name, picture, hand-raise and menu buttons. */
class ItemParticipantBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    val tvParticipantName: TextView = root.findViewById(R.id.tvParticipantName)
    val ivParticipantPic: ImageView = root.findViewById(R.id.ivParticipantPic)
    val tvParticipantInitials: TextView = root.findViewById(R.id.tvParticipantInitials)
    val tvAdminLabel: TextView = root.findViewById(R.id.tvAdminLabel)
    val ivMenuOptions: ImageView = root.findViewById(R.id.ivMenuOptions)
    val ivBlockedStatus: ImageView = root.findViewById(R.id.ivBlockedStatus)
    val flMicBackground: View = root.findViewById(R.id.flMicBackground)
    val ivStudentsActivitySymbol: ImageView = root.findViewById(R.id.ivStudentsActivitySymbol)
    val ivHandRaiseAcceptReject: ImageView = root.findViewById(R.id.ivHandRaiseAcceptReject)
    val ivHandRaiseReject: ImageView = root.findViewById(R.id.ivHandRaiseReject)

    var name: String? = null
        set(value) {
            field = value
            tvParticipantName.text = value
        }

    var participantImage: Int = 0

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
