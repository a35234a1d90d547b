package app.ui.binding

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import co.valmera.app.R

/** Maps the 100ms live-class layouts to their bindings (the 100ms chat panel and the people rows). */
class HmsBinderMapper : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_hms_chat -> FragmentHmsChatBinding(component, view)
        R.layout.item_hms_liveclass_people_layout -> ItemParticipantBinding(component, view)
        else -> null
    }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
