/*
 * Bottom sheet that shows a lock message, with a start time and an optional end time formatted by
 * DateFormatter, and a back button that dismisses it. The times arrive only through the
 * constructor, so a sheet restored from saved state has none and dismisses itself at once. The
 * binding exists only from onCreateView until onDestroyView.
 */
package app.pelmevio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.PelmeVioBinding
import co.valmera.app.R
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.utils.DateFormatter

/** A sheet that the system rebuilds has no times, and closes. */
class PelmeVioFragment(private val startTime: Long? = null, private val endTime: Long? = null) : BaseBottomSheetFragment() {

    private var binding: PelmeVioBinding? = null
    val getBinding: PelmeVioBinding get() = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PelmeVioBinding.inflate(inflater, container, false)
        // dismissAllowingStateLoss avoids an exception when state has already been saved. The view
        // is still built and returned.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setupLockMessage()
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setupLockMessage() {
        getBinding.btnBack.setOnClickListener { onBackClick(it) }
        // With no start time, tvTime keeps its layout text. The end time is shown only together
        // with a start time.
        startTime?.let {
            if (endTime != null) {
                getBinding.tvTime.text = getString(R.string.content_lock_time, DateFormatter.formatDateTime(startTime), DateFormatter.formatDateTime(endTime))
            } else {
                getBinding.tvTime.text = getString(R.string.content_lock_only_start_time, DateFormatter.formatDateTime(startTime))
            }
        }
    }

    fun onBackClick(view: View) {
        dismissSheet()
    }
}
