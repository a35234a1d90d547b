/*
 * Shows a course's details inside a live class, reading everything from the view model owned by
 * the host activity. onCreateView inflates the binding and wires the close and buy buttons.
 * onViewCreated then subscribes to course-detail and banner-visibility updates tied to the view
 * lifecycle, so they stop when the view goes away. onDestroyView drops the binding.
 */
package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.liveclass.viewmodel.HMSLiveViewModel
import app.onlinepay.ViewUtils
import app.ui.binding.LiveCourseBinding
import co.valmera.app.R
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import com.bumptech.glide.Glide

class LiveCourseFragment : Fragment() {

    /**
     * Resolved lazily because requireActivity throws before the fragment is attached; the cast
     * fails at first use if the host is not HMSLiveClassActivity.
     */
    private val viewModel: HMSLiveViewModel by lazy {
        (requireActivity() as HMSLiveClassActivity).getViewModel()
    }

    private var _binding: LiveCourseBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!

    private fun setClickListeners() {
        binding.closeButton.setOnClickListener {
            viewModel.trackEvent("@@TrialCourseLiveClass")
            // The isAdded check skips the view model call once the fragment has left its activity.
            if (isAdded) viewModel.setStudentMicMuted(false)
        }
        // Posts whatever courseDetails holds at click time, which may be null if no details have
        // arrived yet.
        binding.buyButton.setOnClickListener { viewModel.buyClickLive.postValue(viewModel.courseDetails) }
    }

    private fun observeBannerVisibility() {
        viewModel.bannerHiddenLive.observe(viewLifecycleOwner, {
            // Banner changes are ignored entirely once the course is purchased, leaving the layout
            // as it was.
            if (isAdded && !viewModel.isPurchased) {
                if (it) {
                    binding.closeButton.visibility = View.GONE
                    binding.headerView.visibility = View.GONE
                    binding.headerDivider.visibility = View.GONE
                    // Clears the rounded drawable first so the plain white color below is not
                    // drawn on top of it.
                    binding.contentLayout.setBackgroundResource(0)
                    binding.contentLayout.setBackgroundColor(resources.getColor(R.color.white))
                } else {
                    binding.closeButton.visibility = View.VISIBLE
                    binding.headerView.visibility = View.VISIBLE
                    binding.headerDivider.visibility = View.VISIBLE
                    // Restores the rounded-corner drawable that the hidden state removed.
                    binding.contentLayout.setBackgroundResource(R.drawable.less_rounded_corners)
                }
            }
        })
    }

    private fun observeCourseDetails() {
        viewModel.courseDetailsLive.observe(viewLifecycleOwner, { res ->
            viewModel.course = res.data.course
            // Every field is read through safe calls, so a missing section leaves the text or
            // image empty rather than crashing.
            binding.tvCourseName.text = viewModel.courseDetails?.details?.name
            binding.tvCourseDescription.text = viewModel.courseDetails?.details?.description
            // The placeholder is shown while the image loads.
            Glide.with(this).load(viewModel.courseDetails?.details?.imageUrl).placeholder(R.drawable.ic_default_placeholder_course).into(binding.ivCourseImage)
            Glide.with(this).load(viewModel.courseDetails?.durationText?.iconUrl).into(binding.ivDurationIcon)
            binding.tvDurationHeading.text = viewModel.courseDetails?.durationText?.heading
            binding.tvDurationSubHeading.text = viewModel.courseDetails?.durationText?.subHeading
            Glide.with(this).load(viewModel.courseDetails?.resourseDataText?.iconUrl).placeholder(R.drawable.ic_default_placeholder_course).into(binding.ivResourceIcon)
            binding.tvResourceHeading.text = viewModel.courseDetails?.resourseDataText?.heading
            binding.tvResourceSubHeading.text = viewModel.courseDetails?.resourseDataText?.subHeading

            // The offer section is only shown when the course carries a coupon emblem
            if (viewModel.courseDetails?.metaData?.couponEmblem != null) {
                Glide.with(this).load(viewModel.courseDetails?.metaData?.couponEmblem?.iconUrl).into(binding.ivCouponIcon)
                binding.tvCouponText.text = viewModel.courseDetails?.metaData?.couponEmblem?.text
                ViewUtils.show(binding.offerGroup)
            } else ViewUtils.hide(binding.offerGroup)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeCourseDetails()
        observeBannerVisibility()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LiveCourseBinding.inflate(inflater, container, false)
        setClickListeners()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments; all data comes from the shared view model.
         */
        fun newInstance() = LiveCourseFragment()
    }
}
