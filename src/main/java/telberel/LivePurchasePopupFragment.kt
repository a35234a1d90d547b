/*
 * Shows a live-session purchase offer as a full-window dialog, filled from the popup model that
 * the activity-scoped LiveSessionViewModel emits on popupStateFlow. newInstance stores the
 * time-over flag in the arguments, and onCreate reads it back. onCreateView sizes the window,
 * inflates the binding and starts observeAndBindClicks, which collects the flow and wires the
 * fixed buttons. Each non-null model goes through bindPopupData, which fills the views and rebinds
 * the coupon and buy-now buttons to that model. Every button logs a tracker action with the viewer
 * count text before acting.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import app.cards.EmblemAdapter
import liveclass.LiveSessionViewModel
import app.ui.binding.DialogLivePurchasePopupBinding
import extensions.hide
import extensions.isNotNullOrEmpty
import extensions.isTrue
import extensions.show
import extensions.toVisibility
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.createSessionRM.LivePurchasePopupModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.PriceFormatter
import tracking.LiveEventTracker
import kotlin.math.roundToInt

class LivePurchasePopupFragment : DialogFragment() {

    companion object {
        val TAG: String = LivePurchasePopupFragment::class.java.simpleName

        private const val PARAM_IS_LIVE_SESSION_TIME_OVER = "PARAM_IS_LIVE_SESSION_TIME_OVER"


        /**
         * The flag goes into the arguments Bundle so that it is restored when the system recreates
         * the fragment, and onCreate reads it from there.
         */
        fun newInstance(isLiveSessionTimeOver: Boolean) =
            LivePurchasePopupFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(
                        PARAM_IS_LIVE_SESSION_TIME_OVER,
                        isLiveSessionTimeOver
                    )
                }
            }
    }

    private var binding: DialogLivePurchasePopupBinding? = null

    /**
     * Scoped to the activity, so this dialog shares its LiveSessionViewModel instance with the
     * activity and its other fragments. It is created on first use, which must come after the
     * fragment is attached.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity()
        )[LiveSessionViewModel::class.java]
    }

    /**
     * Only a non-null redirectDeeplink from an emission overwrites this, so a later model without
     * one keeps the earlier link.
     */
    var redirectDeeplink: DeeplinkModel? = null
    /**
     * Nullable because arguments?.getBoolean yields null when the fragment has no arguments;
     * isTrue() is used for every read.
     */
    var isLiveSessionTimeOver: Boolean? = false

    private var actionListener: PopupActionListener? = null

    /**
     * Throws if read while binding is still null, that is, before onCreateView assigns it.
     */
    val requireBinding: DialogLivePurchasePopupBinding
        get() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLiveSessionTimeOver = arguments?.getBoolean(
            PARAM_IS_LIVE_SESSION_TIME_OVER,
            false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Window has no isCancelable, so this sets the DialogFragment property. When time is
            // over, back press and outside touches no longer dismiss the dialog, and the close
            // icon is also hidden.
            if (isLiveSessionTimeOver.isTrue())
                isCancelable = false
        }

        // apply returns the edited attributes, and writing them back to window.attributes is what
        // applies the full-screen size and soft-input mode.
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        }.also { attrs ->
            dialog?.window?.attributes = attrs
        }

        binding = DialogLivePurchasePopupBinding.inflate(inflater, container, false)
        observeAndBindClicks()
        return requireBinding.root
    }

    private fun observeAndBindClicks() {

        if (isLiveSessionTimeOver.isTrue()) {
            requireBinding.ivDialogClose.hide()
        }

        // Collection is tied to the fragment's lifecycleScope and ends when the fragment is
        // destroyed; null emissions are skipped.
        lifecycleScope.launch {
            viewModel
                .popupStateFlow
                .collect { popupModel ->
                    popupModel?.let {
                        bindPopupData(it)
                    }
                }
        }

        with(requireBinding) {

            // The open-course handler reads redirectDeeplink at click time, so it uses whatever
            // the latest emission set.
            btnOpenCourse.setOnClickListener {
                onOpenCourseClick(it)
            }

            ivDialogClose.setOnClickListener {
                onCloseClick(it)
            }

        }
    }

    private fun onOpenCourseClick(view: View) {

        // track
        viewModel
            .getLiveEventTracker()
            ?.trackAction(LiveEventTracker.PopupAction.OPEN_COURSE, viewModel.getViewerCountText())

        // The listener is notified before navigation starts, and it is notified even when no
        // deeplink is set.
        actionListener?.onPopupAction()
        redirectDeeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    private fun onCloseClick(view: View) {
        // track
        viewModel
            .getLiveEventTracker()
            ?.trackAction(LiveEventTracker.PopupAction.CLOSE, viewModel.getViewerCountText())
        // Close only tracks and dismisses; it does not notify actionListener.
        dismiss()
    }

    private fun onViewCouponClick(popUpData: LivePurchasePopupModel, view: View) {
        // track
        viewModel
            .getLiveEventTracker()
            ?.trackAction(LiveEventTracker.PopupAction.VIEW_COUPON, viewModel.getViewerCountText())

        actionListener?.onPopupAction()
        popUpData.couponDeeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    private fun onBuyNowClick(popUpData: LivePurchasePopupModel, view: View) {
        // track
        viewModel
            .getLiveEventTracker()
            ?.trackAction(LiveEventTracker.PopupAction.BUY_NOW, viewModel.getViewerCountText())

        actionListener?.onPopupAction()
        popUpData.buyNowDeeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    fun setActionListener(callback: PopupActionListener) {
        actionListener = callback
    }

    /**
     * Runs once per emitted model, so text and listeners reflect the most recent emission.
     */
    private fun bindPopupData(popUpData: LivePurchasePopupModel) {

        popUpData.redirectDeeplink?.let {
            this.redirectDeeplink = it
        }

        popUpData
            .details
            ?.let {
                requireBinding.tvCourseName.text = it.name
                if (it.imageUrl.isNotNullOrEmpty()) {
                    ImageLoader.loadImage(
                        requireBinding.ivCourseImage,
                        it.imageUrl,
                        ContextCompat.getDrawable(requireContext(), R.drawable.course_placeholder)
                    )
                }
            }

        popUpData
            .durationText
            ?.let {
                requireBinding.tvCourseDuration.show()
                requireBinding.tvCourseDuration.text = it.heading
            }

        popUpData
            .resourseDataText
            ?.let {
                requireBinding.tvCourseMaterial.show()
                requireBinding.tvCourseMaterial.text = it.heading
            }


        popUpData.
        priceDetails?.let {
            // Example: with price 1999.0 and discount 500.0, the result is 1499.0, which rounds to
            // 1499 and is shown as the formatted value followed by "/-".
            val priceAfterDiscount = it.price - it.discount
            requireBinding.tvCoursePrice.text = String.format(
                "%s/-",
                PriceFormatter.getInstance().formatPrice(priceAfterDiscount.roundToInt().toString(), 0)
            )
            // Both views depend only on discount > 0, but their text is set only when price is
            // also positive.
            requireBinding.tvOriginalPrice.visibility = (it.discount > 0).toVisibility()
            requireBinding.tvDiscountPercent.visibility = (it.discount > 0).toVisibility()

            // The price > 0 check keeps the percentage below from dividing by zero.
            if (it.price > 0 && it.discount > 0) {
                requireBinding.tvOriginalPrice.text = String.format(
                    "%s/-",
                    PriceFormatter.getInstance().formatPrice(it.price.roundToInt().toString(), 0)
                )
                // Example: 500.0 / 1999.0 ≈ 0.2501, which times 100 is about 25.01 and rounds to
                // 25, shown followed by the percent_off string.
                val discountPercentage = it.discount / it.price
                requireBinding.tvDiscountPercent.text =
                    String.format("%s%s", (discountPercentage * 100).roundToInt().toString(), getString(R.string.percent_off))
            }
        }

        // set tag carousel
        popUpData
            .courseTagList
            ?.takeIf { it.isNotEmpty() }
            ?.let {

                // A fresh horizontal layout manager and adapter are set on each emission with a
                // non-empty tag list. A null or empty list leaves the RecyclerView as it was.
                requireBinding.rvCourseTags.run {
                    layoutManager =
                        LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                    adapter =
                        EmblemAdapter(it,
                            AppConstants.CardSection.COURSE_IMAGE_CAROUSEL_V2.value)
                }

            }

        // The offers section and the coupon button listener are set up only when couponText is
        // non-empty. The listener captures this emission's model.
        if (popUpData.couponText.isNotNullOrEmpty()) {
            requireBinding.tvCourseOffers.show()
            requireBinding.llExcitingOffers.show()
            requireBinding.tvCouponText.text = popUpData.couponText

            requireBinding.btnViewCoupon.setOnClickListener {
                onViewCouponClick(popUpData, it)
            }
        }

        // Buy-now is rebound on every emission, so it opens the latest model's buyNowDeeplink.
        requireBinding.btnBuyNow.setOnClickListener {
            onBuyNowClick(popUpData, it)
        }
    }

    /**
     * The host is called back from open-course, view-coupon and buy-now clicks, each time before
     * any deeplink opens.
     */
    interface PopupActionListener {
        fun onPopupAction()
    }

}
