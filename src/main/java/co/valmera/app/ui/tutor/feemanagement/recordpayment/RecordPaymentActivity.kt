package co.valmera.app.ui.tutor.feemanagement.recordpayment

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast
import app.picker.CouponDiscountModel
import app.ui.binding.RecordPaymentBinding
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.JsonUtils
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Locale

/**
 * Records an instalment ("param_fee_transaction") as paid outside the app: the payment mode
 * picked, the receipt date, notes, and whether to send the invoice receipt and an SMS of the mode.
 */
class RecordPaymentActivity : BaseActivity() {

    private val disposables = CompositeDisposable()
    private val modes = JsonUtils.PaymentMode.values()
    private lateinit var binding: RecordPaymentBinding
    private val receiptDay: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecordPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val transaction = intent.getParcelableExtra<FeeTransaction>("param_fee_transaction")!!
        binding.toolbar.setTitle(R.string.record_payment)
        binding.tvTotalAmount.text = PriceFormatter.getInstance()
            .format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString())
        binding.tvDueDate.text = getString(R.string.label_value, getString(R.string.due_date), DateUtils.format(transaction.dueDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DISPLAY_FORMAT))
        showReceiptDate()
        binding.tvReceiptDate.setOnClickListener {
            val picker = CouponDiscountModel()
            picker.setDate(receiptDay.get(Calendar.YEAR), receiptDay.get(Calendar.MONTH), receiptDay.get(Calendar.DAY_OF_MONTH))
            picker.setOnDateSetListener { year, month, day ->
                receiptDay.set(year, month, day)
                showReceiptDate()
            }
            picker.show(supportFragmentManager, CouponDiscountModel.TAG)
        }
        // Labels in the order of the modes the fee API takes.
        val labels = listOf(R.string.cash, R.string.card, R.string.online).map { getString(it) }
        binding.spinnerPaymentMode.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, labels)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        binding.btnDone.setOnClickListener {
            val mode = binding.spinnerPaymentMode.selectedItemPosition
            if (mode < 0) {
                showError(getString(R.string.select_payment_mode))
                return@setOnClickListener
            }
            val body = JsonObject()
            body.addProperty("transactionId", transaction.id)
            body.addProperty("paymentMode", modes[mode].value)
            // The day picked, written as the server writes its dates.
            body.addProperty("receiptDate", String.format(Locale.US, "%1\$tY-%1\$tm-%1\$tdT00:00:00.000Z", receiptDay))
            body.addProperty("remarks", binding.etNotes.text.toString())
            body.addProperty("sendInvoiceReceipt", flag(binding.cbSendInvoiceReceipt.isChecked))
            body.addProperty("sendSmsPaymentMode", flag(binding.cbSendSmsPaymentMode.isChecked))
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

    private fun showReceiptDate() {
        binding.tvReceiptDate.text = getString(R.string.label_value, getString(R.string.receipt_date),
            DateUtils2.DateFormatter.format(receiptDay.timeInMillis, DateUtils.DISPLAY_FORMAT))
    }

    private fun flag(checked: Boolean): Int = (if (checked) AppConstants.YesNoFlag.YES else AppConstants.YesNoFlag.NO).value

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
