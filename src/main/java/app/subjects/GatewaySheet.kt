/*
 * Shows payment gateway methods in a bottom sheet and reports the outcome to an optional
 * PaymentMethodCallback. Tapping a method dismisses the sheet and reports onMethodSelected, while
 * the close icon or the back key dismisses it and reports onCancel. The dialog is built
 * non-cancelable, non-hideable and expanded, so the user cannot close it by an outside tap or a
 * swipe. The callback and gateway list come only through the constructor, which is why a recreated
 * sheet dismisses itself.
 */
package app.subjects

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.ui.base.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.cards.GatewayMethodAdapter
import app.wellenia.base.PaymentMethodCallback
import app.ui.binding.FragmentGatewayBinding

class GatewaySheet(
    private val paymentMethodCallback: PaymentMethodCallback? = null,
    private val gateways: ArrayList<GatewayMethodModel>? = null,
) : BaseBottomSheetFragment() {

    private lateinit var binding: FragmentGatewayBinding
    private lateinit var gatewayAdapter: GatewayMethodAdapter

    /**
     * Shared by the close icon and the back key, so both report onCancel after dismissing.
     */
    private fun dismissAndCancel() {
        dismiss()
        paymentMethodCallback?.onCancel()
    }

    private fun setupRecycler() {
        binding.rvGateways.setHasFixedSize(true)
        binding.rvGateways.layoutManager = LinearLayoutManager(context)
        // With null gateways, no adapter is attached and the list stays empty.
        if (gateways != null) {
            gatewayAdapter =
                GatewayMethodAdapter(gateways) {
                    // This dismisses without dismissAndCancel, so only onMethodSelected reaches
                    // the callback.
                    dismiss()
                    paymentMethodCallback?.onMethodSelected(it)
                }
            binding.rvGateways.adapter = gatewayAdapter
        }
        binding.ivClose.setOnClickListener {
            dismissAndCancel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGatewayBinding.inflate(inflater, container, false)
        // A sheet that the system rebuilds has no callback or gateways, and closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()

        setupRecycler()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setCancelable(false)
        // The dialog is not cancelable, so back is handled here: both key events are consumed, but
        // only ACTION_UP cancels, so one press gives one onCancel.
        bottomSheetDialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) dismissAndCancel()
                true
            } else false
        }

        bottomSheetDialog.setCanceledOnTouchOutside(false)
        val behavior = bottomSheetDialog.behavior
        // Not hideable, so dragging down cannot close the sheet without a callback.
        behavior.isHideable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return bottomSheetDialog
    }

    companion object
}
