/*
 * Shows an InstallmentAlert model in a bottom sheet: an icon, a heading, text, an optional button
 * and a purchase text. alertState decides what the two actions do. In any state other than 3, the
 * button opens its deeplink and the purchase text reports purchaseAmount to the listener. In state
 * 3, the button is hidden and the purchase text shows the button's text and opens the button's
 * deeplink. Close notifies the listener first and then dismisses.
 */
package app.course.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils as AppViewUtils
import app.ui.binding.InstallmentAlertBinding
import app.onlinepay.ViewUtils

/**
 * Bottom sheet for an installment alert. It reports payment taps and closing to listener. A sheet
 * that the system rebuilds has neither, and closes.
 */
class InstallmentAlertSheet(
    private val installmentAlert: GetOverviewModel.InstallmentAlert = GetOverviewModel.InstallmentAlert(),
    private val listener: InstallmentAlertListener? = null
): BottomSheetDialogFragment() {

    /**
     * Set in onCreateView, which runs before onViewCreated calls setupViews.
     */
    private lateinit var binding: InstallmentAlertBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = InstallmentAlertBinding.inflate(
            inflater, container, false
        )

        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A restored instance holds only the default empty alert and no listener, because the
        // constructor arguments are not saved in the Bundle. setupViews still runs on it while it
        // closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()

        setupViews()

    }

    private fun setupViews() {
        // The icon view is shown or hidden by the same hasValue check that decides whether an
        // image is loaded.
        binding.ivIcon.visibility = ViewUtils.toVisibility(ViewUtils.hasValue(installmentAlert.icon))

        if (ViewUtils.hasValue(installmentAlert.icon)) {
            AppViewUtils.loadImage(
                binding.ivIcon, installmentAlert.icon, ContextCompat.getDrawable(requireContext(), R.drawable.ic_payment_installments_icon)
            )
        }

        binding.tvHeading.text = installmentAlert.heading
        binding.tvText.text = installmentAlert.text

        // In alert state 3 the button's action moves to the purchase text
        if (installmentAlert.buttonModel != null && installmentAlert.alertState != 3) {
            binding.tvButton.visibility = View.VISIBLE
            binding.tvButton.text = installmentAlert.buttonModel?.text
            binding.tvButton.setOnClickListener { onButtonClick(it) }
        } else binding.tvButton.visibility = View.GONE

        // In state 3 this shows the button's text, to match the deeplink that onPurchaseClick
        // opens.
        binding.tvPurchase.text = if (installmentAlert.alertState != 3) installmentAlert.purchaseText else installmentAlert.buttonModel?.text

        binding.tvPurchase.setOnClickListener { onPurchaseClick(it) }
        binding.btnClose.setOnClickListener { onCloseClick(it) }

    }

    private fun onButtonClick(view: View) {
        installmentAlert.buttonModel?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(requireContext(), it, null)
        }
    }

    private fun onPurchaseClick(view: View) {
        // A null amount or a null listener makes the tap do nothing. Otherwise the amount goes to
        // the listener as a Long.
        if (installmentAlert.alertState != 3) installmentAlert.purchaseAmount?.toLong()?.let {
            listener?.onPayInstallment(it)
        } else {
            installmentAlert.buttonModel?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(requireContext(), it, null)
            }
        }
    }

    private fun onCloseClick(view: View) {
        // The listener is told before the sheet is dismissed.
        listener?.onSheetClosed()
        dismiss()
    }

    interface InstallmentAlertListener {
        fun onPayInstallment(amount: Long)
        fun onSheetClosed()
    }

    companion object {

        /**
         * Passes both arguments straight to the constructor.
         */
        fun newInstance(installmentAlert: GetOverviewModel.InstallmentAlert, listener: InstallmentAlertListener): InstallmentAlertSheet {
            return InstallmentAlertSheet(installmentAlert, listener)
        }

    }

}
