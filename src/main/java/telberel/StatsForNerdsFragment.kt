/*
 * Shows a floating statistics panel at the top-start corner for the live class, fed by the student
 * stats LiveData of the activity's HMSLiveViewModel. onCreateView styles the dialog window,
 * inflates the binding and wires the observers. On each stats update, the WebRTC layout is chosen
 * if any of three view-model flags is set; otherwise the HLS layout is used. Both layouts share
 * the same rows, relabelling and hiding them as needed. The close button and onDismiss both post
 * true to the view model's stats-dismissed LiveData.
 */
package telberel

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.ui.binding.StatsForNerdsBinding
import co.valmera.app.R
import co.valmera.app.data.model.hms.HMSStudentStats
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import co.valmera.app.utils.AppLogger
import extensions.hasValue
import extensions.hide
import extensions.show
import app.liveclass.viewmodel.HMSLiveViewModel

class StatsForNerdsFragment : DialogFragment() {

    companion object {

        fun newInstance(): StatsForNerdsFragment {
            return StatsForNerdsFragment()
        }
    }

    /**
     * Requires the host activity to be an HMSLiveClassActivity; otherwise the cast throws on first
     * access, which happens in setupObservers.
     */
    private val viewModel: HMSLiveViewModel by lazy {
        (activity as HMSLiveClassActivity).getViewModel()
    }
    /**
     * Set in onCreateView and never cleared in this class.
     */
    private var binding: StatsForNerdsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The window is styled before inflation: transparent background, top-start gravity, and
        // width wrapping the content.
        getDialog()?.getWindow()?.setGravity(Gravity.TOP or Gravity.START)
        getDialog()?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The attributes are read, edited and then written back with setAttributes, so the width
        // and soft-input changes take effect.
        val wlmp: WindowManager.LayoutParams? = getDialog()?.getWindow()?.getAttributes()
        wlmp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        wlmp?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE

        getDialog()?.getWindow()?.setAttributes(wlmp)

        binding = StatsForNerdsBinding.inflate(inflater, container, false)

        setupObservers()

        return binding!!.root
    }

    private fun setupObservers() {
        getBinding().btnClose.setOnClickListener {
            viewModel.getOnStatsDismissed().postValue(true)
            dismiss()
        }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // binding!! calls in the show methods only run while it exists.
        viewModel.getStudentStats().observe(viewLifecycleOwner) {
            // Any of the three flags selects the WebRTC layout; the compact flag is checked again
            // inside showWebRtcStats to pick a shorter variant.
            when {
                viewModel.isCompactWebRtcStats() -> showWebRtcStats(it)
                viewModel.isWebRtcSession() -> showWebRtcStats(it)
                viewModel.isWebRtcStatsEnabled() -> showWebRtcStats(it)
                else -> showHlsStats(it)
            }
        }
    }

    /**
     * A field is shown with its unit only when hasValue accepts it; for example, a video_width of
     * 1280 shows as "1280 px", and otherwise as "NA". When there is no frame rate, the FPS row is
     * hidden. The downlink row is relabelled as frame drops, the audio bitrate row becomes the
     * single bitrate row, and the per-track jitter, packet-loss and video bitrate rows are hidden.
     */
    fun showHlsStats(stats: HMSStudentStats) {
        AppLogger.d("StatsForNerdsFragment", "showHlsStats: ")
        getBinding().tvWidthValue.text = if(hasValue(stats.video_width)) "${stats.video_width} px" else "NA"
        getBinding().tvHeightValue.text = if(hasValue(stats.video_height)) "${stats.video_height} px" else "NA"
        if(hasValue(stats.frame_rate)){
            getBinding().tvFPSValue.text = "${stats.frame_rate} fps"
            show(getBinding().tvFPSValue)
            show(getBinding().tvFps)
        }else{
            hide(getBinding().tvFPSValue)
            hide(getBinding().tvFps)
        }
        getBinding().tvDownLink.text = getString(R.string.frame_drops)
        getBinding().tvDownLinkValue.text = stats.dropped_frames
        hide(getBinding().tvPacketsLostV);hide(getBinding().tvPacketsLostA);hide(getBinding().tvPacketsLostAValue);hide(getBinding().tvPacketsLostVValue)
        hide(getBinding().tvJitterV); hide(getBinding().tvJitterA);hide(getBinding().tvJitterVValue);hide(getBinding().tvJitterAValue);hide(getBinding().tvBitrateV);hide(getBinding().tvBitrateVValue)
        getBinding().tvBitrateA.text = getString(R.string.bitrate)
        getBinding().tvBitrateAValue.text = "${stats.bitrate} Kbps"
    }

    /**
     * Unlike the HLS layout, the FPS row stays visible and falls back to "NA". The video bitrate
     * row, which the HLS layout hides, is shown again.
     */
    fun showWebRtcStats(stats: HMSStudentStats) {
        AppLogger.d("StatsForNerdsFragment", "showWebRtcStats: ")
        getBinding().tvBitrateVValue.text = "${stats.bitrateV} Kb/s"
        getBinding().tvBitrateAValue.text = "${stats.bitrateA} Kb/s"
        getBinding().tvDownLinkValue.text = stats.packetsLost

        getBinding().tvWidthValue.text = if(hasValue(stats.video_width)) "${stats.video_width} px" else "NA"
        getBinding().tvHeightValue.text = if(hasValue(stats.video_height)) "${stats.video_height} px" else "NA"
        getBinding().tvFPSValue.text = if(hasValue(stats.frame_rate)) "${stats.frame_rate} fps" else "NA"
        show(getBinding().tvFPSValue); show(getBinding().tvFps)
        show(getBinding().tvBitrateV); show(getBinding().tvBitrateVValue)
        getBinding().tvJitterVValue.text = stats.jitterV.toString()
        getBinding().tvJitterAValue.text = stats.jitterA.toString()
        getBinding().tvDownLink.text = getString(R.string.packets_lost)
        getBinding().tvDownLinkValue.text = stats.packetsLost.toString()
        getBinding().tvPacketsLostAValue.text = stats.packetsLostA.toString()
        getBinding().tvPacketsLostVValue.text = stats.packetsLostV.toString()

        // The compact variant hides the per-track jitter and packet-loss rows and keeps the total
        // packets-lost row. The full variant does the reverse.
        if(viewModel.isCompactWebRtcStats()){
            hide(getBinding().tvJitterV); hide(getBinding().tvJitterA);hide(getBinding().tvJitterVValue);hide(getBinding().tvJitterAValue);
            hide(getBinding().tvPacketsLostV);hide(getBinding().tvPacketsLostA);hide(getBinding().tvPacketsLostAValue);hide(getBinding().tvPacketsLostVValue)
        }else{
            show(getBinding().tvJitterV); show(getBinding().tvJitterA);show(getBinding().tvJitterVValue);show(getBinding().tvJitterAValue);
            show(getBinding().tvPacketsLostV);show(getBinding().tvPacketsLostA);show(getBinding().tvPacketsLostAValue);show(getBinding().tvPacketsLostVValue)
            hide(getBinding().tvDownLink); hide(getBinding().tvDownLinkValue)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Posts before calling super, so the view model is notified on every dismissal, including the
     * one triggered by the close button.
     */
    override fun onDismiss(dialog: DialogInterface) {
        viewModel.getOnStatsDismissed().postValue(true)
        super.onDismiss(dialog)
    }

    /**
     * Throws a NullPointerException if called before onCreateView has set the binding.
     */
    fun getBinding() = binding!!
}
