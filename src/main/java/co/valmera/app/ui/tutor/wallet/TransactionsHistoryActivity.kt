package co.valmera.app.ui.tutor.wallet

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TransactionFilterBottomSheetBinding
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.ui.base.ApiException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.feemanagement.paid.PaidTransactionsAdapter
import co.valmera.app.utils.JsonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The tutor's transactions (deeplink TRANSACTIONS_HISTORY): the paid fees, in
 * `PaidTransactionsAdapter`'s rows, and the filter sheet (`TransactionFilterBottomSheetBinding`)
 * whose date range (today, yesterday, the last 7, 15 or 30 days, the last 3 months) lists those
 * received in it. A plain host: the app's wallet history screen is not in the tree.
 */
class TransactionsHistoryActivity : BaseActivity() {

    private val transactions = ArrayList<FeeTransaction>()
    private lateinit var adapter: PaidTransactionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = PaidTransactionsAdapter(this, transactions, {}, false)
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@TransactionsHistoryActivity)
            adapter = this@TransactionsHistoryActivity.adapter
        }
        val filter = Button(this).apply {
            text = getString(R.string.filter)
            setOnClickListener { showFilter() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(filter)
            addView(list)
        })
        load(null, null)
    }

    private fun showFilter() {
        val dialog = BottomSheetDialog(this)
        val sheet = TransactionFilterBottomSheetBinding.inflate(layoutInflater, null, false)
        sheet.ivClose.setOnClickListener { dialog.dismiss() }
        sheet.applyButton.setOnClickListener {
            val start = Calendar.getInstance()
            val end = Calendar.getInstance()
            when (sheet.rgFilters.checkedRadioButtonId) {
                sheet.rbToday.id -> {}
                sheet.rbYesterday.id -> { start.add(Calendar.DAY_OF_YEAR, -1); end.add(Calendar.DAY_OF_YEAR, -1) }
                sheet.rbLastSeven.id -> start.add(Calendar.DAY_OF_YEAR, -7)
                sheet.rbLastFifteen.id -> start.add(Calendar.DAY_OF_YEAR, -15)
                sheet.rbLastThirty.id -> start.add(Calendar.DAY_OF_YEAR, -30)
                sheet.rbLastQuarter.id -> start.add(Calendar.MONTH, -3)
                else -> return@setOnClickListener
            }
            val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            load(day.format(start.time), day.format(end.time))
            dialog.dismiss()
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    private fun load(startDate: String?, endDate: String?) {
        val schedulers = ValmeraApplication.instance.schedulerProvider
        compositeDisposable.add(dataManager.getFeeTransactions(dataManager.accessToken, JsonUtils.FeeStatus.PAID.value,
            null, 20, 0, startDate, endDate, null, null)
            .subscribeOn(schedulers.io())
            .observeOn(schedulers.ui())
            .subscribe({
                adapter.clearTransactions()
                adapter.addTransactions(it.transactionList)
            }, { showError(ApiException(it).message) }))
    }

    companion object {
        const val SCREEN = "TRANSACTIONS_HISTORY"
    }
}
