package app.provider

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Shows a list of options in a bottom sheet; a tapped option goes to the listener, and the sheet closes. */
class BottomSheet(private val fragmentManager: FragmentManager, private val listener: BottomSheetItemListener) {

    fun show(items: ArrayList<MyBottomSheetDTO>, tag: String?) {
        OptionsSheet().also {
            it.items = items
            it.onPicked = { item -> listener.onBottomSheetItemClicked(item, tag) }
        }.show(fragmentManager, tag)
    }

    class OptionsSheet : BottomSheetDialogFragment() {

        var items: List<MyBottomSheetDTO> = emptyList()
        var onPicked: (MyBottomSheetDTO) -> Unit = {}

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
            // A sheet rebuilt by the system has no options to show.
            if (savedInstanceState != null) dismissAllowingStateLoss()
            items.forEach { item ->
                list.addView(TextView(requireContext()).apply {
                    text = item.title
                    setCompoundDrawablesWithIntrinsicBounds(item.iconRes ?: 0, 0, 0, 0)
                    compoundDrawablePadding = 24
                    setPadding(48, 36, 48, 36)
                    setOnClickListener {
                        dismiss()
                        onPicked(item)
                    }
                })
            }
            return list
        }
    }
}
