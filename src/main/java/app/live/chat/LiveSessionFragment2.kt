/*
 * Shows a live course's name, description, images, duration, resource and coupon details from a
 * view model shared across the activity, and switches the header and background when the layout
 * visibility flag changes. Calls must run in lifecycle order: onCreate gets the view model,
 * onCreateView inflates the binding and attaches click handlers, and onViewCreated starts
 * observers tied to the view's lifecycle. Button taps write back to the same view model, and the
 * enroll tap forwards the course details saved by the last join response.
 */
package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import liveclass.LiveSessionViewModel
import app.onlinepay.ViewUtils
import app.ui.binding.LiveCourseBinding
import co.valmera.app.R
import com.bumptech.glide.Glide

class LiveSessionFragment2 : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var _binding: LiveCourseBinding? = null
    /**
     * Scoped to the activity, so every caller asking the same activity's provider gets this same
     * instance and its state.
     */
    private lateinit var mLiveSessionViewModel : LiveSessionViewModel

    companion object Factory {
        fun create(): LiveSessionFragment2 = LiveSessionFragment2()
    }

    private fun observeCourseDetails() {
        // Each emission overwrites courseDetails on the view model, which onEnrollClicked later
        // reads; using viewLifecycleOwner stops delivery once the view is destroyed.
        mLiveSessionViewModel.joinResponseLive.observe(viewLifecycleOwner) {
            mLiveSessionViewModel.courseDetails = it.data.course
            binding.tvCourseName.text = mLiveSessionViewModel.courseDetails?.details?.name

            binding.tvCourseDescription.text = mLiveSessionViewModel.courseDetails?.details?.description
            Glide.with(this)
                .load(mLiveSessionViewModel.courseDetails?.details?.imageUrl)
                .placeholder(R.drawable.ic_default_placeholder_course)
                .into(binding.ivCourseImage)

            Glide.with(this)
                .load(mLiveSessionViewModel.courseDetails?.durationText?.iconUrl)
                .into(binding.ivDurationIcon)

            binding.tvDurationHeading.text = mLiveSessionViewModel.courseDetails?.durationText?.heading
            binding.tvDurationSubHeading.text = mLiveSessionViewModel.courseDetails?.durationText?.subHeading

            Glide.with(this)
                .load(mLiveSessionViewModel.courseDetails?.resourseDataText?.iconUrl)
                .placeholder(R.drawable.ic_default_placeholder_course)
                .into(binding.ivResourceIcon)

            binding.tvResourceHeading.text = mLiveSessionViewModel.courseDetails?.resourseDataText?.heading
            binding.tvResourceSubHeading.text = mLiveSessionViewModel.courseDetails?.resourseDataText?.subHeading

            // A later response without an emblem hides an offer group shown by an earlier one,
            // because the else branch runs on every emission.
            val emblem = mLiveSessionViewModel.courseDetails?.metaData?.couponEmblem
            emblem?.let { emm ->
                emm.apply {
                    Glide.with(this@LiveSessionFragment2)
                        .load(this.iconUrl)
                        .into(binding.ivCouponIcon)
                    binding.tvCouponText.text = this.text
                    binding.offerGroup.visibility = View.VISIBLE
                }
            } ?: run{
                ViewUtils.hide(binding.offerGroup)
            }

        }
    }

    private fun bindClickListeners(){
        binding.closeButton.setOnClickListener {
            onTrialCourseClicked(it)
        }

        binding.buyButton.setOnClickListener {
            onEnrollClicked(it)
        }
    }

    private fun onTrialCourseClicked(view: View) {
        // Sets the tag on every tap, but turns the mic off only while the fragment is still
        // attached.
        mLiveSessionViewModel.setActiveTag("@@TrialCourseLiveClass")

        if(isAdded){
            mLiveSessionViewModel.setMicOn(false)
        }
    }

    private fun onEnrollClicked(view: View) {
        // postValue hands the value to observers later on the main thread; it is null if no join
        // response has arrived yet.
        mLiveSessionViewModel.leaderboardObservable.postValue(mLiveSessionViewModel.courseDetails)
    }

    private fun observeLayoutVisibility() {
        mLiveSessionViewModel.layoutVisibilityLive.observe(viewLifecycleOwner) {
            if(isAdded) {
                // Tutors keep their layout as it is; only other users see it change.
                if (!mLiveSessionViewModel.isTutor) {
                    if (it!!) {
                        binding.closeButton.visibility = View.GONE
                        binding.headerView.visibility = View.GONE
                        binding.headerDivider.visibility = View.GONE
                        // Clears the rounded drawable first, then paints a flat white background;
                        // the false branch puts the drawable back.
                        binding.contentLayout.setBackgroundResource(0)
                        binding.contentLayout.setBackgroundColor(resources.getColor(R.color.white))
                    } else {
                        binding.closeButton.visibility = View.VISIBLE
                        binding.headerView.visibility = View.VISIBLE
                        binding.headerDivider.visibility = View.VISIBLE
                        binding.contentLayout.setBackgroundResource(R.drawable.less_rounded_corners)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Started here rather than in onCreate because viewLifecycleOwner only exists once the
        // view does.
        observeCourseDetails()
        observeLayoutVisibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; the binding getter throws after this until the view is created
        // again.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LiveCourseBinding.inflate(inflater, container, false)
        // Attached here because the binding was created on the line above.
        bindClickListeners()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onCreateView, so the view model is set before any listener or
        // observer uses it.
        mLiveSessionViewModel = ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }
}
