package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import app.subjects.GatewaySheet
import app.wellenia.base.PaymentMethodCallback
import co.valmera.app.R
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.ui.base.BaseActivity2
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.PaymentStatusCallbacks
import extensions.roundToLong
import wallet.PaymentStatusDialog
import wallet.WalletViewModel

/**
 * Buys SMS credits (extra live=false) or live-class minutes (live=true) at the extra "price" per
 * credit, paid through the gateway chosen in the payment method sheet: WALLET pays from the
 * wallet's balance (channel 2 for SMS, 3 for live-class minutes) and returns RESULT_OK; RAZORPAY
 * goes to checkout, which here ends unpaid, and nothing is bought. A failure shows in the payment
 * status sheet.
 */
class SmsRechargeActivity : BaseActivity2(), PaymentMethodCallback, PaymentStatusCallbacks.Listener {

    lateinit var viewModel: WalletViewModel

    private val checkout = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) showStatus(AppConstants.OrderStatus.FAILURE.value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        val live = intent.getBooleanExtra("live", false)
        findViewById<TextView>(R.id.title).setText(if (live) R.string.profile_live_class_recharge else R.string.profile_sms_recharge)
        setResult(Activity.RESULT_CANCELED)
        viewModel = ViewModelProvider(this, vmFactory).get(WalletViewModel::class.java)
        viewModel.baseView = this
        registerCallbacks(viewModel)
        val quantity = findViewById<EditText>(R.id.et_quantity)
        val price = findViewById<TextView>(R.id.tv_price)
        quantity.setHint(if (live) R.string.profile_live_class_minutes else R.string.profile_sms_credits)
        quantity.doAfterTextChanged { price.text = getString(R.string.profile_recharge_price, amount.toString()) }
        price.text = getString(R.string.profile_recharge_price, amount.toString())

        viewModel.rechargeLiveData.observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                ResourceStatus.ERROR -> showStatus(AppConstants.OrderStatus.FAILURE.value)
                else -> {}
            }
        }
        findViewById<Button>(R.id.btn_buy).setOnClickListener { buy() }
    }

    private val units: Long get() = findViewById<EditText>(R.id.et_quantity).text.toString().toLongOrNull() ?: 0

    private val amount: Double get() = units * intent.getDoubleExtra("price", 0.0)

    private fun buy() {
        if (units <= 0) return
        val gateways = AppConstants.PaymentGateway.values().map { GatewayMethodModel(it.value) }
        GatewaySheet(this, ArrayList(gateways)).show(supportFragmentManager, GatewaySheet::class.java.simpleName)
    }

    override fun onMethodSelected(method: GatewayMethodModel) {
        if (method.methodName == AppConstants.PaymentGateway.WALLET.value) {
            viewModel.rechargeWallet(amount.roundToLong(2), units, if (intent.getBooleanExtra("live", false)) 3 else 2)
        } else {
            checkout.launch(
                Intent(this, CustomCheckoutActivity::class.java)
                    .putExtra("PARAM_AMOUNT", amount.roundToLong(2))
                    .putExtra("PARAM_COURSE_NAME", findViewById<TextView>(R.id.title).text.toString())
            )
        }
    }

    override fun onCancel() {}

    private fun showStatus(status: String) {
        PaymentStatusDialog(status, this).show(supportFragmentManager, PaymentStatusDialog::class.java.simpleName)
    }

    override fun onSuccess() {}

    override fun onRetry() {
        (supportFragmentManager.findFragmentByTag(PaymentStatusDialog::class.java.simpleName) as? PaymentStatusDialog)?.dismiss()
        buy()
    }

    override fun onDismissed() {}
}
