/*
 * Shows live-session media statistics in a dialog, taken from the LiveSessionViewModel shared with
 * the host activity. onCreate gets the view model, onCreateView styles the dialog window and
 * inflates the binding, and then observeViewModel sets up the close button and observes
 * studentStatsObservable. Each HMSStudentStats it emits is drawn by one of two render methods,
 * chosen from the isTutor, isAudienceLimited and isHybridOrWaiting flags. Each label/value row is
 * shown only when its field passes ViewUtils.isNotEmpty and is hidden otherwise. Both the close
 * button and onDismiss post true to statusObservable.
 */
package telberel

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import viewmodel.LiveSessionViewModel
import app.onlinepay.ViewUtils
import app.ui.binding.StatsForNerdsBinding
import co.valmera.app.R
import co.valmera.app.data.model.hms.HMSStudentStats
import co.valmera.app.utils.AppLogger
import android.content.DialogInterface

class StatsForNerdsFragment2 : DialogFragment() {
    /**
     * Set in onCreateView and read with !! everywhere, so any method that touches it must run only
     * after onCreateView.
     */
    private var binding: StatsForNerdsBinding? = null
    /**
     * Set in onCreate and later read by observeViewModel, both render methods and onDismiss;
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var mLiveSessionViewModel: LiveSessionViewModel

    companion object {
        /**
         * Takes no arguments and puts nothing in the fragment's arguments bundle.
         */
        fun newInstance(): StatsForNerdsFragment2 {
            return StatsForNerdsFragment2()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the provider to requireActivity() gives this dialog the same view model instance
        // as its host activity, so stats posted there reach this observer.
        mLiveSessionViewModel = ViewModelProvider(requireActivity())[LiveSessionViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every ?. chain here skips its step when the fragment has no dialog.
        dialog?.window?.setGravity(Gravity.TOP or Gravity.START);
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The attributes object is edited and then assigned back below; that reassignment is what
        // applies the new width and softInputMode to the window.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        dialog?.window?.attributes = params
        // attachToRoot is false because the DialogFragment adds the returned root view itself.
        binding = StatsForNerdsBinding.inflate(inflater, container, false)

        // This must come after the binding is inflated, because observeViewModel dereferences
        // binding with !!.
        observeViewModel()
        return binding!!.root
    }

    private fun observeViewModel() {
        binding!!.btnClose.setOnClickListener {
            // dismiss() below also triggers onDismiss, which posts true again.
            mLiveSessionViewModel.statusObservable.postValue(true)
            dismiss()
        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // LiveData also delivers its latest value to a new observer, so a reopened dialog fills in
        // at once.
        mLiveSessionViewModel.studentStatsObservable.observe(viewLifecycleOwner) {
            // Tutors always get the WebRTC view. Non-tutors get it when either flag is set, and
            // the HLS view otherwise; for example, isTutor=false, isAudienceLimited=false and
            // isHybridOrWaiting=true leads to showWebRtcStats.
            if (mLiveSessionViewModel.isTutor) {
                showWebRtcStats(it)
            } else {
                if (mLiveSessionViewModel.isAudienceLimited || mLiveSessionViewModel.isHybridOrWaiting)
                    showWebRtcStats(it)
                else
                    showHlsStats(it)
            }
        }
    }

    /**
     * Fills width, height and fps. Dropped frames go in the shared downlink row and the single
     * bitrate goes in the audio-bitrate row. The jitter, packet-loss and video-bitrate rows are
     * always hidden.
     */
    private fun showHlsStats(it: HMSStudentStats) {
        AppLogger.d("StatsForNerdsFragment", "showHlsStats: ")
        if (ViewUtils.isNotEmpty(it.video_width)) {
            ViewUtils.show(binding!!.tvWidth)
            // A video_width of "1280" is shown as "1280 px".
            binding!!.tvWidthValue.text = "${it.video_width} px"
            ViewUtils.show(binding!!.tvWidthValue)
        } else {
            ViewUtils.hide(binding!!.tvWidth)
            ViewUtils.hide(binding!!.tvWidthValue)
        }

        if (ViewUtils.isNotEmpty(it.video_height)) {
            ViewUtils.show(binding!!.tvHeight)
            binding!!.tvHeightValue.text = "${it.video_height} px"
            ViewUtils.show(binding!!.tvHeightValue)
        } else {
            ViewUtils.hide(binding!!.tvHeight)
            ViewUtils.hide(binding!!.tvHeightValue)
        }

        if (ViewUtils.isNotEmpty(it.frame_rate)) {
            ViewUtils.show(binding!!.tvFps)
            binding!!.tvFPSValue.text = "${it.frame_rate} fps"
            ViewUtils.show(binding!!.tvFPSValue)
        } else {
            ViewUtils.hide(binding!!.tvFps)
            ViewUtils.hide(binding!!.tvFPSValue)
        }

        if (ViewUtils.isNotEmpty(it.dropped_frames)) {
            // The downlink row is shared between modes, and its label is rewritten on each render:
            // frame drops here, packets lost in the WebRTC tutor path.
            binding!!.tvDownLink.text = getString(R.string.frame_drops)
            ViewUtils.show(binding!!.tvDownLink)
            binding!!.tvDownLinkValue.text = it.dropped_frames
            ViewUtils.show(binding!!.tvDownLinkValue)
        } else {
            ViewUtils.hide(binding!!.tvDownLink)
            ViewUtils.hide(binding!!.tvDownLinkValue)
        }

        // These rows have no HLS counterpart, so they are hidden on every emission; otherwise
        // values left by an earlier WebRTC render would stay visible.
        ViewUtils.hide(binding!!.tvPacketsLostV)
        ViewUtils.hide(binding!!.tvPacketsLostA)
        ViewUtils.hide(binding!!.tvPacketsLostAValue)
        ViewUtils.hide(binding!!.tvPacketsLostVValue)
        ViewUtils.hide(binding!!.tvJitterV)
        ViewUtils.hide(binding!!.tvJitterA)
        ViewUtils.hide(binding!!.tvJitterVValue)
        ViewUtils.hide(binding!!.tvJitterAValue)
        ViewUtils.hide(binding!!.tvBitrateV)
        ViewUtils.hide(binding!!.tvBitrateVValue)

        if (ViewUtils.isNotEmpty(it.bitrate)) {
            // The audio-bitrate row is relabelled with the generic bitrate string and shows the
            // HLS bitrate in Kbps; for example, "800" becomes "800 Kbps".
            binding!!.tvBitrateA.text = getString(R.string.bitrate)
            ViewUtils.show(binding!!.tvBitrateA)
            binding!!.tvBitrateAValue.text = "${it.bitrate} Kbps"
            ViewUtils.show(binding!!.tvBitrateAValue)
        } else {
            ViewUtils.hide(binding!!.tvBitrateA)
            ViewUtils.hide(binding!!.tvBitrateAValue)
        }
    }

    /**
     * Fills width, height and fps, then separate video and audio bitrates in Kb/s. Tutors then see
     * packetsLost in the downlink row, while non-tutors see per-track jitter and packet loss.
     */
    private fun showWebRtcStats(it: HMSStudentStats) {
        AppLogger.d("StatsForNerdsFragment", "showWebRtcStats: ")
        if (ViewUtils.isNotEmpty(it.video_width)) {
            ViewUtils.show(binding!!.tvWidth)
            binding!!.tvWidthValue.text = "${it.video_width} px"
            ViewUtils.show(binding!!.tvWidthValue)
        } else {
            ViewUtils.hide(binding!!.tvWidth)
            ViewUtils.hide(binding!!.tvWidthValue)
        }

        if (ViewUtils.isNotEmpty(it.video_height)) {
            ViewUtils.show(binding!!.tvHeight)
            binding!!.tvHeightValue.text = "${it.video_height} px"
            ViewUtils.show(binding!!.tvHeightValue)
        } else {
            ViewUtils.hide(binding!!.tvHeight)
            ViewUtils.hide(binding!!.tvHeightValue)
        }

        if (ViewUtils.isNotEmpty(it.frame_rate)) {
            ViewUtils.show(binding!!.tvFps)
            binding!!.tvFPSValue.text = "${it.frame_rate} fps"
            ViewUtils.show(binding!!.tvFPSValue)
        } else {
            ViewUtils.hide(binding!!.tvFps)
            ViewUtils.hide(binding!!.tvFPSValue)
        }
        if (ViewUtils.isNotEmpty(it.bitrateV)) {
                ViewUtils.show(binding!!.tvBitrateV)
                // A bitrateV of "450" is shown as "450 Kb/s".
                binding!!.tvBitrateVValue.text = "${it.bitrateV} Kb/s"
                ViewUtils.show(binding!!.tvBitrateVValue)
        } else {
            ViewUtils.hide(binding!!.tvBitrateV)
            ViewUtils.hide(binding!!.tvBitrateVValue)
        }

        if (ViewUtils.isNotEmpty(it.bitrateA)) {
            ViewUtils.show(binding!!.tvBitrateA)
            binding!!.tvBitrateAValue.text = "${it.bitrateA} Kb/s"
            ViewUtils.show(binding!!.tvBitrateAValue)
        } else {
            ViewUtils.hide(binding!!.tvBitrateA)
            ViewUtils.hide(binding!!.tvBitrateAValue)
        }

        // Only the tutor path touches the downlink row here; for non-tutors its text and
        // visibility stay as the previous render left them.
        if (mLiveSessionViewModel.isTutor) {
            if (ViewUtils.isNotEmpty(it.packetsLost)) {
                binding!!.tvDownLink.text = getString(R.string.packets_lost)
                ViewUtils.show(binding!!.tvDownLink)
                binding!!.tvDownLinkValue.text = it.packetsLost
                ViewUtils.show(binding!!.tvDownLinkValue)
            } else {
                ViewUtils.hide(binding!!.tvDownLink)
                ViewUtils.hide(binding!!.tvDownLinkValue)
            }
        }

        if (!mLiveSessionViewModel.isTutor) {
            // The exact string "0" is treated like an empty value and hides the row. The
            // comparison is textual, so "0.0" would still be shown.
            if (ViewUtils.isNotEmpty(it.jitterV) && it.jitterV != "0") {
                ViewUtils.show(binding!!.tvJitterV)
                binding!!.tvJitterVValue.text = it.jitterV
                ViewUtils.show(binding!!.tvJitterVValue)
            } else {
                ViewUtils.hide(binding!!.tvJitterV)
                ViewUtils.hide(binding!!.tvJitterVValue)
            }

            if (ViewUtils.isNotEmpty(it.jitterA) && it.jitterA != "0") {
                ViewUtils.show(binding!!.tvJitterA)
                binding!!.tvJitterAValue.text = it.jitterA
                ViewUtils.show(binding!!.tvJitterAValue)
            } else {
                ViewUtils.hide(binding!!.tvJitterA)
                ViewUtils.hide(binding!!.tvJitterAValue)
            }

            if (ViewUtils.isNotEmpty(it.packetsLostV) && it.packetsLostV != "0") {
                ViewUtils.show(binding!!.tvPacketsLostV)
                binding!!.tvPacketsLostVValue.text = it.packetsLostV
                ViewUtils.show(binding!!.tvPacketsLostVValue)
            } else {
                ViewUtils.hide(binding!!.tvPacketsLostV)
                ViewUtils.hide(binding!!.tvPacketsLostVValue)
            }

            if (ViewUtils.isNotEmpty(it.packetsLostA) && it.packetsLostA != "0") {
                ViewUtils.show(binding!!.tvPacketsLostA)
                binding!!.tvPacketsLostAValue.text = it.packetsLostA
                ViewUtils.show(binding!!.tvPacketsLostAValue)
            } else {
                ViewUtils.hide(binding!!.tvPacketsLostA)
                ViewUtils.hide(binding!!.tvPacketsLostAValue)
            }
        } else {
            // Tutors never see jitter or per-track packet loss, so these rows are hidden on every
            // tutor render.
            ViewUtils.hide(binding!!.tvJitterV)
            ViewUtils.hide(binding!!.tvJitterA)
            ViewUtils.hide(binding!!.tvJitterVValue)
            ViewUtils.hide(binding!!.tvJitterAValue)
            ViewUtils.hide(binding!!.tvPacketsLostV)
            ViewUtils.hide(binding!!.tvPacketsLostA)
            ViewUtils.hide(binding!!.tvPacketsLostAValue)
            ViewUtils.hide(binding!!.tvPacketsLostVValue)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs on every dismissal, including a back press or a touch outside the dialog, not
        // only the close button; the post happens before the superclass handles the dismissal.
        mLiveSessionViewModel.statusObservable.postValue(true)
        super.onDismiss(dialog)
    }
}
