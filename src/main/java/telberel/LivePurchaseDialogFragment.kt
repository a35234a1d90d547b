/*
 * Shows a full-screen course purchase popup during a live class and fills it from popups emitted
 * by the live view model. newInstance stores a session-over flag that onCreate reads back.
 * onCreateView styles the window, inflates the binding and calls setupListeners, which starts
 * collecting popups and wires the open-course and close buttons. Each non-null popup goes through
 * bindPopup, which fills the views and rewires the coupon and buy-now buttons with that popup's
 * deeplinks. Each button tracks an event with the current session id; every button except close
 * then calls the Callback and may navigate, while close dismisses.
 */
package telberel

import analytics.LiveEventTracker
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.cards.EmblemAdapter
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.createSessionRM.LivePurchasePopupModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.PriceFormatter
import app.ui.binding.DialogLivePurchasePopupBinding
import extensions.ViewUtils
import graphics.DrawableUtils
import kotlinx.coroutines.launch
import app.liveclass.viewmodel.HMSLiveViewModel
import numbers.NumberUtils

class LivePurchaseDialogFragment : DialogFragment() {
    /**
     * Resolved on first use by casting the host activity, so this dialog only works when shown
     * from HMSLiveClassActivity and after it is attached.
     */
    private val viewModel: HMSLiveViewModel by lazy {
        (requireActivity() as HMSLiveClassActivity).liveViewModel()
    }
    private var callback: Callback? = null

    private var deeplinkModel: DeeplinkModel? = null
    /**
     * Nullable because onCreate reads it through arguments?, which yields null when no arguments
     * were set; every check goes through ViewUtils.isTrue.
     */
    private var isSessionOver: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes, and the default is false.
        isSessionOver = arguments?.getBoolean("PARAM_IS_LIVE_SESSION_TIME_OVER", false)
    }

    interface Callback {
        fun onActionSelected()
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // isCancelable here is the fragment's property, not the window's, so a session-over
            // dialog cannot be dismissed by back press or outside taps.
            if (ViewUtils.isTrue(isSessionOver))
                isCancelable = false
        }
        // The attributes are changed and then assigned back so the window applies the full-screen
        // size and keyboard mode.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        params?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        dialog?.window?.attributes = params
        // _binding must be set before setupListeners runs, because the binding getter throws while
        // it is null.
        _binding = DialogLivePurchasePopupBinding.inflate(inflater, container, false)
        setupListeners()
        return binding.root
    }

    private fun setupListeners() {
        if (ViewUtils.isTrue(isSessionOver)) {
            ViewUtils.hide(binding.ivDialogClose)
        }
        // Bind the popup every time the view model emits a non-null one
        lifecycleScope.launch {
            // Collection runs in the fragment's lifecycleScope; null emissions are skipped, so the
            // last bound popup stays on screen.
            viewModel.livePurchasePopup().collect {
                if (it != null) {
                    bindPopup(it)
                }
            }
        }
        binding.btnOpenCourse.setOnClickListener {
            viewModel.eventTracker()?.track(
                LiveEventTracker.Event.OPEN_COURSE, viewModel.currentSessionId()
            )
            callback?.onActionSelected()
            // deeplinkModel is only set by bindPopup, so before any popup arrives a tap still
            // tracks and calls back but does not navigate.
            deeplinkModel?.let { DeeplinkNavigator.navigate(requireContext(), it, null) }
        }
        binding.ivDialogClose.setOnClickListener {
            viewModel.eventTracker()?.track(LiveEventTracker.Event.CLOSE, viewModel.currentSessionId())
            dismiss()
        }
    }

    private fun bindPopup(livePurchasePopup: LivePurchasePopupModel) {
        // A popup without a redirect deeplink keeps the one from an earlier popup.
        livePurchasePopup.redirectDeeplink?.let { deeplinkModel = it }
        livePurchasePopup.details?.let { courseDetail ->
            binding.tvCourseName.text = courseDetail.name
            if (ViewUtils.isNotEmpty(courseDetail.imageUrl)) ImageLoader.load(
                binding.ivCourseImage,
                courseDetail.imageUrl,
                DrawableUtils.getDrawable(requireContext(), R.drawable.course_placeholder)
            )
        }
        livePurchasePopup.durationText?.let {
            ViewUtils.show(binding.tvCourseDuration)
            binding.tvCourseDuration.text = it.heading
        }
        livePurchasePopup.resourseDataText?.let {
            ViewUtils.show(binding.tvCourseMaterial)
            binding.tvCourseMaterial.text = it.heading
        }
        livePurchasePopup.priceDetails?.let {
            // The discount is an amount taken off the price, so price 1000 and discount 250 show
            // 750 followed by "/-".
            val finalPrice = it.price - it.discount
            binding.tvCoursePrice.text = "%s/-".format(
                PriceFormatter.getInstance().format(NumberUtils.round(finalPrice).toString(), 0)
            )
            // Both labels are visible whenever discount is positive, but their texts are set below
            // only when price is positive too.
            binding.tvOriginalPrice.visibility = ViewUtils.toVisibility(it.discount > 0)
            binding.tvDiscountPercent.visibility = ViewUtils.toVisibility(it.discount > 0)

            // Requiring a positive price keeps the percentage division below from dividing by
            // zero.
            if (it.price > 0 && it.discount > 0) {
                binding.tvOriginalPrice.text = "%s/-".format(
                    PriceFormatter.getInstance().format(NumberUtils.round(it.price).toString(), 0)
                )
                val discountPercentage = it.discount / it.price
                binding.tvDiscountPercent.text =
                    "%s%s".format(NumberUtils.round(discountPercentage * 100).toString(), getString(R.string.percent_off))
            }
        }

        // A null or empty tag list leaves the recycler view's current layout manager and adapter
        // in place.
        livePurchasePopup.courseTagList?.let { courseTagList ->
            if (courseTagList.isNotEmpty()) {
                binding.rvCourseTags.layoutManager =
                    LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                binding.rvCourseTags.adapter =
                    EmblemAdapter(courseTagList, AppConstants.CardSection.COURSE_IMAGE_CAROUSEL_V2.value)
            }
        }

        // The offer views are only ever shown here, so a later popup without coupon text leaves
        // earlier offer views visible.
        if (ViewUtils.isNotEmpty(livePurchasePopup.couponText)) {
            ViewUtils.show(binding.tvCourseOffers)
            ViewUtils.show(binding.llExcitingOffers)
            binding.tvCouponText.text = livePurchasePopup.couponText
            // The listener captures this popup's couponDeeplink and is replaced whenever a later
            // popup has coupon text.
            binding.btnViewCoupon.setOnClickListener {
                viewModel.eventTracker()?.track(
                    LiveEventTracker.Event.VIEW_COUPON, viewModel.currentSessionId()
                )
                callback?.onActionSelected()
                livePurchasePopup.couponDeeplink?.let { it1 ->
                    DeeplinkNavigator.navigate(
                        requireContext(), it1, null
                    )
                }
            }
        }

        // Set only once a popup is bound, so before that the buy-now button has no listener.
        binding.btnBuyNow.setOnClickListener {
            viewModel.eventTracker()?.track(LiveEventTracker.Event.BUY_NOW, viewModel.currentSessionId())
            callback?.onActionSelected()
            livePurchasePopup.buyNowDeeplink?.let { it1 ->
                DeeplinkNavigator.navigate(
                    requireContext(), it1, null
                )
            }
        }
    }

    private var _binding: DialogLivePurchasePopupBinding? = null
    /**
     * Non-null access to _binding; it throws if used while _binding is null.
     */
    private val binding get() = _binding!!

    companion object {
        private val TAG: String = LivePurchaseDialogFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Stores the flag under the key onCreate reads; when it is true, the dialog cannot be
         * cancelled and its close icon is hidden.
         */
        fun newInstance(isLiveSessionTimeOver: Boolean): LivePurchaseDialogFragment {
            return LivePurchaseDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("PARAM_IS_LIVE_SESSION_TIME_OVER", isLiveSessionTimeOver)
                }
            }
        }
    }
}
