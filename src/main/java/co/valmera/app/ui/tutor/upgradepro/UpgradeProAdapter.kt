package co.valmera.app.ui.tutor.upgradepro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Tells a tutor whose premium plan has lapsed to upgrade to Pro for the feature asked for. */
class UpgradeProAdapter : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            setPadding(48, 48, 48, 48)
            setText(R.string.upgrade_to_pro_message)
        }

    companion object {
        const val TAG = "UpgradeProAdapter"
    }
}
