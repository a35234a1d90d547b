/*
 * Shows the outcome of a wallet payment in a bottom sheet and reports what the user does to the
 * caller's listener. The constructor status picks one of three layouts in configureView: success,
 * failure or pending. Failure and pending both go through showMessage. The action button and
 * onDismiss then use the same status to decide between retrying, closing and notifying. The
 * listener is optional, so every callback is skipped when it is null.
 */
package wallet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import binding.PaymentStatusBinding
import co.valmera.app.R
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.PaymentStatusCallbacks
import extensions.hide
import extensions.show

/** A sheet that the system rebuilds has no status or listener, and closes. */
class PaymentStatusDialog(
    private val status: String = "",
    private val listener: PaymentStatusCallbacks.Listener? = null
) : BaseBottomSheetFragment() {

    /**
     * Assigned in onCreateView and read by configureView and the state methods, which all run
     * after it.
     */
    lateinit var binding: PaymentStatusBinding


    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaymentStatusBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Even after this dismiss call, configureView still runs; with the default empty status no
        // branch of the when below matches, so the layout stays as inflated.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        configureView()
    }

    private fun configureView() {
        // Returns early if onCreateView has not yet assigned the lateinit binding, instead of
        // throwing on first access.
        if (!::binding.isInitialized) return
        binding.run {
            ivClose.setOnClickListener {
                dismiss()
            }
            applyButton.setOnClickListener {
                onActionClicked()
            }
            // There is no else branch, so a status other than these three values leaves the views
            // exactly as the layout inflated them.
            when (status) {
                AppConstants.OrderStatus.SUCCESS.value -> {
                    showSuccessState(this)
                }

                AppConstants.OrderStatus.FAILURE.value -> {
                    showFailureState(this)
                }

                AppConstants.OrderStatus.PENDING.value -> {
                    showPendingState(this)
                }
            }
        }
    }

    /**
     * On failure the sheet stays open and only asks the listener to retry, so with a null listener
     * the tap does nothing; any other status closes the sheet.
     */
    fun onActionClicked() {
        if (status == AppConstants.OrderStatus.FAILURE.value) {
            listener?.onRetry()
        } else {
            dismiss()
        }
    }

    /**
     * Both the close icon and the action button are passed to hide, and onSuccess fires each time
     * this runs, that is, on every view creation with a success status.
     */
    fun showSuccessState(statusBinding: PaymentStatusBinding) {
        statusBinding.ivStatus.setImageDrawable(
            AppUtils.getDrawable(
                R.drawable.ic_payment_success, requireContext()
            )
        )
        hide(statusBinding.ivClose)
        hide(statusBinding.applyButton)
        statusBinding.tvTitle.text = getString(R.string.congratulations)
        statusBinding.tvMessage.text = getString(R.string.money_added)
        listener?.onSuccess()
    }

    fun showFailureState(statusBinding: PaymentStatusBinding) {
        statusBinding.ivStatus.setImageDrawable(
            AppUtils.getDrawable(
                R.drawable.ic_payment_failed, requireContext()
            )
        )
        val title = getString(R.string.payment_failed_exclaim)
        val message = getString(R.string.payment_unsuccessful_retry)
        showMessage(statusBinding = statusBinding, title = title, message = message)
    }

    /**
     * Only the pending state renames the button; the failure state keeps the button text from the
     * layout.
     */
    fun showPendingState(statusBinding: PaymentStatusBinding) {
        statusBinding.ivStatus.setImageDrawable(
            AppUtils.getDrawable(
                R.drawable.ic_payment_processing, requireContext()
            )
        )
        statusBinding.applyButton.text = getString(R.string.okay_no_caps)
        val title = getString(R.string.payment_in_process)
        val message = getString(R.string.payment_processing_bank)
        showMessage(statusBinding = statusBinding, title = title, message = message)
    }

    /**
     * Shared by the failure and pending states, which both need the close icon and action button
     * shown, in case an earlier state hid them.
     */
    fun showMessage(
        statusBinding: PaymentStatusBinding,
        title: String,
        message: String,
    ) {
        show(statusBinding.ivClose)
        show(statusBinding.applyButton)
        statusBinding.tvTitle.text = title
        statusBinding.tvMessage.text = message
    }

    /**
     * Only a pending sheet reports onDismissed; a success or failure sheet closes without calling
     * the listener. A sheet rebuilt with an empty status never reports it either.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (status == AppConstants.OrderStatus.PENDING.value) {
            listener?.onDismissed()
        }
    }

}
