package co.valmera.app.ui.student.payfee

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.utils.customcheckout.CustomCheckoutActivity
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter
import io.reactivex.disposables.CompositeDisposable
import payfee.PayFeeActivityInjector
import payfee.PayFeePresenter
import payfee.PayFeePresenterProvider
import payfee.PayFeeView
import javax.inject.Provider

/**
 * Pays the fee instalments given in "PARAM_TRANSACTIONS" online: their total, with tax, goes
 * through the checkout; the screen then says whether the payment went through.
 */
class PayFeeActivity : BaseActivity(), PayFeePresenter.PayFeeScreen {

    lateinit var presenter: PayFeeView
    private var transactions: ArrayList<FeeTransaction> = ArrayList()
    private var orderId: String? = null

    private val checkout = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val id = orderId ?: return@registerForActivityResult
        if (result.resultCode == RESULT_OK) {
            (presenter as PayFeePresenter).verifyPayment(id, result.data?.getStringExtra("PARAM_RAZORPAY_ID"))
        } else {
            showPaymentFailure()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_form)
        val app = application as ValmeraApplication
        PayFeeActivityInjector.injectPresenter(this, PayFeePresenterProvider.create(
            Provider { dataManager }, Provider { app.schedulerProvider }, Provider { CompositeDisposable() }).get())
        (presenter as PayFeePresenter).onAttach(this)

        @Suppress("DEPRECATION")
        transactions = intent.getParcelableArrayListExtra<FeeTransaction>("PARAM_TRANSACTIONS") ?: ArrayList()
        val total = transactions.sumOf { NumberUtils2.calculateTotal(it.discountedAmount, it.taxType, it.taxValue) }
        presenter.setFeeAmount(total.toFloat())

        findViewById<TextView>(R.id.tv_title).setText(R.string.pay_fees)
        findViewById<TextView>(R.id.tv_details).text = transactions.joinToString("\n", prefix = presenter.studentName + "\n") {
            String.format("%s · %s", it.transactionName, PriceFormatter.getInstance()
                .format(NumberUtils2.calculateTotal(it.discountedAmount, it.taxType, it.taxValue).toString()))
        }
        findViewById<TextView>(R.id.et_first).visibility = android.view.View.GONE
        findViewById<TextView>(R.id.et_second).visibility = android.view.View.GONE
        findViewById<TextView>(R.id.et_third).visibility = android.view.View.GONE
        val pay = findViewById<Button>(R.id.btn_submit)
        pay.text = getString(R.string.pay_amount, PriceFormatter.getInstance().format(total.toString()))
        pay.setOnClickListener {
            if (transactions.isEmpty()) return@setOnClickListener
            presenter.submitPayment(0, 0, transactions[0].userFeeId, presenter.paymentMode, ArrayList(transactions.map { it.id }))
        }
    }

    override fun onDestroy() {
        (presenter as PayFeePresenter).onDetach()
        super.onDestroy()
    }

    override fun openCheckout(orderId: String, gatewayOrderId: String, amountInPaise: Long) {
        this.orderId = orderId
        checkout.launch(Intent(this, CustomCheckoutActivity::class.java)
            .putExtra("PARAM_AMOUNT", amountInPaise)
            .putExtra("PARAM_GATEWAY_ORDER_ID", gatewayOrderId)
            .putExtra("PARAM_COURSE_NAME", getString(R.string.pay_fees))
            .putExtra("PARAM_ID", orderId)
            .putExtra("PARAM_ID_LABEL", "feeOrderId"))
    }

    override fun showPaymentSuccess() {
        findViewById<TextView>(R.id.tv_details).setText(R.string.fee_paid)
        findViewById<Button>(R.id.btn_submit).visibility = android.view.View.GONE
        setResult(RESULT_OK)
    }

    override fun showPaymentFailure() {
        findViewById<TextView>(R.id.tv_details).setText(R.string.payment_unsuccessful_retry)
    }
}
