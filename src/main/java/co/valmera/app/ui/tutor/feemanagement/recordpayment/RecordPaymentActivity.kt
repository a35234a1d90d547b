package co.valmera.app.ui.tutor.feemanagement.recordpayment

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable

/** Records an instalment ("param_fee_transaction") as paid outside the app: its mode and notes. */
class RecordPaymentActivity : BaseActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_form)
        val transaction = intent.getParcelableExtra<FeeTransaction>("param_fee_transaction")!!
        findViewById<TextView>(R.id.tv_title).setText(R.string.record_payment)
        findViewById<TextView>(R.id.tv_details).text = String.format("%s · %s", transaction.transactionName,
            PriceFormatter.getInstance().format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString()))
        val mode = findViewById<EditText>(R.id.et_first)
        mode.setHint(R.string.payment_mode)
        mode.setText(R.string.cash)
        val remarks = findViewById<EditText>(R.id.et_second)
        remarks.setHint(R.string.notes_with_colon)
        findViewById<EditText>(R.id.et_third).visibility = android.view.View.GONE
        val submit = findViewById<Button>(R.id.btn_submit)
        submit.setText(R.string.record_payment)
        submit.setOnClickListener {
            val body = JsonObject()
            body.addProperty("transactionId", transaction.id)
            body.addProperty("paymentMode", mode.text.toString())
            body.addProperty("remarks", remarks.text.toString())
            val schedulers = (application as ValmeraApplication).schedulerProvider
            disposables.add(dataManager.recordFeePayment(dataManager.accessToken, body)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({
                    setResult(RESULT_OK)
                    finish()
                }, { error -> Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show() }))
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
