package co.valmera.app.ui.tutor.wallet

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.subjects.GatewaySheet
import app.wellenia.base.PaymentMethodCallback
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.R
import co.valmera.app.ui.base.BaseActivity2
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.PaymentStatusCallbacks
import extensions.hide
import extensions.show
import wallet.PaymentStatusDialog
import wallet.WalletViewModel

/**
 * The wallet: its balance, and a recharge paid through the gateway chosen in the payment method
 * sheet: RAZORPAY creates an order, pays it at checkout and then polls the order until the server
 * settles it (a wallet can't pay itself, so WALLET is not offered). The outcome shows in the
 * payment status sheet.
 */
class WalletActivity : BaseActivity2(), PaymentStatusCallbacks.Listener, PaymentMethodCallback {

    lateinit var viewModel: WalletViewModel
    private var orderId: String? = null
    private var availableCredits = 0.0

    private val checkout = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = orderId ?: return@registerForActivityResult
        if (result.resultCode == RESULT_OK) {
            viewModel.pollOrderStatus(id)
        } else {
            showStatus(AppConstants.OrderStatus.FAILURE.value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        viewModel = ViewModelProvider(this, vmFactory).get(WalletViewModel::class.java)
        viewModel.baseView = this
        registerCallbacks(viewModel)
        val balance = findViewById<TextView>(R.id.tv_balance)
        val progress = findViewById<ProgressBar>(R.id.progress)

        viewModel.walletBalanceLiveData.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                availableCredits = resource.data?.availableCredits ?: 0.0
                balance.text = getString(R.string.wallet_balance, (resource.data?.balance ?: 0.0).toString())
            }
        }
        viewModel.createOrderLiveData.observe(this) { resource ->
            if (resource.status != ResourceStatus.SUCCESS) return@observe
            val (amount, data) = resource.data ?: return@observe
            val order = data as? Map<*, *> ?: return@observe
            orderId = order["orderId"]?.toString()
            checkout.launch(
                Intent(this, CustomCheckoutActivity::class.java)
                    .putExtra("PARAM_AMOUNT", amount)
                    .putExtra("PARAM_GATEWAY_ORDER_ID", order["gatewayOrderId"]?.toString())
                    .putExtra("PARAM_COURSE_NAME", getString(R.string.wallet))
                    .putExtra("PARAM_ID", orderId)
                    .putExtra("PARAM_ID_LABEL", "walletOrderId")
            )
        }
        viewModel.progressLiveData.observe(this) { progress.progress = it }
        viewModel.orderStatusLiveData.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> show(progress)
                ResourceStatus.SUCCESS -> {
                    hide(progress)
                    showStatus(resource.data?.status ?: AppConstants.OrderStatus.PENDING.value)
                }
                ResourceStatus.ERROR -> {
                    hide(progress)
                    showStatus(AppConstants.OrderStatus.FAILURE.value)
                }
            }
        }

        findViewById<Button>(R.id.btn_add_money).setOnClickListener { addMoney() }
        viewModel.fetchWalletBalance()
    }

    private val units: Double get() = findViewById<EditText>(R.id.et_amount).text.toString().toDoubleOrNull() ?: 0.0

    private fun addMoney() {
        if (units <= 0) return
        val gateways = listOf(GatewayMethodModel(AppConstants.PaymentGateway.RAZORPAY.value))
        GatewaySheet(this, ArrayList(gateways)).show(supportFragmentManager, GatewaySheet::class.java.simpleName)
    }

    override fun onMethodSelected(method: GatewayMethodModel) {
        viewModel.createOrder(availableCredits, units)
    }

    override fun onCancel() {}

    private fun showStatus(status: String) {
        PaymentStatusDialog(status, this).show(supportFragmentManager, PaymentStatusDialog::class.java.simpleName)
    }

    override fun onSuccess() {
        viewModel.fetchWalletBalance()
    }

    override fun onRetry() {
        (supportFragmentManager.findFragmentByTag(PaymentStatusDialog::class.java.simpleName) as? PaymentStatusDialog)?.dismiss()
        addMoney()
    }

    override fun onDismissed() {
        viewModel.fetchWalletBalance()
    }

    companion object {
        /** The wallet's deeplink screen name. */
        const val SCREEN = "WALLET"
    }
}
